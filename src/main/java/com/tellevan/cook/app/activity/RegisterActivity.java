/*
 * Collects an avatar, nickname, password and phone number, uploads the chosen image with Bmob,
 * then saves a NewUserInfo record that carries the uploaded file's URL. onClick sends taps to
 * gotoTakePicture, which stores the picked gallery path in mImagePath and previews it, and to
 * gotoRegister, which checks the fields before any network call. Progress is shown and hidden
 * through MyHandler messages: 1000 is posted before the upload, and 1001 after an upload failure
 * or once the save finishes. After a successful save the account details go into GlobalInfo, the
 * IM client connects with the new objectId, and the screen finishes whether or not that connect
 * succeeds. A banner ad is rebuilt on each resume that Tools.isShowAd allows, and it is torn down
 * in onDestroy.
 */
package com.tellevan.cook.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import cn.bmob.v3.datatype.BmobFile;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UploadFileListener;
import cn.finalteam.rxgalleryfinal.RxGalleryFinal;
import cn.finalteam.rxgalleryfinal.bean.MediaBean;
import cn.finalteam.rxgalleryfinal.imageloader.ImageLoaderType;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultDisposable;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageMultipleResultEvent;

import com.tellevan.cook.app.R;
import com.tellevan.cook.app.constants.GlobalInfo;
import com.tellevan.cook.app.dialog.MessageDialog;
import com.tellevan.cook.app.model.NewUserInfo;
import com.tellevan.cook.app.tools.LoadProgress;
import com.tellevan.cook.app.tools.Tools;
import com.tellevan.cook.app.view.CircleImageView;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import java.io.File;
import java.util.List;
import java.util.Locale;

/**
 * Serves as its own click listener for the avatar, register and back-to-login views, and as the
 * listener for banner ad events.
 */
public class RegisterActivity extends Activity implements View.OnClickListener,UnifiedBannerADListener {

    private static final String TAG = "RegisterActivity";
    private CircleImageView mCircleImageView = null;
    /**
     * Preview bitmap of the picked avatar, set only when decoding the picked file succeeds; the
     * upload itself works from mImagePath, not from this bitmap.
     */
    private Bitmap mHeadPhotoBitmap = null;
    /**
     * Original path of the picked avatar. It stays empty until a picture is chosen, and
     * gotoRegister stops with a toast while it is empty.
     */
    private String mImagePath = "";
    /**
     * Kept in a field so that both button listeners of the permission prompt can dismiss it.
     */
    private Dialog mTipsDialog = null;
    private EditText mUserNickEditText = null;
    private EditText mUserNickPswEditText = null;
    private EditText mConfirmPasswordEditText = null;
    private EditText mPhoneNumberEditText = null;
    private Button mRegisterButton = null;
    private Button mBacktoLoginButton = null;
    /**
     * Receives messages from the Bmob callbacks: arg1 1000 shows mLoadProgressDialog and 1001
     * hides it.
     */
    private MyHandler mMyHandler = null;
    private Dialog mLoadProgressDialog = null;

    private ViewGroup mBannerContainer = null;
    private UnifiedBannerView mUnifiedBannerView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_register);
        // initView must run first, because initData sets the default avatar on mCircleImageView
        // and fills the nickname field found there.
        initView();
        initData();
    }

    private void initView(){
        mCircleImageView = findViewById(R.id.headcircle_ImageView);
        mCircleImageView.setOnClickListener(this);
        mUserNickEditText = findViewById(R.id.nickname_editText);
        mUserNickPswEditText = findViewById(R.id.password_editText);
        mConfirmPasswordEditText = findViewById(R.id.confirm_password_editText);
        mPhoneNumberEditText = findViewById(R.id.phone_number_editText);
        mRegisterButton = findViewById(R.id.register_button);
        mRegisterButton.setOnClickListener(this);
        mBacktoLoginButton = findViewById(R.id.backto_login_button);
        mBacktoLoginButton.setOnClickListener(this);
        mBannerContainer = findViewById(R.id.adcontent);
    }

    private void initData(){
        // Created during onCreate on the main thread, so its messages are handled on the UI
        // thread, where the dialog can be shown.
        mMyHandler = new MyHandler();
        mLoadProgressDialog = LoadProgress.createDialog(this,getString(R.string.registering));
        // Shows the bundled head_icon as a placeholder; mImagePath stays empty, so registration
        // still requires a picked image.
        mCircleImageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.head_icon));
        // Prefills the nickname with any name stored earlier through GlobalInfo.
        String username = GlobalInfo.getUserName(this);
        mUserNickEditText.setText(username);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.headcircle_ImageView:
                //跳转至选择图片界面
                gotoTakePicture();
                break;

            case R.id.register_button:
                //注册
                gotoRegister();
                break;

            case R.id.backto_login_button:
                //返回登录
                Intent intent = new Intent(RegisterActivity.this,LoginActivity.class);
                startActivity(intent);
                finish();
                break;

            default:
                break;
        }
    }

    private void gotoTakePicture(){
        //有相机权限时打开图库选择一张头像
        if(Tools.isCameraCanUse()){
            // multiple() with maxSize(1) limits the result to one image, but the callback still
            // receives it as a list.
            RxGalleryFinal
                    .with(this)
                    .image()
                    .multiple()
                    .maxSize(1)
                    .imageLoader(ImageLoaderType.GLIDE)
                    .subscribe(new RxBusResultDisposable<ImageMultipleResultEvent>(){
                        @Override
                        protected void onEvent(ImageMultipleResultEvent imageMultipleResultEvent) throws Exception {
                            List<MediaBean> mediaBeans = imageMultipleResultEvent.getResult();
                            // An empty result leaves mImagePath and the current preview unchanged.
                            if(mediaBeans.size() > 0){
                                mImagePath = mediaBeans.get(0).getOriginalPath();
                                Log.i(TAG,"mImagePath is " + mImagePath);
                                if(!TextUtils.isEmpty(mImagePath)){
                                    // decodeFile returns null for an unreadable or non-image file;
                                    // in that case the old preview stays, although mImagePath
                                    // already holds the new path.
                                    mHeadPhotoBitmap = BitmapFactory.decodeFile(mImagePath);
                                    if(mHeadPhotoBitmap != null){
                                        mCircleImageView.setImageBitmap(mHeadPhotoBitmap);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onComplete() {
                            super.onComplete();
                        }
                    })
                    .openGallery();
        }else{
            //没有相机权限
            mTipsDialog = MessageDialog.show(this, "没相机权限，请到应用程序权限管理开启权限",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(mTipsDialog != null){
                                mTipsDialog.dismiss();
                            }
                        }
                    }, R.string.button_cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(mTipsDialog != null){
                                mTipsDialog.dismiss();
                            }
                            Tools.getAppDetailSettingIntent(RegisterActivity.this);
                        }
                    }, R.string.button_sure);
        }
    }

    /**
     * Checks, in order, the avatar, nickname, password, confirmation match and length, and stops
     * at the first failure with a toast. The phone number is not checked and may be empty. After
     * that it shows progress and chains the avatar upload, the record save and the IM connect as
     * nested callbacks, so each step runs only after the previous one succeeds.
     */
    private void gotoRegister(){
        //第一步，判断是否设置头像
        if(TextUtils.isEmpty(mImagePath)){
            Toast.makeText(RegisterActivity.this,getString(R.string.user_headview_null),Toast.LENGTH_SHORT).show();
            return;
        }

        final String name = mUserNickEditText.getText().toString();
        if(TextUtils.isEmpty(name)){
            Toast.makeText(RegisterActivity.this,getString(R.string.username_null),Toast.LENGTH_SHORT).show();
            return;
        }
        final String password = mUserNickPswEditText.getText().toString();
        if(TextUtils.isEmpty(password)){
            Toast.makeText(RegisterActivity.this,getString(R.string.userpsw_null),Toast.LENGTH_SHORT).show();
            return;
        }
        String confirmPassword = mConfirmPasswordEditText.getText().toString();
        // A mismatch clears both password fields, so the user types the pair again from scratch.
        if(!confirmPassword.equals(password)){
            Toast.makeText(RegisterActivity.this,getString(R.string.userpsw_not_same),Toast.LENGTH_SHORT).show();
            mUserNickPswEditText.setText("");
            mConfirmPasswordEditText.setText("");
            return;
        }
        // The length is checked after equality, so one field's length applies to both. The
        // password needs at least 8 characters: "abcd1234" and longer pass, while 7 characters
        // fail and clear both fields.
        if(confirmPassword.length() < 8){
            Toast.makeText(RegisterActivity.this,getString(R.string.userpsw_not_length),Toast.LENGTH_SHORT).show();
            mUserNickPswEditText.setText("");
            mConfirmPasswordEditText.setText("");
            return;
        }
        final String phone = mPhoneNumberEditText.getText().toString();
        // Shows the progress dialog before the upload starts; each path below that ends the
        // request sends 1001 to hide it again.
        Message message = new Message();
        message.arg1 = 1000;
        mMyHandler.sendMessage(message);
        File localFile= new File(mImagePath);
        // The record is built only after uploadblock reports success, because getFileUrl is what
        // gets stored as the head image URL.
        final BmobFile bmobFile = new BmobFile(localFile);
        bmobFile.uploadblock(new UploadFileListener() {
            @Override
            public void done(BmobException e) {
                if (e == null) {
                    //先将头像上传，获取地址以后，再将其保存在数据库表中
                    NewUserInfo newUserInfo = new NewUserInfo();
                    newUserInfo.setUsername(name);
                    newUserInfo.setHead_image_url(bmobFile.getFileUrl());
                    newUserInfo.setPassword(password);
                    newUserInfo.setMobilePhoneNumber(phone);
                    newUserInfo.save(new SaveListener<String>() {
                        @Override
                        public void done(String objectId, BmobException e) {
                            // 1001 is sent before the error is checked, so the dialog hides
                            // whether the save succeeded or failed.
                            Message message = new Message();
                            message.arg1 = 1001;
                            mMyHandler.sendMessage(message);
                            if(e == null){
                                //注册成功
                                GlobalInfo.setUserName(RegisterActivity.this,name);
                                GlobalInfo.setHeadImageUrl(RegisterActivity.this,bmobFile.getFileUrl());
                                GlobalInfo.setUserPhone(RegisterActivity.this,phone);
                                GlobalInfo.setUserObjectId(RegisterActivity.this,objectId);
                                GlobalInfo.setIsMember(RegisterActivity.this,false);
                                // Connects the IM client with the objectId returned by the save.
                                // finish() runs in both branches, so a failed connect still closes
                                // the screen after the account has been stored locally.
                                BmobIM.connect(objectId, new ConnectListener() {
                                    @Override
                                    public void done(String s, BmobException e) {
                                        if(e ==null){
                                            Toast.makeText(RegisterActivity.this,"注册成功",Toast.LENGTH_LONG).show();
                                        }else{
                                            Toast.makeText(RegisterActivity.this,"连接失败，"+e.getMessage(),Toast.LENGTH_LONG).show();
                                            Log.e(TAG,e.getMessage());
                                        }
                                        finish();
                                    }
                                });

                            }else{
                                //注册失败
                                if(e.getMessage().contains("duplicate")){
                                    Toast.makeText(RegisterActivity.this,"注册失败：" + "用户名或手机号已被注册，请修改！",Toast.LENGTH_SHORT).show();
                                }else{
                                    Toast.makeText(RegisterActivity.this,"注册失败：" + e.getMessage(),Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });
                } else {
                    // Upload failure: hides the dialog, and no user record is saved.
                    Message message = new Message();
                    message.arg1 = 1001;
                    mMyHandler.sendMessage(message);
                    Toast.makeText(RegisterActivity.this, "上传头像失败：" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onProgress(Integer value) {
                // 返回的上传进度（百分比）
                Log.i(TAG,"value is " + value);
            }
        });
    }

    /**
     * Uses the default Handler constructor and is created on the main thread, so show and dismiss
     * run on the UI thread no matter which thread posts.
     */
    private class MyHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.arg1){
                case 1000:
                    if(mLoadProgressDialog != null){
                        mLoadProgressDialog.show();
                    }
                    break;

                case 1001:
                    // Dismiss is skipped once the activity is finishing, and when the dialog is
                    // not currently showing.
                    if(!isFinishing() && mLoadProgressDialog != null &&  mLoadProgressDialog.isShowing()){
                        mLoadProgressDialog.dismiss();
                    }
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume that passes Tools.isShowAd builds a fresh banner and starts loading it.
        if (Tools.isShowAd()) {
            getBanner().loadAD();
        }
    }

    /**
     * 获取联盟Banner广告2.0
     */
    private UnifiedBannerView getBanner() {
        // Removes and destroys the previous banner first, so repeated resumes leave only one
        // banner in the container.
        if (mUnifiedBannerView != null) {
            mBannerContainer.removeView(mUnifiedBannerView);
            mUnifiedBannerView.destroy();
        }
        mUnifiedBannerView = new UnifiedBannerView(this, "YOUR_GDT_APP_ID", "YOUR_BANNER_POS_ID", this);
        mBannerContainer.addView(mUnifiedBannerView, getUnifiedBannerLayoutParams());
        return mUnifiedBannerView;
    }

    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
        Point screenSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(screenSize);
        // Uses the full screen width, with height equal to width divided by 6.4 and rounded. For
        // example, a 1080-pixel-wide screen gives 1080 / 6.4 = 168.75, which rounds to 169.
        return new FrameLayout.LayoutParams(screenSize.x, Math.round(screenSize.x / 6.4f));
        // 广点通自适应banner规则，宽高比 6.4:1
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    @Override
    public void onNoAD(AdError adError) {
        // A missing ad is shown to the user as a long toast with the error code and message.
        Toast.makeText(this,
                String.format(Locale.getDefault(), "onNoAD, error code: %d, error msg: %s",
                        adError.getErrorCode(), adError.getErrorMsg()), Toast.LENGTH_LONG).show();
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
        // The banner is destroyed and the field cleared only when the container was found in the
        // layout.
        if (mBannerContainer != null) {
            mBannerContainer.removeAllViews();
            if (mUnifiedBannerView != null) {
                mUnifiedBannerView.destroy();
                mUnifiedBannerView = null;
            }
        }
        // Only asks the runtime for a collection; the runtime may ignore the request.
        System.gc();
    }
}
