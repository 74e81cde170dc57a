package com.tellevan.cook.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.tellevan.cook.app.R;
import com.tellevan.cook.app.netWorkClass.AuthService;

/**
 * 美食资讯（新闻标签页）
 */
public class HtmlNewsActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "HtmlNewsActivity";

    //标题
    private TextView mTitleTextView = null;
    //资讯网页
    private WebView mNewsWebView = null;
    //资讯地址
    private String mNewsUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_html_news);

        initView();

        initData();
    }

    private void initView() {
        mTitleTextView = (TextView) findViewById(R.id.title_textView);
        mTitleTextView.setOnClickListener(this);
        mNewsWebView = (WebView) findViewById(R.id.news_webView);
        WebSettings webSettings = mNewsWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        //设置WebViewClient，链接在本页面内打开，不跳转到浏览器
        mNewsWebView.setWebViewClient(new WebViewClient());
    }

    private void initData() {
        mNewsUrl = System.getProperty("cook.news.url", AuthService.baseUrl() + "/news");
        Log.i(TAG, "mNewsUrl is " + mNewsUrl);
        mNewsWebView.loadUrl(mNewsUrl);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_textView:
                //点击标题重新加载资讯
                mNewsWebView.loadUrl(mNewsUrl);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //返回键先在网页中后退
        if (keyCode == KeyEvent.KEYCODE_BACK && mNewsWebView.canGoBack()) {
            mNewsWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (mNewsWebView != null) {
            mNewsWebView.destroy();
            mNewsWebView = null;
        }
        super.onDestroy();
    }
}
