/*
 * Logs a user in by phone and password against stored Bmob user records, caches the matched user's
 * details, connects Bmob IM with that user's object id, and shows a GDT banner ad. gotoLogin
 * checks the input, asks MyHandler to show a progress dialog and runs the query; the query
 * callback asks MyHandler to dismiss the dialog before it acts on the result. The banner is
 * rebuilt on each onResume when Tools.isShowAd() allows it, and released in onDestroy.
 */
package com.tellevan.cook.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import cn.bmob.newim.BmobIM;
import cn.bmob.newim.listener.ConnectListener;
import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.tellevan.cook.app.R;
import com.tellevan.cook.app.constants.GlobalInfo;
import com.tellevan.cook.app.model.NewUserInfo;
import com.tellevan.cook.app.tools.LoadProgress;
import com.tellevan.cook.app.tools.Tools;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import java.util.List;
import java.util.Locale;

/**
 *
 * 登录界面
 *
 */

public class LoginActivity extends Activity implements View.OnClickListener,UnifiedBannerADListener {

    private static final String TAG = "LoginActivity";

    //自定义Handler
    private MyHandler mMyHandler = null;
    //处理数据显示进度
    private Dialog mLoadProgressDialog = null;
    //手机号
    private EditText mUserPhoneEditText = null;
    //密码
    private EditText mUserPswEditText = null;
    //登录
    private Button mLoginButton = null;
    //去注册
    private Button mGotoRegisterButton = null;

    //广告条
    private ViewGroup mBannerContainer = null;
    //广告view
    private UnifiedBannerView mUnifiedBannerView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login);

        // initView must run first because initData writes into the edit texts that initView binds.
        initView();

        initData();

    }

    private void initView() {
        //手机号
        mUserPhoneEditText = findViewById(R.id.phone_editText);
        //密码
        mUserPswEditText = findViewById(R.id.password_editText);

        //登录
        mLoginButton = findViewById(R.id.login_button);
        mLoginButton.setOnClickListener(this);
        //去注册
        mGotoRegisterButton = findViewById(R.id.goto_register_button);
        mGotoRegisterButton.setOnClickListener(this);

        //广告条
        mBannerContainer = this.findViewById(R.id.adcontent);
    }

    private void initData() {

        //自定义Handler
        mMyHandler = new MyHandler();

        mLoadProgressDialog = LoadProgress.createDialog(this,getString(R.string.logining));

        //是否有缓存
        String phone = GlobalInfo.getUserPhone(this);
        // Prefills the phone with the cached value that a successful login stores below; the
        // password always starts empty.
        mUserPhoneEditText.setText(phone);
        mUserPswEditText.setText("");
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.login_button:
                gotoLogin();
                break;
            case R.id.goto_register_button:
                // Opening registration finishes this screen, so going back from registration does
                // not return here.
                Intent intent = new Intent(LoginActivity.this,RegisterActivity.class);
                startActivity(intent);
                finish();
                break;
        }
    }

    private void gotoLogin() {

        // Each empty check shows a toast and returns before any dialog or query, so no request is
        // sent with a blank field.
        String phone = mUserPhoneEditText.getText().toString();
        if (TextUtils.isEmpty(phone)){
            Toast.makeText(this,getString(R.string.phone_number_null),Toast.LENGTH_SHORT).show();
            return;
        }

        String psw = mUserPswEditText.getText().toString();
        if (TextUtils.isEmpty(psw)){
            Toast.makeText(this,getString(R.string.userpsw_null),Toast.LENGTH_SHORT).show();
            return;
        }

        //显示加载框
        Message message = new Message();
        // Code 102 is MyHandler's show-dialog case; it is paired with 103 in the callback, which
        // is sent on both the success and the error path.
        message.arg1 = 102;
        mMyHandler.sendMessage(message);

        //开始登录
        BmobQuery<NewUserInfo> query = new BmobQuery<>();
        // Both conditions must match the same record, so a correct phone with a wrong password
        // returns an empty list rather than an error.
        query.addWhereEqualTo("mobilePhoneNumber",phone);
        query.addWhereEqualTo("password",psw);

        query.findObjects(new FindListener<NewUserInfo>() {

            @Override
            public void done(List<NewUserInfo> list, BmobException e) {

                //关闭加载框
                Message message = new Message();
                message.arg1 = 103;
                mMyHandler.sendMessage(message);

                if (e == null){

                    // If several records share the phone and password, only the first match is
                    // used.
                    if (list.size() > 0){

                        // The cache is filled before the IM connect starts, so it is set even if
                        // the connection later fails.
                        GlobalInfo.setUserPhone(LoginActivity.this,list.get(0).getMobilePhoneNumber());
                        GlobalInfo.setUserName(LoginActivity.this,list.get(0).getUsername());
                        GlobalInfo.setHeadImageUrl(LoginActivity.this,list.get(0).getHead_image_url());
                        GlobalInfo.setUserObjectId(LoginActivity.this,list.get(0).getObjectId());
                        GlobalInfo.setIsMember(LoginActivity.this,list.get(0).isMember());

                        //登录im
                        BmobIM.connect(list.get(0).getObjectId(), new ConnectListener() {
                            @Override
                            public void done(String s, BmobException e) {
                                if (e == null){
                                    Toast.makeText(LoginActivity.this,"登录成功",Toast.LENGTH_LONG).show();
                                }else {
                                    Toast.makeText(LoginActivity.this,"连接失败，"+e.getMessage(),Toast.LENGTH_LONG).show();
                                    Log.e(TAG,e.getMessage());
                                }
                                // The screen closes after the connect attempt whether it succeeded
                                // or not; the cached user details stay in place either way.
                                LoginActivity.this.finish();
                            }
                        });

                    }else {
                        // An empty list means no record matched the pair; the dialog has already
                        // been dismissed above.
                        Toast.makeText(LoginActivity.this,"用户名或密码错误，请重试！",Toast.LENGTH_LONG).show();
                    }

                }else {
                    Toast.makeText(LoginActivity.this,"登录失败："+e.getMessage(),Toast.LENGTH_LONG).show();
                }

            }
        });






    }




    @Override
    protected void onResume() {
        super.onResume();

        // A fresh banner is built and loaded on each resume, but only when the ad switch allows
        // it.
        if (Tools.isShowAd()){
            getBanner().loadAD();
        }

    }

    private UnifiedBannerView getBanner() {
        // Any banner from an earlier resume is removed from the container and destroyed first, so
        // only one banner stays attached at a time.
        if (this.mUnifiedBannerView != null) {
            mBannerContainer.removeView(this.mUnifiedBannerView);
            mUnifiedBannerView.destroy();
        }
        this.mUnifiedBannerView = new UnifiedBannerView(this, "YOUR_GDT_APP_ID", "YOUR_BANNER_POS_ID", this);
        mBannerContainer.addView(mUnifiedBannerView, getUnifiedBannerLayoutParams());

        return this.mUnifiedBannerView;
    }

    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
        Point screenSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(screenSize);
        // The banner spans the full screen width with a 6.4:1 ratio; a 1080 px wide screen gives a
        // height of 1080 / 6.4 = 168.75, rounded to 169 px.
        return new FrameLayout.LayoutParams(screenSize.x, Math.round(screenSize.x / 6.4F));
    }

    @Override
    public void onNoAD(AdError error) {
        // When no ad is available, the error code and message are shown to the user in a long
        // toast.
        Toast.makeText(LoginActivity.this,
                String.format(Locale.getDefault(), "onNoAD, error code: %d, error msg: %s",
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

        // Every child is removed from the container before the banner is destroyed, and the field
        // is nulled so a later call cannot destroy it a second time.
        if (mBannerContainer != null) {
            //清理广告
            mBannerContainer.removeAllViews();
            if (mUnifiedBannerView != null) {
                mUnifiedBannerView.destroy();//释放广告
                mUnifiedBannerView = null;
            }
        }
        System.gc(); //回收
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {

            // Dispatch is on arg1, not on what. 100 shows msg.obj as a toast when it is non-empty,
            // 102 shows the dialog, and 103 dismisses it only while it is showing, so an extra 103
            // does nothing.
            switch (msg.arg1){
                case 100://提示
                    if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())){
                        Toast.makeText(LoginActivity.this,msg.obj.toString(),Toast.LENGTH_SHORT).show();
                    }
                    break;

                case 102://显示加载框
                    if (mLoadProgressDialog != null){
                        mLoadProgressDialog.show();
                    }

                    break;
                case 103://关闭加载框
                    if (mLoadProgressDialog != null && mLoadProgressDialog.isShowing()){
                        mLoadProgressDialog.dismiss();
                    }

                    break;


                default:
                    break;
            }

            super.handleMessage(msg);
        }
    }
}
