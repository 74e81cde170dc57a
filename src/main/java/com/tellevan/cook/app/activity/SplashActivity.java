/*
 * Launch screen that fetches a splash ad into splash_container, with skip_view as its countdown
 * and skip control, and then opens MainTabActivity. Below Android 6.0 the ad is fetched at once;
 * on 6.0 and above it is fetched only when every checked permission is held. Otherwise the missing
 * ones are requested, and a denial sends the user to this app's settings page and closes the
 * screen. Tapping skip, an ad failure or the end of the ad each lead to MainTabActivity. The
 * canJump flag, toggled by onPause and onResume, holds the jump back while a clicked ad's page
 * covers this screen.
 */
package com.tellevan.cook.app.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.tellevan.cook.app.R;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends Activity implements SplashADListener {

	private SplashAD splashAD;
	private static final String TAG = "SplashActivity";
	private static final String SKIP_TEXT = "点击跳过 %d";

	/**
	 * Cleared in onPause and set in onResume or by a first next() call; next() jumps to
	 * MainTabActivity only when it is true.
	 */
	public boolean canJump = false;
	private ViewGroup container;
	private TextView skipView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_splash);
		container = this.findViewById(R.id.splash_container);
		skipView = findViewById(R.id.skip_view);
		skipView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 点击跳过直接启动主界面
				finish();

				Intent intent = new Intent(SplashActivity.this, MainTabActivity.class);
				startActivity(intent);
			}
		});

		// Runtime permission checks exist only from API 23, so older devices go straight to the
		// fetch.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			checkAndRequestPermission();
		} else {
			// 如果是Android6.0以下的机器，默认在安装时获得了所有权限，可以直接调用SDK
			fetchSplashAD(this, container, skipView, "YOUR_APP_ID",
					"YOUR_SPLASH_POS_ID", this, 5000);
		}
	}

	/**
	 * android 6.0 以上需要动态申请权限
	 */
	@TargetApi(Build.VERSION_CODES.M)
	private void checkAndRequestPermission() {
		// Collects each of the five permissions not yet granted; an empty list means the ad can be
		// fetched at once.
		List<String> lackedPermission = new ArrayList<String>();
		if (!(checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
			lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
		}

		if (!(checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
			lackedPermission.add(Manifest.permission.READ_EXTERNAL_STORAGE);
		}

		if (!(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
			lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}

		if (!(checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
			lackedPermission.add(Manifest.permission.ACCESS_FINE_LOCATION);
		}

		if (!(checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)) {
			lackedPermission.add(Manifest.permission.CAMERA);
		}

		// 权限都已经有了，那么直接调用SDK
		if (lackedPermission.size() == 0) {
			fetchSplashAD(this, container, skipView, "YOUR_APP_ID",
					"YOUR_SPLASH_POS_ID", this, 5000);
		} else {
			// 请求缺少的权限，缺少任何一个权限都跳转到应用设置界面
			String[] requestPermissions = new String[lackedPermission.size()];
			lackedPermission.toArray(requestPermissions);
			// onRequestPermissionsResult matches on 1024 to recognise the answer to this request.
			requestPermissions(requestPermissions, 1024);
		}
	}

	/**
	 * Returns false at the first denied result; an empty array counts as all granted.
	 */
	private boolean hasAllPermissionsGranted(int[] grantResults) {
		for (int grantResult : grantResults) {
			if (grantResult == PackageManager.PERMISSION_DENIED) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// A different request code or any denial takes the else branch: a toast, then this app's
		// system settings page, then finish.
		if (requestCode == 1024 && hasAllPermissionsGranted(grantResults)) {
			fetchSplashAD(this, container, skipView, "YOUR_APP_ID", "YOUR_SPLASH_POS_ID", this, 5000);
		} else {
			// 如果用户没有授权，那么应该说明意图，引导用户去设置里面授权。
			Toast.makeText(this, "应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。",
					Toast.LENGTH_LONG).show();
			Intent intent = new Intent(
					Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			intent.setData(Uri.parse("package:" + getPackageName()));
			startActivity(intent);
			finish();
		}
	}

	/**
	 * 拉取开屏广告
	 *
	 * @param activity
	 *            展示广告的activity
	 * @param adContainer
	 *            展示广告的大容器
	 * @param skipContainer
	 *            自定义的跳过按钮
	 * @param appId
	 *            应用ID
	 * @param posId
	 *            广告位ID
	 * @param adListener
	 *            广告状态监听器
	 * @param fetchDelay
	 *            拉取广告的超时时长
	 */
	private void fetchSplashAD(Activity activity, ViewGroup adContainer,
			View skipContainer, String appId, String posId,
			SplashADListener adListener, int fetchDelay) {
		// Constructing SplashAD starts the fetch itself; no separate load call follows.
		splashAD = new SplashAD(activity, adContainer, skipContainer, appId, posId,
				adListener, fetchDelay);
	}

	/**
	 * 广告加载成功回调
	 */
	@Override
	public void onADPresent() {
		Log.i(TAG, "SplashADPresent");
	}

	/**
	 * 广告点击回调
	 */
	@Override
	public void onADClicked() {
		Log.i(TAG, "SplashADClicked");
	}

	/**
	 * 广告倒计时回调
	 *
	 * @param millisUntilFinished
	 *            剩余毫秒数
	 */
	@Override
	public void onADTick(long millisUntilFinished) {
		Log.i(TAG, "SplashADTick " + millisUntilFinished + "ms");
		// Rounds to whole seconds: 4600 ms gives 4.6, shown as "点击跳过 5".
		skipView.setText(String.format(SKIP_TEXT, Math.round(millisUntilFinished / 1000f)));
	}

	/**
	 * 广告展示结束回调
	 */
	@Override
	public void onADDismissed() {
		Log.i(TAG, "SplashADDismissed");
		next();
	}

	/**
	 * 拉取广告失败回调
	 */
	@Override
	public void onNoAD(AdError error) {
		Log.i(TAG, String.format("LoadSplashADFail, eCode=%d, errorMsg=%s", error.getErrorCode(),
				error.getErrorMsg()));

		// 广告加载失败，则直接跳转到主Activity
		this.finish();
		// finish() comes first, so this screen leaves the back stack and Back from the main screen
		// does not return to the splash.
		Intent intent = new Intent(this, MainTabActivity.class);
		startActivity(intent);
	}

	@Override
	public void onADExposure() {
	}
	/**
	 * 设置一个变量来控制当前开屏页面是否可以跳转，当开屏广告为普链类广告时，点击会打开一个广告落地页，此时开发者还不能打开自己的App主页。当从广告落地页返回以后，
	 * 才可以跳转到开发者自己的App主页。
	 */
	private void next() {
		// If the ad ends while this screen is in front, canJump is already true from onResume and
		// the jump happens now. If a clicked ad's page covered this screen, onPause cleared the
		// flag, so this call only sets it and onResume performs the jump on return.
		if (canJump) {
			this.finish();
			Intent intent = new Intent(this, MainTabActivity.class);
			startActivity(intent);
		} else {
			canJump = true;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Marks that another screen is in front, so an ad dismissal now is deferred.
		canJump = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A dismissal recorded while paused left canJump true, so the pending jump runs here; the
		// first resume finds it false and only sets it.
		if (canJump) {
			next();
		}
		canJump = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 禁用返回键和主页键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back and home key events are consumed so they do not close this screen during the ad;
		// other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
