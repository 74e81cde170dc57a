/*
 * Opens a link passed in the intent extra PREFERENCES_GLOBAL_HTML_TUIA_AD in a JavaScript-enabled
 * WebView that keeps navigation in place. Both the on-screen back text and the hardware back key
 * go through goBack, which walks the page history first and closes the activity only when no
 * history is left. An empty or missing link leaves the WebView blank.
 */
package com.tellevan.cook.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.tellevan.cook.app.R;

/**
 * 福利（推啊广告）网页
 */
public class HtmlTuiAADActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "HtmlTuiAADActivity";

    //返回
    private TextView mBackTextView = null;
    //福利网页
    private WebView mTuiAADWebView = null;
    //福利链接
    private String mTuiAADurl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_html_tuia_ad);

        initView();

        initData();
    }

    private void initView() {
        mBackTextView = findViewById(R.id.back_textView);
        mBackTextView.setOnClickListener(this);
        mTuiAADWebView = findViewById(R.id.tuia_ad_webView);
        WebSettings webSettings = mTuiAADWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        //设置WebViewClient，链接在本页面内打开，不跳转到浏览器
        mTuiAADWebView.setWebViewClient(new WebViewClient());
    }

    private void initData() {
        // Either the intent or its extras may be absent; the URL then stays empty.
        if (getIntent() != null && getIntent().getExtras() != null) {
            mTuiAADurl = getIntent().getExtras().getString("PREFERENCES_GLOBAL_HTML_TUIA_AD", "");
        }
        Log.i(TAG, "mTuiAADurl is " + mTuiAADurl);
        // Loading is skipped for an empty URL, so the page stays blank instead of trying an empty
        // address.
        if (!TextUtils.isEmpty(mTuiAADurl)) {
            mTuiAADWebView.loadUrl(mTuiAADurl);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_textView:
                goBack();
                break;
            default:
                break;
        }
    }

    //网页能后退则后退，否则关闭界面
    private void goBack() {
        if (mTuiAADWebView.canGoBack()) {
            mTuiAADWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every back press is consumed here, so the activity closes only through goBack's finish
        // once the page history is used up.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (mTuiAADWebView != null) {
            // Destroyed and cleared before super.onDestroy to release the page with the activity.
            mTuiAADWebView.destroy();
            mTuiAADWebView = null;
        }
        super.onDestroy();
    }
}
