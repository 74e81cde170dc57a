/*
 * Shows the app name with the installed version name, and offers a back button and an update row
 * that only shows an already-latest toast. onCreate hides the title bar, inflates the layout,
 * finds the views and wires clicks in initView, then fills the version text in initData. That
 * order matters because initData writes into a view that initView looked up. Each onResume, when
 * Tools.isShowAd allows, replaces any earlier ad banner with a fresh one sized to the screen width
 * and requests an ad. onDestroy removes and frees that banner.
 */
package com.tellevan.cook.app.activity;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tellevan.cook.app.R;
import com.tellevan.cook.app.tools.Tools;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import java.util.Locale;

/*
  关于本软件 Activity
 */
public class AboutAppActivity extends Activity implements View.OnClickListener, UnifiedBannerADListener {

    private static final String TAG = "AboutAppActivity";

    private TextView mCurrentVersionTextView = null; //当前版本
    private RelativeLayout mCheckUpdateLayout = null; //检查更新
    private ImageView mBackImageView = null; //返回
    /**
     * Holds at most one banner at a time, because getBanner removes the previous one before adding
     * a new one.
     */
    private ViewGroup mBannerContainer = null; //广告联盟banner容器
    private UnifiedBannerView mUnifiedBannerView = null; //广告联盟banner

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView, so the title bar is dropped
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_about_app);
        initView();
        initData();
    }

    private void initView() {
        mCurrentVersionTextView = findViewById(R.id.current_version_textView);
        mCheckUpdateLayout = findViewById(R.id.update_layout);
        mCheckUpdateLayout.setOnClickListener(this);
        mBackImageView = findViewById(R.id.go_back_imageView);
        mBackImageView.setOnClickListener(this);
        mBannerContainer = this.findViewById(R.id.adcontent);
    }

    private void initData() {
        String version = getVersionName();
        Log.i(TAG, "version is " + version);
        // The label is the app_name string, one space, then the version name returned by
        // getVersionName.
        mCurrentVersionTextView.setText(getResources().getString(R.string.app_name) + " " + version);
    }

    //获取当前版本名称
    private String getVersionName() {
        PackageManager packageManager = getPackageManager();
        PackageInfo packInfo = null;
        try {
            // Flags 0 asks only for the basic package info, which already carries versionName.
            packInfo = packageManager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packInfo.versionName;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.update_layout:
                checkUpdate();
                break;
            case R.id.go_back_imageView:
                finish();
                break;
            default:
                break;
        }
    }

    //检查更新
    private void checkUpdate() {
        // No network request is made, so every tap shows the same toast.
        Toast.makeText(this, "您已经是最新版本", Toast.LENGTH_SHORT).show();
    }

    /*
      BannerView加入方式1
        1. 初始化mBannerContainer和mUnifiedBannerView
        2. 请求广告
    */
    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so each return to the screen builds and loads a new banner.
        if (Tools.isShowAd())
            getBanner().loadAD();
    }

    //重新创建banner并加入容器
    private UnifiedBannerView getBanner() {
        // Removing and destroying the previous banner first keeps the container at a single banner
        // across repeated resumes.
        if (this.mUnifiedBannerView != null) {
            this.mBannerContainer.removeView(this.mUnifiedBannerView);
            this.mUnifiedBannerView.destroy();
        }
        this.mUnifiedBannerView = new UnifiedBannerView(this, "YOUR_GDT_APP_ID", "YOUR_GDT_BANNER_POS_ID", this);
        this.mBannerContainer.addView(this.mUnifiedBannerView, this.getUnifiedBannerLayoutParams());
        return this.mUnifiedBannerView;
    }

    /*
      这里设置ContainerView的大小，宽高比为6.4：1
    */
    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
        Point screenSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(screenSize);
        // Width is the full display width, and height is that width divided by 6.4 and rounded.
        // For example, 1080 px gives round(168.75) = 169 px.
        return new FrameLayout.LayoutParams(screenSize.x, Math.round(screenSize.x / 6.4F));
    }

    @Override
    public void onNoAD(AdError error) {
        // Failures are shown to the user with the ad SDK's error code and message, unlike the
        // other callbacks, which only log.
        Toast.makeText(this, String.format(Locale.getDefault(), "onNoAD, error code: %d, error msg: %s",
                error.getErrorCode(), error.getErrorMsg()), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onADReceive() {
        Log.i(TAG, "onADReceive");
    }

    @Override
    public void onADExposure() {
        Log.i(TAG, "onADExposure");
    }

    @Override
    public void onADClosed() {
        Log.i(TAG, "onADClosed");
    }

    @Override
    public void onADClicked() {
        Log.i(TAG, "onADClicked");
    }

    @Override
    public void onADLeftApplication() {
        Log.i(TAG, "onADLeftApplication");
    }

    @Override
    public void onADOpenOverlay() {
        Log.i(TAG, "onADOpenOverlay");
    }

    @Override
    public void onADCloseOverlay() {
        Log.i(TAG, "onADCloseOverlay");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Views are removed first, then the banner is destroyed and the field cleared, so no later
        // call reuses it.
        if (mBannerContainer != null) {
            this.mBannerContainer.removeAllViews();
            if (mUnifiedBannerView != null) {
                this.mUnifiedBannerView.destroy();
                this.mUnifiedBannerView = null;
            }
        }
        // Only requests a garbage collection, which the VM may ignore.
        System.gc();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

}
