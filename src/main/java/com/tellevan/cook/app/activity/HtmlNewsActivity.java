/*
 * Shows a news web page in a full-screen WebView with JavaScript on, keeps link navigation inside
 * the view, lets the back key walk the page history before closing, and destroys the WebView when
 * the activity ends.
 */
package com.tellevan.cook.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tellevan.cook.app.R;
import com.tellevan.cook.app.netWorkClass.AuthService;

/**
 * 美食资讯（新闻标签页）
 */
public class HtmlNewsActivity extends Activity {

    private static final String TAG = "HtmlNewsActivity";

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
        mNewsWebView = findViewById(R.id.news_webView);
        WebSettings webSettings = mNewsWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        //设置WebViewClient，链接在本页面内打开，不跳转到浏览器
        mNewsWebView.setWebViewClient(new WebViewClient());
    }

    private void initData() {
        // A JVM system property can override the address; otherwise it is AuthService's base URL
        // with /news appended.
        mNewsUrl = System.getProperty("cook.news.url", AuthService.baseUrl() + "/news");
        Log.i(TAG, "mNewsUrl is " + mNewsUrl);
        mNewsWebView.loadUrl(mNewsUrl);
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
            // Destroyed and cleared before super.onDestroy so the page's resources are released
            // together with the activity.
            mNewsWebView.destroy();
            mNewsWebView = null;
        }
        super.onDestroy();
    }
}
