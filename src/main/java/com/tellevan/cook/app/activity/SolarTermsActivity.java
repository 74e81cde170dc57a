/*
 * Shows a screen of season and solar-term tiles. Tapping a tile opens CookListByClassActivity with
 * a fixed integer class ID in the extra "PREFERENCES_GLOBAL_COOK_CLASS_ID", and the back button
 * finishes the activity. onCreate must run initView before initData, because onClick depends on
 * this activity being registered as the listener of each tile. On each resume, if Tools.isShowAd()
 * allows it, any old banner is torn down and a new UnifiedBannerView is built, sized to the screen
 * width, added to the ad container and loaded; its listener callbacks only log. A Handler keyed on
 * msg.arg1 shows or hides a shared loading dialog, and onDestroy releases both the dialog and the
 * banner.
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
 * Acts as the click listener for every tile and the back button, and as the banner listener passed
 * to each new UnifiedBannerView.
 */
public class SolarTermsActivity extends Activity implements View.OnClickListener, UnifiedBannerADListener {

	private static final String TAG = "SolarTermsActivity";

	private Button mBackButton = null;

	/**
	 * The four season tiles; onClick maps them to class IDs 598 to 601.
	 */
	private RelativeLayout mTermsChunLayout = null;

	private RelativeLayout mTermsXiaLayout = null;

	private RelativeLayout mTermsQiuLayout = null;

	private RelativeLayout mTermsDongLayout = null;

	/**
	 * Solar-term tiles, each bound in initView and matched by its view ID in onClick.
	 */
	private RelativeLayout mTermsLichunLayout = null;

	private RelativeLayout mTermsYushuiLayout = null;

	private RelativeLayout mTermsChunfenLayout = null;

	private RelativeLayout mTermsQingmingLayout = null;

	private RelativeLayout mTermsLixiaLayout = null;

	private RelativeLayout mTermsXiaomanLayout = null;

	private RelativeLayout mTermsXiazhiLayout = null;

	private RelativeLayout mTermsXiaoshuLayout = null;

	private RelativeLayout mTermsDashuLayout = null;

	private RelativeLayout mTermsLiqiuLayout = null;

	private RelativeLayout mTermsChushuLayout = null;

	private RelativeLayout mTermsQiufenLayout = null;

	private RelativeLayout mTermsHanluLayout = null;

	private RelativeLayout mTermsShuangjiangLayout = null;

	private RelativeLayout mTermsLidongLayout = null;

	private RelativeLayout mTermsXiaoxueLayout = null;

	private RelativeLayout mTermsDaxueLayout = null;

	private RelativeLayout mTermsDongzhiLayout = null;

	private RelativeLayout mTermsXiaohanLayout = null;

	private RelativeLayout mTermsDahanLayout = null;

	/**
	 * Created in initData; dispatches on msg.arg1 to show or hide mLoadProgressDialog.
	 */
	private MyHandler mMyHandler = null;

	/**
	 * Built once in initData with the R.string.dealing text; shown on message 1000 and dismissed
	 * on 1001 or in onDestroy.
	 */
	private Dialog mLoadProgressDialog = null;

	/**
	 * Looked up in initView, so getBanner would throw on this null field if it ran before
	 * initView.
	 */
	private ViewGroup mBannerContainer = null;

	/**
	 * The banner currently in mBannerContainer, or null before the first resume and after
	 * onDestroy; getBanner replaces it on each resume.
	 */
	private UnifiedBannerView mUnifiedBannerView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Set after requestWindowFeature, because a window feature has to be requested before
		// content is added.
		setContentView(R.layout.activity_solar_terms);

		// Views are bound first; onClick and onResume rely on both calls having run.
		initView();
		initData();
	}

	/**
	 * Looks up the back button, the ad container and all 24 tiles, and registers this activity as
	 * their click listener; if the layout lacked one of these IDs, findViewById would return null
	 * and the setOnClickListener call would throw.
	 */
	private void initView() {
		mBackButton = findViewById(R.id.go_back_btn);
		mBackButton.setOnClickListener(this);

		// Only looked up here; the banner itself is added later in getBanner.
		mBannerContainer = this.findViewById(R.id.adcontent);

		mTermsChunLayout = findViewById(R.id.terms_chun_layout);
		mTermsChunLayout.setOnClickListener(this);

		mTermsXiaLayout = findViewById(R.id.terms_xia_layout);
		mTermsXiaLayout.setOnClickListener(this);

		mTermsQiuLayout = findViewById(R.id.terms_qiu_layout);
		mTermsQiuLayout.setOnClickListener(this);

		mTermsDongLayout = findViewById(R.id.terms_dong_layout);
		mTermsDongLayout.setOnClickListener(this);

		mTermsLichunLayout = findViewById(R.id.terms_lichun_layout);
		mTermsLichunLayout.setOnClickListener(this);

		mTermsYushuiLayout = findViewById(R.id.terms_yushui_layout);
		mTermsYushuiLayout.setOnClickListener(this);

		mTermsChunfenLayout = findViewById(R.id.terms_chunfen_layout);
		mTermsChunfenLayout.setOnClickListener(this);

		mTermsQingmingLayout = findViewById(R.id.terms_qingming_layout);
		mTermsQingmingLayout.setOnClickListener(this);

		mTermsLixiaLayout = findViewById(R.id.terms_lixia_layout);
		mTermsLixiaLayout.setOnClickListener(this);

		mTermsXiaomanLayout = findViewById(R.id.terms_xiaoman_layout);
		mTermsXiaomanLayout.setOnClickListener(this);

		mTermsXiazhiLayout = findViewById(R.id.terms_xiazhi_layout);
		mTermsXiazhiLayout.setOnClickListener(this);

		mTermsXiaoshuLayout = findViewById(R.id.terms_xiaoshu_layout);
		mTermsXiaoshuLayout.setOnClickListener(this);

		mTermsDashuLayout = findViewById(R.id.terms_dashu_layout);
		mTermsDashuLayout.setOnClickListener(this);

		mTermsLiqiuLayout = findViewById(R.id.terms_liqiu_layout);
		mTermsLiqiuLayout.setOnClickListener(this);

		mTermsChushuLayout = findViewById(R.id.terms_chushu_layout);
		mTermsChushuLayout.setOnClickListener(this);

		mTermsQiufenLayout = findViewById(R.id.terms_qiufen_layout);
		mTermsQiufenLayout.setOnClickListener(this);

		mTermsHanluLayout = findViewById(R.id.terms_hanlu_layout);
		mTermsHanluLayout.setOnClickListener(this);

		mTermsShuangjiangLayout = findViewById(R.id.terms_shuangjiang_layout);
		mTermsShuangjiangLayout.setOnClickListener(this);

		mTermsLidongLayout = findViewById(R.id.terms_lidong_layout);
		mTermsLidongLayout.setOnClickListener(this);

		mTermsXiaoxueLayout = findViewById(R.id.terms_xiaoxue_layout);
		mTermsXiaoxueLayout.setOnClickListener(this);

		mTermsDaxueLayout = findViewById(R.id.terms_daxue_layout);
		mTermsDaxueLayout.setOnClickListener(this);

		mTermsDongzhiLayout = findViewById(R.id.terms_dongzhi_layout);
		mTermsDongzhiLayout.setOnClickListener(this);

		mTermsXiaohanLayout = findViewById(R.id.terms_xiaohan_layout);
		mTermsXiaohanLayout.setOnClickListener(this);

		mTermsDahanLayout = findViewById(R.id.terms_dahan_layout);
		mTermsDahanLayout.setOnClickListener(this);
	}

	/**
	 * The dialog is created once and reused by every show or dismiss message.
	 */
	private void initData() {
		mMyHandler = new MyHandler();
		mLoadProgressDialog = LoadProgress
				.createDialog(SolarTermsActivity.this, getString(R.string.dealing));
	}

	@Override
	public void onClick(View v) {
		// Each tile case builds a new explicit intent to CookListByClassActivity and differs only
		// in the class ID put into the extra; an unmatched view ID reaches default and does
		// nothing.
		Intent intent = null;
		switch (v.getId()) {
		// Back finishes this activity without starting anything.
		case R.id.go_back_btn:
			finish();
			break;

		case R.id.terms_chun_layout:
			intent = new Intent(SolarTermsActivity.this, CookListByClassActivity.class);
			// 春
			intent.putExtra("PREFERENCES_GLOBAL_COOK_CLASS_ID", 598);
			// The list is started without finishing this activity, so returning from it shows the
			// tiles again and runs onResume.
			startActivity(intent);
			break;

		case R.id.terms_xia_layout:
			intent = new Intent(SolarTermsActivity.this, CookListByClassActivity.class);
			// 夏
			intent.putExtra("PREFERENCES_GLOBAL_COOK_CLASS_ID", 599);
			startActivity(intent);
			break;

		case R.id.terms_qiu_layout:
			intent = new Intent(SolarTermsActivity.this, CookListByClassActivity.class);
			// 秋
			intent.putExtra("PREFERENCES_GLOBAL_COOK_CLASS_ID", 600);
			startActivity(intent);
			break;

		case R.id.terms_dong_layout:
			intent = new Intent(SolarTermsActivity.this, CookListByClassActivity.class);
			// 冬
			intent.putExtra("PREFERENCES_GLOBAL_COOK_CLASS_ID", 601);
			startActivity(intent);
			break;

		case R.id.terms_lichun_layout:
			intent = new Intent(SolarTermsActivity.this, CookListByClassActivity.class);
			// 立春
			intent.putExtra("PREFERENCES_GLOBAL_COOK_CLASS_ID", 602);
			startActivity(intent);
			break;

		case R.id.terms_yushui_layout:
			intent = new Intent(SolarTermsActivity.this, CookListByClassActivity.class);
			// 雨水
			intent.putExtra("PREFERENCES_GLOBAL_COOK_CLASS_ID", 603);
			startActivity(intent);
			break;

		case R.id.terms_chunfen_layout:
			intent = new Intent(SolarTermsActivity.this, CookListByClassActivity.class);
			// 春分
			intent.putExtra("PREFERENCES_GLOBAL_COOK_CLASS_ID", 605);
			startActivity(intent);
			break;

		case R.id.terms_qingming_layout:
			intent = new Intent(SolarTermsActivity.this, CookListByClassActivity.class);
			// 清明
			intent.putExtra("PREFERENCES_GLOBAL_COOK_CLASS_ID", 606);
			startActivity(intent);
			break;

		case R.id.terms_lixia_layout:
			intent = new Intent(SolarTermsActivity.this, CookListByClassActivity.class);
			// 立夏
			intent.putExtra("PREFERENCES_GLOBAL_COOK_CLASS_ID", 608);
			startActivity(intent);
			break;

		case R.id.terms_xiaoman_layout:
			intent = new Intent(SolarTermsActivity.this, CookListByClassActivity.class);
			// 小满
			intent.putExtra("PREFERENCES_GLOBAL_COOK_CLASS_ID", 609);
			startActivity(intent);
			break;

		case R.id.terms_xiazhi_layout:
			intent = new Intent(SolarTermsActivity.this, CookListByClassActivity.class);
			// 夏至
			intent.putExtra("PREFERENCES_GLOBAL_COOK_CLASS_ID", 611);
			startActivity(intent);
			break;

		case R.id.terms_xiaoshu_layout:
			intent = new Intent(SolarTermsActivity.this, CookListByClassActivity.class);
			// 小暑
			intent.putExtra("PREFERENCES_GLOBAL_COOK_CLASS_ID", 612);
			startActivity(intent);
			break;

		case R.id.terms_dashu_layout:
			intent = new Intent(SolarTermsActivity.this, CookListByClassActivity.class);
			// 大暑
			intent.putExtra("PREFERENCES_GLOBAL_COOK_CLASS_ID", 613);
			startActivity(intent);
			break;

		case R.id.terms_liqiu_layout:
			intent = new Intent(SolarTermsActivity.this, CookListByClassActivity.class);
			// 立秋
			intent.putExtra("PREFERENCES_GLOBAL_COOK_CLASS_ID", 614);
			startActivity(intent);
			break;

		case R.id.terms_chushu_layout:
			intent = new Intent(SolarTermsActivity.this, CookListByClassActivity.class);
			// 处暑
			intent.putExtra("PREFERENCES_GLOBAL_COOK_CLASS_ID", 615);
			startActivity(intent);
			break;

		case R.id.terms_qiufen_layout:
			intent = new Intent(SolarTermsActivity.this, CookListByClassActivity.class);
			// 秋分
			intent.putExtra("PREFERENCES_GLOBAL_COOK_CLASS_ID", 617);
			startActivity(intent);
			break;

		case R.id.terms_hanlu_layout:
			intent = new Intent(SolarTermsActivity.this, CookListByClassActivity.class);
			// 寒露
			intent.putExtra("PREFERENCES_GLOBAL_COOK_CLASS_ID", 618);
			startActivity(intent);
			break;

		case R.id.terms_shuangjiang_layout:
			intent = new Intent(SolarTermsActivity.this, CookListByClassActivity.class);
			// 霜降
			intent.putExtra("PREFERENCES_GLOBAL_COOK_CLASS_ID", 619);
			startActivity(intent);
			break;

		case R.id.terms_lidong_layout:
			intent = new Intent(SolarTermsActivity.this, CookListByClassActivity.class);
			// 立冬
			intent.putExtra("PREFERENCES_GLOBAL_COOK_CLASS_ID", 620);
			startActivity(intent);
			break;

		case R.id.terms_xiaoxue_layout:
			intent = new Intent(SolarTermsActivity.this, CookListByClassActivity.class);
			// 小雪
			intent.putExtra("PREFERENCES_GLOBAL_COOK_CLASS_ID", 621);
			startActivity(intent);
			break;

		case R.id.terms_daxue_layout:
			intent = new Intent(SolarTermsActivity.this, CookListByClassActivity.class);
			// 大雪
			intent.putExtra("PREFERENCES_GLOBAL_COOK_CLASS_ID", 622);
			startActivity(intent);
			break;

		case R.id.terms_dongzhi_layout:
			intent = new Intent(SolarTermsActivity.this, CookListByClassActivity.class);
			// 冬至
			intent.putExtra("PREFERENCES_GLOBAL_COOK_CLASS_ID", 623);
			startActivity(intent);
			break;

		case R.id.terms_xiaohan_layout:
			intent = new Intent(SolarTermsActivity.this, CookListByClassActivity.class);
			// 小寒
			intent.putExtra("PREFERENCES_GLOBAL_COOK_CLASS_ID", 624);
			startActivity(intent);
			break;

		case R.id.terms_dahan_layout:
			intent = new Intent(SolarTermsActivity.this, CookListByClassActivity.class);
			// 大寒
			intent.putExtra("PREFERENCES_GLOBAL_COOK_CLASS_ID", 625);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	/**
	 * Inner Handler created in initData on the main thread, so it can touch the dialog directly;
	 * the message code travels in arg1, not in what.
	 */
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.arg1) {
			case 1000:
				// Showing is skipped once the activity is finishing, since its window may already
				// be going away.
				if (!SolarTermsActivity.this.isFinishing()) {
					if (mLoadProgressDialog != null) {
						mLoadProgressDialog.show();
					}
				}
				break;

			case 1001:
				// The isShowing check makes a 1001 with no visible dialog, or a repeated 1001, do
				// nothing.
				if (mLoadProgressDialog != null && mLoadProgressDialog.isShowing()) {
					mLoadProgressDialog.dismiss();
				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Runs on first start and on every return, for example back from a recipe list, so a fresh
	 * banner is requested each time the screen comes into view.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// When Tools.isShowAd() returns false no banner is built and the container stays empty.
		if (Tools.isShowAd()) {
			getBanner().loadAD();
		}
	}

	/**
	 * 销毁旧的横幅广告，重新创建并加入广告容器
	 */
	private UnifiedBannerView getBanner() {
		// Removing the previous banner before destroying it keeps at most one banner in
		// mBannerContainer across repeated resumes.
		if (mUnifiedBannerView != null) {
			mBannerContainer.removeView(mUnifiedBannerView);
			mUnifiedBannerView.destroy();
		}
		// This activity is passed as the listener, so the load result arrives in onNoAD or
		// onADReceive.
		mUnifiedBannerView = new UnifiedBannerView(this, "YOUR_APP_ID", "YOUR_BANNER_POS_ID", this);
		mBannerContainer.addView(mUnifiedBannerView, getUnifiedBannerLayoutParams());
		return mUnifiedBannerView;

	}

	/**
	 * Sizes the banner to the full screen width at a 6.4:1 ratio; for example, a width of 1080 px
	 * gives a height of 1080 / 6.4 = 168.75, rounded to 169 px.
	 */
	private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
		Point screenSize = new Point();
		getWindowManager().getDefaultDisplay().getSize(screenSize);
		return new FrameLayout.LayoutParams(screenSize.x, Math.round(screenSize.x / 6.4F));
	}

	@Override
	public void onNoAD(AdError error) {
		// A failed load only logs the SDK error code and message; the banner view added in
		// getBanner stays in the container.
		Log.i(TAG, String.format(Locale.getDefault(), "onNoAD, error code: %d, error msg: %s",
				error.getErrorCode(), error.getErrorMsg()));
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

		// Dismissing here stops a showing dialog from outliving the activity's window.
		if (mLoadProgressDialog != null && mLoadProgressDialog.isShowing()) {
			mLoadProgressDialog.dismiss();
		}

		// removeAllViews detaches the banner before it is destroyed, and the field is reset so no
		// later code reaches a destroyed view.
		if (mBannerContainer != null) {
			mBannerContainer.removeAllViews();
			if (mUnifiedBannerView != null) {
				mUnifiedBannerView.destroy();
				mUnifiedBannerView = null;
			}
		}
	}

	/**
	 * Empty override; pointer-capture changes are ignored.
	 */
	@Override
	public void onPointerCaptureChanged(boolean hasCapture) {
	}
}
