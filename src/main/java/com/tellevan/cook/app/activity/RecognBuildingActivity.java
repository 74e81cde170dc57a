/*
 * Shows the result of an image recognition that arrives in the launching Intent. initData reads
 * the result type, a JSON result and an image path from the extras, then fills the title, the
 * result text and the thumbnail, and may start loading an interstitial ad. From there the user can
 * enlarge the photo in a full-screen popup, share through WeChat, or publish the photo as a result
 * or as a question. Both publish paths compress the photo with Luban, upload it as a BmobFile and
 * then save a record, while MyHandler shows and hides a progress dialog in response to messages
 * 1000 and 1001. A location request started in onCreate fills mPosition, which the saved records
 * carry, and onDestroy tears down the popups, the location client, the ads and the tip dialog.
 */
package com.tellevan.cook.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bmob.v3.datatype.BmobFile;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UploadFileListener;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bumptech.glide.Glide;
import com.tellevan.cook.app.R;
import com.tellevan.cook.app.constants.GlobalInfo;
import com.tellevan.cook.app.dialog.BaseDialog;
import com.tellevan.cook.app.dialog.MessageDialog;
import com.tellevan.cook.app.model.QuestionLists;
import com.tellevan.cook.app.model.ResultLists;
import com.tellevan.cook.app.tools.AlipayUtil;
import com.tellevan.cook.app.tools.LoadProgress;
import com.tellevan.cook.app.tools.Tools;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.Locale;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Implements four listener interfaces, so the activity itself receives view clicks, location fixes
 * and the callbacks of both the banner and the interstitial ad; each ad callback here is shared by
 * both ad objects.
 */
public class RecognBuildingActivity extends Activity implements View.OnClickListener, BDLocationListener, UnifiedBannerADListener, UnifiedInterstitialADListener {

    private static final String TAG = "RecognBuilding";

    private ImageView mBackImageView = null;		//返回键
    /**
     * Raw JSON text from the extras, parsed once in initData; the code expects the shape
     * {"result":{"landmark":"..."}}.
     */
    private String mResult = "";				//识别获得的结果
    /**
     * Stays empty unless parsing finds a "result" object; an empty value makes gotoRelease refuse
     * to publish, and the value is appended to the share description.
     */
    private String mLandmark = "";				//识别到的地标名称
    private String mImagePath = "";				//识别图片路径
    /**
     * Values 1 to 7 pick the title text in initData; 0 (the default when the extra is missing) or
     * any other value leaves the layout's own title.
     */
    private int mResultType = 0;				//识别结果类型
    private TextView mResultTitleTextView = null;	//标题栏
    private Button mReleaseButton = null;			//发布按钮
    private Button mQuestionButton = null;		//提问按钮
    private ImageView mNativeImageView = null;				//显示图片
    private View mParentView = null;					//PopupWindow的位置依赖于它
    private PopupWindow mImagePopWindow = null;			//显示大图的弹窗
    private ImageView mBigImageView = null;					//显示大图的图像控件
    private TextView mResultTextView = null;			//显示识别结果文本
    private Dialog mLoadProgressDialog = null;			//加载进度指示器
    /**
     * Created in initView on the UI thread, so messages sent from the upload and save callbacks
     * are handled on that thread, where the progress dialog may be touched.
     */
    private MyHandler mMyHandler = null;				//处理消息的Handler

    /**
     * Read from GlobalInfo in initData; while empty, a click on the ad image does nothing.
     */
    private String mTuiAADurl = "";				//推啊广告跳转的URL
    /**
     * Image address for the ad view; while empty, nothing is loaded into mTuiAADImageView.
     */
    private String mTuiAADSucai = "";				//推啊广告素材
    private ImageView mTuiAADImageView = null;			//显示推啊广告

    private BaseDialog mAwardDialog = null;				//打赏窗口
    private Dialog mTipsLoginDialog = null;				//提示登录对话窗口

    public LocationClient mLocationClient = null;	//百度定位地理坐标系统
    /**
     * Empty until the first location fix arrives; records saved before that carry the empty
     * string.
     */
    private String mPosition = "";				//当前位置

    private IWXAPI mIWXAPI = null;
    private Button mShareButton = null;
    private PopupWindow mSharePopWindow = null;
    private RelativeLayout mShareWXSceneTimelineLayout = null;
    private RelativeLayout mShareWXSceneSessionLayout = null;
    private RelativeLayout mCancelShareLayout = null;

    private ViewGroup mBannerContainer = null;
    private UnifiedBannerView mUnifiedBannerView = null;				//创建BannerView
    private UnifiedInterstitialAD mUnifiedInterstitialAD = null;		//定义插屏广告AD
    /**
     * Only onADOpened sets this, and nothing resets it, so once the interstitial has opened, later
     * onADReceive calls no longer show it.
     */
    private boolean mInterstitialOpened = false;		//插屏广告已打开过

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_recogn_building);
        // initView must run before initData, because initData writes into the views and fields
        // that initView looks up.
        initView();
        initData();
        initLocation();

        // Runs in onCreate, so mIWXAPI exists before either share option in onClick can pass it to
        // Tools.gotoShare.
        regToWx();	//注册到微信平台
    }

    private void initView(){
        mBackImageView = findViewById(R.id.go_back_imageView);
        mBackImageView.setOnClickListener(this);

        mShareButton = findViewById(R.id.share_button);
        mShareButton.setOnClickListener(this);
        // The share popup gets its own layout; a tap on its root dismisses it, while its three
        // option rows are routed to this activity's onClick.
        View shareView = LayoutInflater.from(this).inflate(R.layout.select_share_position_layout, null, false);
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSharePopWindow != null){
                    if (mSharePopWindow.isShowing()) {
                        mSharePopWindow.setFocusable(false);
                        mSharePopWindow.dismiss();
                    }
                }
            }
        });
        mSharePopWindow = new PopupWindow(shareView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // PopupWindow needs a non-null background for setOutsideTouchable to dismiss it on outside
        // touches, so an empty BitmapDrawable is set.
        mSharePopWindow.setBackgroundDrawable(new BitmapDrawable());
        mSharePopWindow.setOutsideTouchable(true);
        mSharePopWindow.setTouchable(true);
        mShareWXSceneTimelineLayout = shareView.findViewById(R.id.share_WXSceneTimeline_layout);
        mShareWXSceneTimelineLayout.setOnClickListener(this);
        mShareWXSceneSessionLayout = shareView.findViewById(R.id.share_WXSceneSession_layout);
        mShareWXSceneSessionLayout.setOnClickListener(this);
        mCancelShareLayout = shareView.findViewById(R.id.share_cancel_layout);
        mCancelShareLayout.setOnClickListener(this);

        mResultTitleTextView = findViewById(R.id.result_textView);
        mNativeImageView = findViewById(R.id.native_imageview);
        mNativeImageView.setOnClickListener(this);
        mResultTextView = findViewById(R.id.result_textview);
        mReleaseButton = findViewById(R.id.release_button);
        mReleaseButton.setOnClickListener(this);
        mQuestionButton = findViewById(R.id.question_button);
        mQuestionButton.setOnClickListener(this);

        // One dialog is created here and reused for every publish; MyHandler is the only code that
        // shows or hides it.
        mLoadProgressDialog = LoadProgress.createDialog(this, getString(R.string.dealing));

        mMyHandler = new MyHandler();

        // A separate inflate of the activity layout that is never attached to the window; both
        // popups use it only as the anchor for showAsDropDown.
        mParentView = LayoutInflater.from(this).inflate(R.layout.activity_recogn_building, null, false);
        // The large-image popup: a tap on its root closes it, and mBigImageView is filled only
        // when the thumbnail is clicked.
        View view = LayoutInflater.from(this).inflate(R.layout.activity_show_picture, null, false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mImagePopWindow != null){
                    if (mImagePopWindow.isShowing()) {
                        mImagePopWindow.setFocusable(false);
                        mImagePopWindow.dismiss();
                    }
                }
            }
        });
        mImagePopWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mImagePopWindow.setBackgroundDrawable(new BitmapDrawable());
        mImagePopWindow.setOutsideTouchable(true);
        mImagePopWindow.setTouchable(true);
        mBigImageView = view.findViewById(R.id.show_imageView);

        mTuiAADImageView = findViewById(R.id.tuia_ad_imageview);
        mTuiAADImageView.setOnClickListener(this);
        // Moves the ad image in front of its siblings in the same parent, so overlapping views do
        // not cover it.
        mTuiAADImageView.bringToFront();

        // Holds the banner view; getBanner adds one view here on every onResume, and onDestroy
        // clears it.
        mBannerContainer = this.findViewById(R.id.adcontent);
    }

    private void initData(){
        // Without extras, the title, result text and thumbnail keep their layout defaults and
        // mLandmark stays empty; only the ad image setup below still runs.
        if(getIntent() != null && getIntent().getExtras() != null){
            mResultType = getIntent().getExtras().getInt("PREFERENCES_GLOBAL_COMMON_RESULT_TYPE", 0);
            Log.i(TAG, "mResultType is " + mResultType);
            // For example, a type of 6 shows "地标" as the title, and gotoQuestion later reuses that
            // text in the question title.
            switch (mResultType){
                case 1:
                    mResultTitleTextView.setText("菜品");
                    break;
                case 2:
                    mResultTitleTextView.setText("动物");
                    break;
                case 3:
                    mResultTitleTextView.setText("植物");
                    break;
                case 4:
                    mResultTitleTextView.setText("花卉");
                    break;
                case 5:
                    mResultTitleTextView.setText("果蔬类食材");
                    break;
                case 6:
                    mResultTitleTextView.setText("地标");
                    break;
                case 7:
                    mResultTitleTextView.setText("车辆");
                    break;
                default:
                    break;
            }

            mResult = getIntent().getExtras().getString("PREFERENCES_GLOBAL_COMMON_RESULT", "");
            Log.i(TAG, "mResult is " + mResult);
            try {
                // For input {"result":{"landmark":"X"}}, mLandmark becomes "X" and the view reads
                // "识别到的结果：X"; malformed JSON lands in the catch below, which only logs, so the
                // page stays open with an empty landmark.
                JSONObject resultObj = new JSONObject(mResult);
                JSONObject landmarkJObj = resultObj.optJSONObject("result");
                if(landmarkJObj != null) {
                    mLandmark = landmarkJObj.optString("landmark", "");
                    Log.i(TAG, "landmark is " + mLandmark);
                    mResultTextView.setText("识别到的结果：" + mLandmark);

                    //如果选择显示广告，则显示广告页
                    if (Tools.isShowAd() && Tools.isShowInsertAd(this)) {
                        int showInsertAd = (new Random()).nextInt(3);
                        if (showInsertAd == 1) {
                            getIAD().loadAD();
                        }
                    }
                }else{
                    // When the JSON has no "result" object, the user is told recognition failed
                    // and the activity is closed.
                    Toast.makeText(this, "抱歉，未能正确识别，请重试！", Toast.LENGTH_SHORT).show();
                    // finish only schedules the close, so the image path and the ad image below
                    // are still processed in this call.
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e(TAG, e.getMessage());
            }

            mImagePath = getIntent().getExtras().getString("PREFERENCES_GLOBAL_COMMON_RESULT_IMAGE","");
            Log.i(TAG, "mImagePath is " + mImagePath);
            // An empty path skips the thumbnail, and the thumbnail click later also refuses to
            // open the large view.
            if (!TextUtils.isEmpty(mImagePath)) {
                Glide.with(this).load(mImagePath).into(mNativeImageView);
            }
        }

        mTuiAADurl = GlobalInfo.getTuiAADurl(this);
        Log.i(TAG, "mTuiAADurl is " + mTuiAADurl);
        mTuiAADSucai = GlobalInfo.getTuiAADSucai(this);
        Log.i(TAG, "mTuiAADSucai is " + mTuiAADSucai);
        if(!TextUtils.isEmpty(mTuiAADSucai)) {
            // asGif makes Glide decode the material as an animated GIF, scaled with fitCenter
            // inside the ad view.
            Glide.with(this).load(mTuiAADSucai).asGif().fitCenter().into(mTuiAADImageView);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //显示打赏页
        int showAward = (new Random()).nextInt(5);
        if(showAward == 3){
            mAwardDialog = MessageDialog.show(this,
                    "感谢您的使用，为了帮助我们更好的开发APP，可以给程序员哥哥点打赏吗？",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(mAwardDialog != null){
                                mAwardDialog.dismiss();
                            }
                        }
                    }, R.string.button_no_award,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(mAwardDialog != null){
                                mAwardDialog.dismiss();
                            }
                            gotoAReward();
                        }
                    }, R.string.button_award);
        }
        // Every resume rebuilds the banner; getBanner removes and destroys the previous one first,
        // so the container keeps one banner.
        if (Tools.isShowAd()) {
            getBanner().loadAD();	//显示广告条
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.go_back_imageView:
                finish();
                break;
            case R.id.tuia_ad_imageview:
                // With no stored URL the ad click is ignored; otherwise the URL is passed to
                // HtmlTuiAADActivity under a fixed extra key.
                if(!TextUtils.isEmpty(mTuiAADurl)) {
                    Intent tuiAADIntent = new Intent(this, HtmlTuiAADActivity.class);
                    tuiAADIntent.putExtra("PREFERENCES_GLOBAL_HTML_TUIA_AD", mTuiAADurl);
                    startActivity(tuiAADIntent);
                }
                break;
            case R.id.share_button:
                if(mSharePopWindow != null){
                    // The popup is full-size, so anchoring it at offset 0,0 below the detached
                    // mParentView makes it cover the screen.
                    mSharePopWindow.showAsDropDown(mParentView, 0, 0);
                }
                break;
            case R.id.native_imageview:
                // The thumbnail toggles the large view: a click closes it if open, otherwise loads
                // the same path into the big image and shows it.
                if(mImagePopWindow != null && mImagePopWindow.isShowing()){
                    mImagePopWindow.setFocusable(false);
                    mImagePopWindow.dismiss();
                }else{
                    if(!TextUtils.isEmpty(mImagePath)){
                        Glide.with(this).load(mImagePath).into(mBigImageView);
                        mImagePopWindow.showAsDropDown(mParentView, 0, 0);
                    }
                }
                break;
            case R.id.release_button:
                // Being logged in is judged only by a non-empty stored user name; when it is
                // empty, the left button publishes anonymously and the right one opens
                // LoginActivity without publishing.
                String user_name = GlobalInfo.getUserName(this);
                if(TextUtils.isEmpty(user_name)){
                    mTipsLoginDialog = MessageDialog.show(this,
                            "哎呦，您还没有登录哦",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if(mTipsLoginDialog != null){
                                        mTipsLoginDialog.dismiss();
                                    }
                                    gotoRelease();
                                }
                            }, R.string.button_release_anonymous,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if(mTipsLoginDialog != null){
                                        mTipsLoginDialog.dismiss();
                                    }
                                    Intent loginIntent = new Intent(RecognBuildingActivity.this, LoginActivity.class);
                                    startActivity(loginIntent);
                                }
                            }, R.string.button_goto_login);
                }else{
                    gotoRelease();
                }
                break;
            case R.id.question_button:
                // Same login check as for publishing, but the anonymous button leads to
                // gotoQuestion.
                String questionUserName = GlobalInfo.getUserName(this);
                if(TextUtils.isEmpty(questionUserName)){
                    mTipsLoginDialog = MessageDialog.show(this,
                            "哎呦，您还没有登录哦",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if(mTipsLoginDialog != null){
                                        mTipsLoginDialog.dismiss();
                                    }
                                    gotoQuestion();
                                }
                            }, R.string.button_release_anonymous,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if(mTipsLoginDialog != null){
                                        mTipsLoginDialog.dismiss();
                                    }
                                    Intent loginIntent = new Intent(RecognBuildingActivity.this, LoginActivity.class);
                                    startActivity(loginIntent);
                                }
                            }, R.string.button_goto_login);
                }else{
                    gotoQuestion();
                }
                break;
            case R.id.share_WXSceneTimeline_layout:
                // Each share option closes the share popup first, then hands the shared text, the
                // landmark and the image path to Tools.gotoShare.
                if (mSharePopWindow != null){
                    if (mSharePopWindow.isShowing()) {
                        mSharePopWindow.setFocusable(false);
                        mSharePopWindow.dismiss();
                    }
                }
                Tools.gotoShare(this, mIWXAPI, "http://app.mi.com/details?id=com.tellevan.cook.app", "拍照识物APP", "帮您拍照识别地标景点的APP"+mLandmark, mImagePath, 0);
                break;
            case R.id.share_WXSceneSession_layout:
                if (mSharePopWindow != null){
                    if (mSharePopWindow.isShowing()) {
                        mSharePopWindow.setFocusable(false);
                        mSharePopWindow.dismiss();
                    }
                }
                // Same call as the timeline option except for the final argument, 1 here against 0
                // above.
                Tools.gotoShare(this, mIWXAPI, "http://app.mi.com/details?id=com.tellevan.cook.app", "拍照识物APP", "帮您拍照识别地标景点的APP"+mLandmark, mImagePath, 1);
                break;
            case R.id.share_cancel_layout:
                if (mSharePopWindow != null){
                    if (mSharePopWindow.isShowing()) {
                        mSharePopWindow.setFocusable(false);
                        mSharePopWindow.dismiss();
                    }
                }
                break;
            default:
                break;
        }
    }

    private void gotoRelease(){
        // A publish needs a recognised landmark; with none, only a toast is shown and nothing is
        // uploaded.
        if(!TextUtils.isEmpty(mLandmark)) {
            //向消息处理器发送消息，显示消息窗口
            Message msg = new Message();
            // MyHandler reads only arg1: 1000 shows the progress dialog, and every end of the
            // chain below sends 1001 to hide it.
            msg.arg1 = 1000;
            mMyHandler.sendMessage(msg);

            File file = new File(mImagePath);
            // THIRD_GEAR selects Luban's compression level; onSuccess receives the compressed
            // file, which is what gets uploaded.
            Luban.get(this)
                    .load(file)                     //传人要压缩的图片
                    .putGear(Luban.THIRD_GEAR)      //设定压缩档次
                    .setCompressListener(new OnCompressListener() { //设置回调
                        @Override
                        public void onStart() {
                            // 压缩开始前调用
                            Log.i(TAG, "onStart");
                        }

                        @Override
                        public void onSuccess(File file) {
                            // 压缩成功后调用，返回压缩后的图片文件
                            Log.i(TAG, "onSuccess file is " + file.getName());
                            // Declared final so the upload callback can read its file URL once the
                            // upload has finished.
                            final BmobFile bmobFile = new BmobFile(file);
                            bmobFile.uploadblock(new UploadFileListener() {
                                @Override
                                public void done(BmobException e) {
                                    if(e == null){
                                        ResultLists resultLists = new ResultLists();
                                        resultLists.setUser_name(GlobalInfo.getUserName(RecognBuildingActivity.this));
                                        resultLists.setHead_image_url(GlobalInfo.getHeadImageUrl(RecognBuildingActivity.this));
                                        resultLists.setUser_id(GlobalInfo.getUserObjectId(RecognBuildingActivity.this));
                                        resultLists.setUserID(GlobalInfo.getBmobInstallationId(RecognBuildingActivity.this));

                                        // The uploaded file's URL fills both the baike and native
                                        // image fields, while calorie, similarity score and
                                        // image_url are fixed values.
                                        resultLists.setBaike_url(bmobFile.getFileUrl());
                                        resultLists.setCalorie("0");
                                        resultLists.setDescription("识别结果是：" + mLandmark);
                                        resultLists.setImage_url("http://cdn.example/2018/12/07/88157f1a40cae76f8022ca9f9b6cd0ac.jpg");
                                        resultLists.setName(mLandmark);
                                        resultLists.setSimilar_score("0.99");
                                        resultLists.setNative_image_url(bmobFile.getFileUrl());	//上传成功后可以获取到图片的地址
                                        // Whatever address the last location fix stored, or the
                                        // empty string if no fix has arrived yet.
                                        resultLists.setPosition(mPosition);

                                        resultLists.save(new SaveListener<String>() {
                                            @Override
                                            public void done(String result, BmobException e) {
                                                // The dismiss message is sent before the error
                                                // check, so the dialog closes whether saving
                                                // succeeded or failed.
                                                Message msg = new Message();
                                                msg.arg1 = 1001;
                                                mMyHandler.sendMessage(msg);

                                                if(e == null){
                                                    Toast.makeText(RecognBuildingActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
                                                    // Only a successful save closes the page; on failure
                                                    // the page stays so the user can try again.
                                                    finish();
                                                }else{
                                                    Toast.makeText(RecognBuildingActivity.this, "发布失败：" + e.getMessage(), Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        });
                                    }else{
                                        // An upload error also closes the dialog and shows the SDK
                                        // message, and no record is saved.
                                        Message msg = new Message();
                                        msg.arg1 = 1001;
                                        mMyHandler.sendMessage(msg);

                                        Toast.makeText(RecognBuildingActivity.this, "上传文件失败：" + e.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onProgress(Integer value) {
                                    // 返回的上传进度（百分比）
                                    Log.i(TAG, "value is " + value);
                                }
                            });
                        }

                        @Override
                        public void onError(Throwable e) {
                            // 压缩出错时关闭加载窗口
                            Message msg = new Message();
                            // A compression failure only closes the dialog; no toast is shown and
                            // nothing is uploaded.
                            msg.arg1 = 1001;
                            mMyHandler.sendMessage(msg);
                        }
                    }).launch();    //启动压缩
        }else{
            Toast.makeText(RecognBuildingActivity.this, "抱歉，识别失败不能发布，可以提问哦！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Unlike gotoRelease there is no landmark check, so a question can be posted even when
     * recognition failed, which is what the refusal toast in gotoRelease suggests.
     */
    private void gotoQuestion(){
        //向消息处理器发送消息，显示消息窗口
        Message msg = new Message();
        msg.arg1 = 1000;
        mMyHandler.sendMessage(msg);

        File file = new File(mImagePath);
        Luban.get(this)
                .load(file)                     //传人要压缩的图片
                .putGear(Luban.THIRD_GEAR)      //设定压缩档次
                .setCompressListener(new OnCompressListener() { //设置回调
                    @Override
                    public void onStart() {
                        // 压缩开始前调用
                        Log.i(TAG, "onStart");
                    }

                    @Override
                    public void onSuccess(File file) {
                        // 压缩成功后调用，返回压缩后的图片文件
                        Log.i(TAG, "onSuccess file is " + file.getName());
                        // Declared final so the upload callback can read its URL for the question
                        // record.
                        final BmobFile bmobFile = new BmobFile(file);
                        bmobFile.uploadblock(new UploadFileListener() {
                            @Override
                            public void done(BmobException e) {
                                if(e == null){
                                    QuestionLists questionLists = new QuestionLists();
                                    questionLists.setUser_name(GlobalInfo.getUserName(RecognBuildingActivity.this));
                                    questionLists.setHead_image_url(GlobalInfo.getHeadImageUrl(RecognBuildingActivity.this));
                                    questionLists.setUser_id(GlobalInfo.getUserObjectId(RecognBuildingActivity.this));
                                    questionLists.setUserID(GlobalInfo.getBmobInstallationId(RecognBuildingActivity.this));
                                    // The title embeds the current title text; with result type 2
                                    // it reads "大家帮大家，这是什么动物呀?", and with an unknown type it uses
                                    // the layout's default title.
                                    questionLists.setTitle("大家帮大家，这是什么" + mResultTitleTextView.getText().toString() + "呀?");
                                    questionLists.setNative_image_url(bmobFile.getFileUrl());	//上传成功后可以获取到图片的地址
                                    questionLists.setPosition(mPosition);

                                    questionLists.save(new SaveListener<String>() {
                                        @Override
                                        public void done(String result, BmobException e) {
                                            // Sent before the error check, so the progress dialog
                                            // closes on both save outcomes.
                                            Message msg = new Message();
                                            msg.arg1 = 1001;
                                            mMyHandler.sendMessage(msg);

                                            if(e == null){
                                                Toast.makeText(RecognBuildingActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
                                                finish();
                                            }else{
                                                Toast.makeText(RecognBuildingActivity.this, "发布失败：" + e.getMessage(), Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                                }else{
                                    // Upload errors close the dialog and report the SDK message;
                                    // no question record is saved.
                                    Message msg = new Message();
                                    msg.arg1 = 1001;
                                    mMyHandler.sendMessage(msg);

                                    Toast.makeText(RecognBuildingActivity.this, "上传文件失败：" + e.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onProgress(Integer value) {
                                // 返回的上传进度（百分比）
                                Log.i(TAG, "value is " + value);
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {
                        // 压缩出错时关闭加载窗口
                        Message msg = new Message();
                        // Compression errors only close the dialog, without telling the user.
                        msg.arg1 = 1001;
                        mMyHandler.sendMessage(msg);
                    }
                }).launch();    //启动压缩
    }

    /**
     * 初始化定位服务
     */
    private void initLocation(){
        // Builds the options for the location request and registers this activity as the listener;
        // onDestroy unregisters it and stops the client.
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，设置定位模式，默认高精度
        option.setCoorType("bd09ll");//可选，设置返回经纬度坐标类型，默认gcj02
        /**
         * 可选，设置发起定位请求的间隔，int类型，单位ms
         * 如果设置为0，则代表单次定位，即仅定位一次，默认为0
         * 如果设置非0，需设置1000ms以上才有效
         */
        option.setScanSpan(0);
        // Address output is requested because onReceiveLocation keeps only getAddrStr as
        // mPosition.
        option.setIsNeedAddress(true);
        //在网络定位时有效，指定是否需要地址信息，默认是不需要地址信息的
        option.setOpenGps(true);
        //可选，设置是否使用gps，默认是使用
        option.setLocationNotify(true);
        //设置当GPS有效时按照1S1次频率输出GPS结果，默认false
        option.setIsNeedLocationDescribe(true);
        //在网络定位时有效，指定是否需要位置描述，即在得出的位置信息描述当前位置，例如“在北京天安门附近”
        option.setIsNeedLocationPoiList(true);
        //可选，默认false，设置是否需要POI结果，可以在BDLocation里面获得POI数据
        option.setIgnoreKillProcess(false);
        //定位SDK内部是一个Service，定位请求的线程在此Service中运行
        //设置是否在Stop的时候杀死这个进程，默认（建议）不杀死
        option.SetIgnoreCacheException(false);
        //可选，默认false
        option.setEnableSimulateGps(false);
        //可选，默认false，设置是否需要过滤GPS仿真结果，默认需要
        mLocationClient = new LocationClient(this);
        // Options and listener are attached before start, so the first fix already uses them and
        // reaches onReceiveLocation.
        mLocationClient.setLocOption(option);
        mLocationClient.registerNotifyLocationListener(this);
        mLocationClient.start();
    }
    /**
     * Each fix overwrites mPosition with its address string; latitude and longitude are only
     * logged.
     */
    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        Log.i(TAG, "onReceiveLocation():: AddrStr is " + bdLocation.getAddrStr());
        Log.i(TAG, "onReceiveLocation():: Latitude is " + bdLocation.getLatitude());
        Log.i(TAG, "onReceiveLocation():: Longitude is " + bdLocation.getLongitude());

        mPosition = bdLocation.getAddrStr();
    }

    /**
     * Init UnifiedInterstitialAd
     */
    private UnifiedInterstitialAD getIAD() {
        // Closes and destroys any earlier interstitial before creating a new one, so at most one
        // instance lives in the field that onADReceive and onDestroy use.
        if (mUnifiedInterstitialAD != null) {
            mUnifiedInterstitialAD.close();
            mUnifiedInterstitialAD.destroy();
            mUnifiedInterstitialAD = null;
        }
        // Passes this activity as the listener, so load results come back through onNoAD,
        // onADReceive and onADOpened.
        mUnifiedInterstitialAD = new UnifiedInterstitialAD(this, "YOUR_GDT_APP_ID", "YOUR_INTERSTITIAL_POS_ID", this); // 传入Activity
        return mUnifiedInterstitialAD;
    }

    /**
     * Init UnifiedBannerView
     */
    private UnifiedBannerView getBanner() {
        // The old banner is removed from the container before it is destroyed, so the container
        // never holds a destroyed view.
        if (mUnifiedBannerView != null) {
            mBannerContainer.removeView(mUnifiedBannerView);
            mUnifiedBannerView.destroy();
        }
        // The new banner is added to the container at once, so callers only need to call loadAD on
        // the returned view.
        mUnifiedBannerView = new UnifiedBannerView(this, "YOUR_GDT_APP_ID", "YOUR_BANNER_POS_ID", this);
        mBannerContainer.addView(mUnifiedBannerView, getUnifiedBannerLayoutParams());
        return mUnifiedBannerView;
    }

    /**
     * Width is the full display width and height is width / 6.4 rounded; for a 1080-pixel-wide
     * display that is 168.75, rounded to 169.
     */
    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
        Point screenSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(screenSize);
        return new FrameLayout.LayoutParams(screenSize.x,
                Math.round(screenSize.x / 6.4f));
    }

    @Override
    public void onNoAD(AdError error) {
        // Used by both ad objects; shows the SDK error code and message in a long toast.
        Toast.makeText(this, String.format(Locale.getDefault(),"onNoAD, error code: %d, error msg: %s",
                error.getErrorCode(), error.getErrorMsg()), Toast.LENGTH_LONG).show();
    }

    /**
     * The activity listens to both the banner and the interstitial, so this callback runs for
     * either. Only an existing interstitial that has not opened yet is shown.
     */
    @Override
    public void onADReceive() {
        Log.i(TAG, "onADReceive");
        if(mUnifiedInterstitialAD != null && !mInterstitialOpened) {
            mUnifiedInterstitialAD.show();
        }
    }

    /**
     * Empty override of an Activity callback; pointer capture changes are ignored.
     */
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onADExposure() {
        Log.i(TAG, "onADExposure");
    }


    @Override
    public void onADOpened() {
        // The only place the flag becomes true; it blocks later calls to show the interstitial
        // from onADReceive.
        mInterstitialOpened = true;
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

    private void gotoAReward(){
        // Checks that the Alipay client is installed before starting it with the pay code;
        // otherwise the user gets a toast and nothing else happens.
        if(AlipayUtil.hasInstalledAlipayClient(this)){
            AlipayUtil.startAlipayClient(this, "YOUR_ALIPAY_PAY_CODE");
        }else{
            Toast.makeText(this, "未检测到支付宝，无法实现打赏功能", Toast.LENGTH_SHORT).show();
        }
    }

    private void regToWx(){
        // The third argument asks the WeChat SDK to check the app signature; the same app id is
        // then registered so later share requests can use mIWXAPI.
        mIWXAPI = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        mIWXAPI.registerApp("YOUR_WX_APP_ID");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Back or Home is consumed only while the large image is showing; returning true there
        // closes the popup without finishing the activity, and any other key goes to the default
        // handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) && mImagePopWindow != null && mImagePopWindow.isShowing()) {
            mImagePopWindow.setFocusable(false);
            mImagePopWindow.dismiss();
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    /**
     * Inner class, so it can reach the activity's progress dialog; the no-argument Handler
     * constructor binds it to the looper of the thread that creates it in initView.
     */
    private class MyHandler extends Handler{
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);

            // The code is read from arg1, not what; values other than 1000 and 1001 are ignored.
            switch (msg.arg1) {
                case 1000:
                    if(mLoadProgressDialog != null) {
                        mLoadProgressDialog.show();
                    }
                    break;
                case 1001:
                    // The isShowing check makes an extra 1001 harmless, such as one sent after the
                    // dialog was already closed.
                    if(mLoadProgressDialog != null && mLoadProgressDialog.isShowing()) {
                        mLoadProgressDialog.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Tears down what this activity created: the share popup, the location client, the large
        // image popup, both ads and the tip dialog.
        if(mSharePopWindow != null){
            if (mSharePopWindow.isShowing()) {
                mSharePopWindow.setFocusable(false);
                mSharePopWindow.dismiss();
            }
        }
        if (mLocationClient != null) {
            // The listener is removed before stopping, so no location callback reaches this
            // activity after it is destroyed.
            mLocationClient.unRegisterLocationListener(this);
            mLocationClient.stop();
        }

        if (mImagePopWindow != null && mImagePopWindow.isShowing()){
            mImagePopWindow.dismiss();
        }

        if (mBannerContainer!= null) {
            // Views are removed from the container before the banner is destroyed and its field is
            // cleared.
            mBannerContainer.removeAllViews();

            if (mUnifiedBannerView != null) {
                mUnifiedBannerView.destroy();
                mUnifiedBannerView = null;
            }
        }

        // Same close-and-destroy order as getIAD, after which the field is cleared.
        if(mUnifiedInterstitialAD != null) {
            mUnifiedInterstitialAD.close();
            mUnifiedInterstitialAD.destroy();
            mUnifiedInterstitialAD = null;
        }

        if(mAwardDialog != null){
            mAwardDialog.dismiss();
        }
    }
}
