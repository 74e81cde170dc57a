/*
 * Hosts the app's four main screens as tabs, and each tab's content activity runs inside this
 * window through the ActivityGroup's LocalActivityManager. initView inflates a custom icon and
 * label for each tab, gives each a string tag, and starts with the first tab highlighted.
 * onTabChanged then repaints all four indicators so that only the selected one shows its pressed
 * drawable and color. The tags passed to newTabSpec must match the ones compared in onTabChanged,
 * or switching tabs leaves the indicators unchanged.
 */
package com.tellevan.cook.app.activity;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.tellevan.cook.app.R;

/**
 * 主界面
 */

public class MainTabActivity extends ActivityGroup implements TabHost.OnTabChangeListener{

    private static final String TAG = "MainTabActivity";

    //容器
    private TabHost mTabHost = null;
    //首页
    private ImageView mTabMainImageView = null;
    private TextView mTabMainTextView = null;
    //人人分享
    private ImageView mTabCookShareImageView = null;
    private TextView mTabCookShareTextView = null;
    //新闻
    private ImageView mTabNewsImageView = null;
    private TextView mTabNewsTextView = null;
    //我的
    private ImageView mTabPersonImageView = null;
    private TextView mTabPersonTextView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main_tab);

        initView();

        initData();

    }

    private void initView() {
        mTabHost = findViewById(R.id.tabHost);
        mTabHost.setup();
        // The overload that takes the LocalActivityManager is what lets setContent(Intent) start
        // each tab's activity inside this group; without it, TabHost rejects intent content.
        mTabHost.setup(this.getLocalActivityManager());

        //首页
        Intent mainIntent = new Intent(this,MainActivity.class);
        // Inflating with a null parent gives a standalone indicator view to pass to setIndicator.
        View viewHome = LayoutInflater.from(this).inflate(R.layout.menu_tab_main_layout,null);
        mTabMainImageView = viewHome.findViewById(R.id.tab_main_imageView);
        // Only the home tab starts in its pressed look, matching tab 0 as the first current tab;
        // the other three start unpressed.
        mTabMainImageView.setImageDrawable(getResources().getDrawable(R.drawable.menu_tab_main_pressed));
        mTabMainTextView = viewHome.findViewById(R.id.tab_main_textView);
        mTabMainTextView.setTextColor(getResources().getColor(R.color.color_tab_press));
        mTabHost.addTab(mTabHost.newTabSpec("MAIN").setIndicator(viewHome).setContent(mainIntent));

        //人人分享
        Intent cookShareIntent = new Intent(this,UserRecommendCookActivity.class);
        View viewCookShare = LayoutInflater.from(this).inflate(R.layout.menu_tab_cookshare_layout,null);
        mTabCookShareImageView = viewCookShare.findViewById(R.id.tab_cookshare_imageView);
        mTabCookShareImageView.setImageDrawable(getResources().getDrawable(R.drawable.menu_tab_cookshare_no_pressed));
        mTabCookShareTextView = viewCookShare.findViewById(R.id.tab_cookshare_textView);
        mTabCookShareTextView.setTextColor(getResources().getColor(R.color.color_tab_no_press));
        mTabHost.addTab(mTabHost.newTabSpec("COOKSHARE").setIndicator(viewCookShare).setContent(cookShareIntent));

        //新闻
        Intent newsIntent = new Intent(this,HtmlNewsActivity.class);
        View viewNews = LayoutInflater.from(this).inflate(R.layout.menu_tab_news_layout,null);
        mTabNewsImageView = viewNews.findViewById(R.id.tab_news_imageView);
        // The news tab uses its own selected and unselected drawables rather than a pressed and
        // no-pressed pair like the other tabs.
        mTabNewsImageView.setImageDrawable(getResources().getDrawable(R.drawable.news_no_selecticon));
        mTabNewsTextView = viewNews.findViewById(R.id.tab_news_textView);
        mTabNewsTextView.setTextColor(getResources().getColor(R.color.color_tab_no_press));
        mTabHost.addTab(mTabHost.newTabSpec("NEWS").setIndicator(viewNews).setContent(newsIntent));


        //我的
        Intent mineIntent = new Intent(this,PersonalCenterActivity.class);
        View viewPerson = LayoutInflater.from(this).inflate(R.layout.menu_tab_person_center_layout,null);
        mTabPersonImageView = viewPerson.findViewById(R.id.tab_person_center_imageView);
        mTabPersonImageView.setImageDrawable(getResources().getDrawable(R.drawable.menu_tab_person_no_pressed));
        mTabPersonTextView = viewPerson.findViewById(R.id.tab_person_center_textView);
        mTabPersonTextView.setTextColor(getResources().getColor(R.color.color_tab_no_press));
        mTabHost.addTab(mTabHost.newTabSpec("MINE").setIndicator(viewPerson).setContent(mineIntent));


        // The listener is attached after the first tab is chosen, so no change callback fires at
        // start, and the starting look comes from the drawables set above.
        mTabHost.setCurrentTab(0);
        mTabHost.setOnTabChangedListener(this);

    }

    private void initData() {


    }

    @Override
    public void onTabChanged(String tabId) {

        // Each branch repaints all four indicators, not just the old and new tabs, so the result
        // does not depend on which tab was left.
        Log.i(TAG,tabId);
        // A tag that matches no branch leaves every indicator as it was.
        if (tabId.equals("MAIN")){
            mTabMainImageView.setImageDrawable(getResources().getDrawable(R.drawable.menu_tab_main_pressed));
            mTabMainTextView.setTextColor(getResources().getColor(R.color.color_tab_press));
            mTabCookShareImageView.setImageDrawable(getResources().getDrawable(R.drawable.menu_tab_cookshare_no_pressed));
            mTabCookShareTextView.setTextColor(getResources().getColor(R.color.color_tab_no_press));

            mTabNewsImageView.setImageDrawable(getResources().getDrawable(R.drawable.news_no_selecticon));
            mTabNewsTextView.setTextColor(getResources().getColor(R.color.color_tab_no_press));

            mTabPersonImageView.setImageDrawable(getResources().getDrawable(R.drawable.menu_tab_person_no_pressed));
            mTabPersonTextView.setTextColor(getResources().getColor(R.color.color_tab_no_press));
        }else if(tabId.equals("COOKSHARE")){
            mTabMainImageView.setImageDrawable(getResources().getDrawable(R.drawable.menu_tab_main_no_pressed));
            mTabMainTextView.setTextColor(getResources().getColor(R.color.color_tab_no_press));
            mTabCookShareImageView.setImageDrawable(getResources().getDrawable(R.drawable.menu_tab_cookshare_pressed));
            mTabCookShareTextView.setTextColor(getResources().getColor(R.color.color_tab_press));

            mTabNewsImageView.setImageDrawable(getResources().getDrawable(R.drawable.news_no_selecticon));
            mTabNewsTextView.setTextColor(getResources().getColor(R.color.color_tab_no_press));

            mTabPersonImageView.setImageDrawable(getResources().getDrawable(R.drawable.menu_tab_person_no_pressed));
            mTabPersonTextView.setTextColor(getResources().getColor(R.color.color_tab_no_press));
        }else if (tabId.equals("NEWS")){
            mTabMainImageView.setImageDrawable(getResources().getDrawable(R.drawable.menu_tab_main_no_pressed));
            mTabMainTextView.setTextColor(getResources().getColor(R.color.color_tab_no_press));
            mTabCookShareImageView.setImageDrawable(getResources().getDrawable(R.drawable.menu_tab_cookshare_no_pressed));
            mTabCookShareTextView.setTextColor(getResources().getColor(R.color.color_tab_no_press));

            mTabNewsImageView.setImageDrawable(getResources().getDrawable(R.drawable.news_selecticon));
            mTabNewsTextView.setTextColor(getResources().getColor(R.color.color_tab_press));

            mTabPersonImageView.setImageDrawable(getResources().getDrawable(R.drawable.menu_tab_person_no_pressed));
            mTabPersonTextView.setTextColor(getResources().getColor(R.color.color_tab_no_press));
        }else if (tabId.equals("MINE")){
            mTabMainImageView.setImageDrawable(getResources().getDrawable(R.drawable.menu_tab_main_no_pressed));
            mTabMainTextView.setTextColor(getResources().getColor(R.color.color_tab_no_press));
            mTabCookShareImageView.setImageDrawable(getResources().getDrawable(R.drawable.menu_tab_cookshare_no_pressed));
            mTabCookShareTextView.setTextColor(getResources().getColor(R.color.color_tab_no_press));

            mTabNewsImageView.setImageDrawable(getResources().getDrawable(R.drawable.news_no_selecticon));
            mTabNewsTextView.setTextColor(getResources().getColor(R.color.color_tab_no_press));

            mTabPersonImageView.setImageDrawable(getResources().getDrawable(R.drawable.menu_tab_person_pressed));
            mTabPersonTextView.setTextColor(getResources().getColor(R.color.color_tab_press));
        }


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }


}
