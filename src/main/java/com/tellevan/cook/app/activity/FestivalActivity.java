/*
 * Shows a menu of festival entries and opens CookListByClassActivity for the tapped one, passing a
 * fixed class id under the extra key that activity reads. initView binds each entry layout and the
 * back button to onClick, which switches on the view id to choose the class id. The banner
 * handling matches the list screen: the banner is rebuilt on each resume when Tools.isShowAd() is
 * true and destroyed in onDestroy. initData builds a progress dialog and MyHandler, and the
 * handler's only work is to show or hide that dialog.
 */
package com.tellevan.cook.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.tellevan.cook.app.R;
import com.tellevan.cook.app.tools.LoadProgress;
import com.tellevan.cook.app.tools.Tools;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import java.util.Locale;

/**
 * Serves as the click listener for the back button and every festival entry, and as the banner's
 * listener.
 */
public class FestivalActivity extends Activity
        implements View.OnClickListener, UnifiedBannerADListener {

    private final static String TAG = "FestivalActivity";

    private Button mBackButton = null;

    /**
     * Each of these fields is looked up in initView, gets this activity as its click listener, and
     * matches a case in onClick by its view id.
     */
    private RelativeLayout mSpringFestivalLayout = null;
    private RelativeLayout mValentineDayLayout = null;
    private RelativeLayout mLanternFestivalLayout = null;
    private RelativeLayout mFebruaryTwoLayout = null;
    private RelativeLayout mLabaFestivalLayout = null;
    private RelativeLayout mQingmingFestivalLayout = null;
    private RelativeLayout mMotherDayLayout = null;
    private RelativeLayout mChildrenDayLayout = null;
    private RelativeLayout mDragonBoatFestivalLayout = null;
    private RelativeLayout mFatherDayLayout = null;
    private RelativeLayout mQixiFestivalLayout = null;
    private RelativeLayout mMidAutumnFestivalLayout = null;
    private RelativeLayout mSmallYearLayout = null;
    private RelativeLayout mHalloweenLayout = null;
    private RelativeLayout mThanksgivingLayout = null;
    private RelativeLayout mChristmasLayout = null;


    /**
     * Created in initData; it handles 1000 and 1001 to show and hide the dialog.
     */
    private MyHandler mMyHandler = null;
    private Dialog mLoadProgressDialog = null;

    private ViewGroup mBannerContainer;
    private UnifiedBannerView mUnifiedBannerView;

    /**
     * Left empty; pointer capture changes need no handling on this screen.
     */
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_festival);

        // initView binds the views before initData builds the handler and dialog; neither method
        // reads the other's fields.
        initView();
        initData();
    }

    private void initView(){
        mBackButton = findViewById(R.id.go_back_btn);
        mBackButton.setOnClickListener(this);

        // Container into which getBanner adds the rebuilt banner on each resume.
        mBannerContainer = findViewById(R.id.adcontent);

        // Every entry must be given this activity as its listener here, or taps on it never reach
        // onClick.
        mSpringFestivalLayout = findViewById(R.id.spring_festival_layout);
        mSpringFestivalLayout.setOnClickListener(this);

        mValentineDayLayout = findViewById(R.id.valentine_day_layout);
        mValentineDayLayout.setOnClickListener(this);

        mLanternFestivalLayout = findViewById(R.id.lantern_festival_layout);
        mLanternFestivalLayout.setOnClickListener(this);

        mFebruaryTwoLayout = findViewById(R.id.february_two_layout);
        mFebruaryTwoLayout.setOnClickListener(this);

        mLabaFestivalLayout = findViewById(R.id.laba_festival_layout);
        mLabaFestivalLayout.setOnClickListener(this);

        mQingmingFestivalLayout = findViewById(R.id.qingming_festival_layout);
        mQingmingFestivalLayout.setOnClickListener(this);

        mMotherDayLayout = findViewById(R.id.mother_day_layout);
        mMotherDayLayout.setOnClickListener(this);

        mChildrenDayLayout = findViewById(R.id.children_day_layout);
        mChildrenDayLayout.setOnClickListener(this);

        mDragonBoatFestivalLayout = findViewById(R.id.dragon_boat_festival_layout);
        mDragonBoatFestivalLayout.setOnClickListener(this);

        mFatherDayLayout = findViewById(R.id.father_day_layout);
        mFatherDayLayout.setOnClickListener(this);

        mQixiFestivalLayout = findViewById(R.id.qixi_festival_layout);
        mQixiFestivalLayout.setOnClickListener(this);

        mMidAutumnFestivalLayout = findViewById(R.id.mid_autumn_festival_layout);
        mMidAutumnFestivalLayout.setOnClickListener(this);

        mSmallYearLayout = findViewById(R.id.small_year_layout);
        mSmallYearLayout.setOnClickListener(this);

        mHalloweenLayout = findViewById(R.id.halloween_layout);
        mHalloweenLayout.setOnClickListener(this);

        mThanksgivingLayout = findViewById(R.id.thanksgiving_layout);
        mThanksgivingLayout.setOnClickListener(this);

        mChristmasLayout = findViewById(R.id.christmas_layout);
        mChristmasLayout.setOnClickListener(this);
    }

    private void initData(){

        // Built from onCreate, so the no-argument Handler is bound to the main thread's looper.
        mMyHandler = new MyHandler();
        // The dialog is created once here and only shown or dismissed afterwards, by MyHandler and
        // onDestroy.
        mLoadProgressDialog = LoadProgress.createDialog(FestivalActivity.this, getString(R.string.dealing));
    }


    @Override
    public void onClick(View view) {

        // The view id chooses the target: the back button finishes the activity, each festival
        // entry starts the list screen with its own class id, and any other id is ignored.
        switch (view.getId()){
            case R.id.go_back_btn:
                finish();
                break;

            case R.id.spring_festival_layout:
                // classIntent is declared in this first case and reused by the later cases,
                // because all cases of a switch share one scope.
                Intent classIntent = new Intent(FestivalActivity.this, CookListByClassActivity.class);
                // The key must match the one CookListByClassActivity reads in initData; a
                // different key would leave its class id at 0.
                classIntent.putExtra("PREFERENCES_GLOBAL_COOK_CLASS_ID", 574);
                startActivity(classIntent);
                break;

            // Each case differs from the others only in the class id it passes, and the ids do not
            // follow the order in which the layouts are bound.
            case R.id.valentine_day_layout:
                classIntent = new Intent(FestivalActivity.this, CookListByClassActivity.class);
                classIntent.putExtra("PREFERENCES_GLOBAL_COOK_CLASS_ID", 575);
                startActivity(classIntent);
                break;

            case R.id.lantern_festival_layout:
                classIntent = new Intent(FestivalActivity.this, CookListByClassActivity.class);
                classIntent.putExtra("PREFERENCES_GLOBAL_COOK_CLASS_ID", 576);
                startActivity(classIntent);
                break;

            case R.id.february_two_layout:
                classIntent = new Intent(FestivalActivity.this, CookListByClassActivity.class);
                classIntent.putExtra("PREFERENCES_GLOBAL_COOK_CLASS_ID", 577);
                startActivity(classIntent);
                break;

            // Laba passes 595, which is out of sequence with the ids on either side of it in this
            // switch.
            case R.id.laba_festival_layout:
                classIntent = new Intent(FestivalActivity.this, CookListByClassActivity.class);
                classIntent.putExtra("PREFERENCES_GLOBAL_COOK_CLASS_ID", 595);
                startActivity(classIntent);
                break;

            case R.id.qingming_festival_layout:
                classIntent = new Intent(FestivalActivity.this, CookListByClassActivity.class);
                classIntent.putExtra("PREFERENCES_GLOBAL_COOK_CLASS_ID", 581);
                startActivity(classIntent);
                break;

            case R.id.mother_day_layout:
                classIntent = new Intent(FestivalActivity.this, CookListByClassActivity.class);
                classIntent.putExtra("PREFERENCES_GLOBAL_COOK_CLASS_ID", 583);
                startActivity(classIntent);
                break;

            case R.id.children_day_layout:
                classIntent = new Intent(FestivalActivity.this, CookListByClassActivity.class);
                classIntent.putExtra("PREFERENCES_GLOBAL_COOK_CLASS_ID", 584);
                startActivity(classIntent);
                break;

            case R.id.dragon_boat_festival_layout:
                classIntent = new Intent(FestivalActivity.this, CookListByClassActivity.class);
                classIntent.putExtra("PREFERENCES_GLOBAL_COOK_CLASS_ID", 585);
                startActivity(classIntent);
                break;

            case R.id.father_day_layout:
                classIntent = new Intent(FestivalActivity.this, CookListByClassActivity.class);
                classIntent.putExtra("PREFERENCES_GLOBAL_COOK_CLASS_ID", 586);
                startActivity(classIntent);
                break;

            case R.id.qixi_festival_layout:
                classIntent = new Intent(FestivalActivity.this, CookListByClassActivity.class);
                classIntent.putExtra("PREFERENCES_GLOBAL_COOK_CLASS_ID", 588);
                startActivity(classIntent);
                break;

            case R.id.mid_autumn_festival_layout:
                classIntent = new Intent(FestivalActivity.this, CookListByClassActivity.class);
                classIntent.putExtra("PREFERENCES_GLOBAL_COOK_CLASS_ID", 590);
                startActivity(classIntent);
                break;

            // Small year passes 596, the highest id in this switch.
            case R.id.small_year_layout:
                classIntent = new Intent(FestivalActivity.this, CookListByClassActivity.class);
                classIntent.putExtra("PREFERENCES_GLOBAL_COOK_CLASS_ID", 596);
                startActivity(classIntent);
                break;

            case R.id.halloween_layout:
                classIntent = new Intent(FestivalActivity.this, CookListByClassActivity.class);
                classIntent.putExtra("PREFERENCES_GLOBAL_COOK_CLASS_ID", 592);
                startActivity(classIntent);
                break;

            case R.id.thanksgiving_layout:
                classIntent = new Intent(FestivalActivity.this, CookListByClassActivity.class);
                classIntent.putExtra("PREFERENCES_GLOBAL_COOK_CLASS_ID", 593);
                startActivity(classIntent);
                break;

            // The last entry; a new festival needs a layout field, a binding in initView, and a
            // case here with its class id.
            case R.id.christmas_layout:
                classIntent = new Intent(FestivalActivity.this, CookListByClassActivity.class);
                classIntent.putExtra("PREFERENCES_GLOBAL_COOK_CLASS_ID", 594);
                startActivity(classIntent);
                break;

            // Clicks from any view without a case here do nothing.
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this screen always replaces the banner with a
        // newly loaded one.
        if(Tools.isShowAd()){
            getBanner().loadAD();
        }
    }

    /**
     * 重新创建banner并加入容器
     */
    private UnifiedBannerView getBanner() {
        // Removing and destroying the previous banner first keeps at most one banner in the
        // container.
        if (mUnifiedBannerView != null) {
            mBannerContainer.removeView(mUnifiedBannerView);
            mUnifiedBannerView.destroy();
        }

        mUnifiedBannerView = new UnifiedBannerView(FestivalActivity.this, "YOUR_APP_ID", "YOUR_BANNER_POS_ID", this);

        mBannerContainer.addView(mUnifiedBannerView, getUnifiedBannerLayoutParams());

        return mUnifiedBannerView;
    }

    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
        Point screenSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(screenSize);
        // Uses the full screen width, with a height of width / 6.4; for example, 720 / 6.4 =
        // 112.5, which Math.round turns into 113.
        return new FrameLayout.LayoutParams(screenSize.x, Math.round(screenSize.x / 6.4F));
    }

    /**
     * The ad callbacks only log. After a failure the empty banner view stays in the container
     * until the next resume or onDestroy.
     */
    @Override
    public void onNoAD(AdError adError) {
        Log.i(TAG, String.format(Locale.getDefault(), "onNoAD, error code: %d, error msg: %s", adError.getErrorCode(), adError.getErrorMsg()));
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

        // Dismissing here keeps the dialog from being left attached to a window that is going
        // away.
        if (mLoadProgressDialog != null && mLoadProgressDialog.isShowing())
        {
            mLoadProgressDialog.dismiss();
        }

        // removeAllViews detaches the banner; it is then destroyed and the field cleared so
        // nothing holds it afterwards.
        if (mBannerContainer != null) {
            mBannerContainer.removeAllViews();
            if (mUnifiedBannerView != null) {
                mUnifiedBannerView.destroy();
                mUnifiedBannerView = null;
            }
        }
    }

    /**
     * Only 1000 and 1001 are acted on; any other arg1 falls through to the default case and is
     * ignored.
     */
    private class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.arg1) {
                case 1000:
                    // 开始处理
                    if (!isFinishing() && mLoadProgressDialog != null) {
                        mLoadProgressDialog.show();
                    }
                    break;

                case 1001:
                    // 结束处理
                    if (mLoadProgressDialog != null && mLoadProgressDialog.isShowing()) {
                        mLoadProgressDialog.dismiss();
                    }

                    break;

                default:
                    break;
            }
        }
    }
}
