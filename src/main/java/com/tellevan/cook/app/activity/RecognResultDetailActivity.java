/*
 * Shows one recognition result passed in through Intent extras (name, similarity as a percentage,
 * description, calorie and picture). From it the user can open a web page about the result,
 * enlarge the picture, share it to WeChat, search recipes, or publish the captured image to the
 * Bmob backend as a result post or as a question. Publishing compresses the local image with
 * Luban, uploads it, then saves a record that carries the uploaded file URL and the address from a
 * single Baidu location request; a Handler shows a progress dialog before this work and hides it
 * afterwards. Banner ads are rebuilt on every resume and an interstitial is loaded by chance, and
 * both report back to this activity as their listener.
 */
package com.tellevan.cook.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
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
import com.tellevan.cook.app.model.CommonResultModel;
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
import com.squareup.picasso.Picasso;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.Locale;
import java.util.Random;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * One object takes the view clicks, the location result and the ad callbacks of both banner and
 * interstitial. Callbacks such as onNoAD and onADReceive therefore fire for either ad kind.
 */
public class RecognResultDetailActivity extends Activity implements View.OnClickListener ,
        BDLocationListener, UnifiedBannerADListener,
        UnifiedInterstitialADListener {
    private ImageView mBackImageView = null;
    private static final String TAG = "RecognResultDetail";
    /**
     * Result passed in by the caller under the key PREFERENCES_GLOBAL_REC_RESULT_DETAIL; every
     * display, share and publish path reads from it.
     */
    private CommonResultModel mResultModel = null;
    /**
     * Local file of the captured picture; it is what gets compressed and uploaded on publish and
     * handed to the share call, while the displayed picture comes from the model's image URL.
     */
    private String mImagePath  = "";
    private TextView nameTextView,similarTextView,descriptionTextView, gotobaike_tv,calorieTextView;
    private RelativeLayout calorieLayout;
    private ImageView imageImageView;
    /**
     * 1 shows the recipe search button; any other value, including the default 0 when the extra is
     * absent, hides it.
     */
    private int mResultType = 0;
    /**
     * A second, separately inflated copy of this screen's layout, used only as the anchor for
     * showAsDropDown of both full-screen popups.
     */
    private View mParentView = null;
    private PopupWindow mImagePopWindow = null;
    private ImageView mBigImageView = null;
    private Button mSeeCookBtn = null;
    private IWXAPI mIWXAPI = null;
    private Button mShareButton = null;
    private PopupWindow mSharePopWindow = null;
    private RelativeLayout mShareWXSceneTimelineLayout = null;
    private RelativeLayout mShareWXSceneSessionLayout = null;
    private RelativeLayout mCancelShareLayout = null;
    private Dialog mAwardDialog = null;
    private Dialog mLoadProgressDialog = null;
    /**
     * Created in initView on the UI thread, so it posts to that thread; arg1 1000 shows and 1001
     * hides the progress dialog.
     */
    private MyHandler mMyHandler = null;
    private String mTuiAADurl = "";
    private String mTuiAADSucai = "";
    private ImageView mTuiAADImageView = null;
    private Dialog mTipsLoginDialog = null;
    public LocationClient mLocationClient  = null;
    /**
     * Stays empty until onReceiveLocation runs, so a post published before the location arrives
     * saves an empty position.
     */
    private String mPosition = "";
    private ViewGroup mBannerContainer;
    private UnifiedBannerView mUnifiedBannerView = null;
    private UnifiedInterstitialAD mUnifiedInterstitialAD = null;
    /**
     * Set once an interstitial opens and never cleared, so later onADReceive calls in this
     * activity no longer show an interstitial.
     */
    private boolean mInterstitialOpened = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must precede setContentView; requesting a window feature after content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_recogn_result_detail);

        // initView must run first: initData writes into the text and image views it looks up, and
        // the location callback may later be used by publishing.
        initView();

        initData();

        initLocation();

        regToWx();
    }

    private void initView() {
        mBackImageView = findViewById(R.id.go_back_imageView);
        mBackImageView.setOnClickListener(this);

        mShareButton = findViewById(R.id.share_button);
        mShareButton.setOnClickListener(this);
        // Inflated with no parent; it fills the whole popup, so a tap on any part that is not one
        // of the three option layouts lands here and closes the share menu.
        View shareView = LayoutInflater.from(RecognResultDetailActivity.this).
                inflate(R.layout.select_share_position_layout,null,false);
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if((mSharePopWindow != null) && mSharePopWindow.isShowing()){
                    mSharePopWindow.setFocusable(false);
                    mSharePopWindow.dismiss();
                }
            }
        });
        mSharePopWindow = new PopupWindow(shareView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        // A background drawable is set so that setOutsideTouchable takes effect and touches
        // outside the popup dismiss it.
        mSharePopWindow.setBackgroundDrawable(new BitmapDrawable());
        mSharePopWindow.setOutsideTouchable(true);
        mSharePopWindow.setTouchable(true);

        mShareWXSceneTimelineLayout = shareView.findViewById(R.id.share_WXSceneTimeline_layout);
        mShareWXSceneTimelineLayout.setOnClickListener(this);

        mShareWXSceneSessionLayout = shareView.findViewById(R.id.share_WXSceneSession_layout);
        mShareWXSceneSessionLayout.setOnClickListener(this);

        mCancelShareLayout = shareView.findViewById(R.id.share_cancel_layout);
        mCancelShareLayout.setOnClickListener(this);
        nameTextView = findViewById(R.id.name_TextView);
        similarTextView = findViewById(R.id.similar_TextView);
        descriptionTextView = findViewById(R.id.description_TextView);
        descriptionTextView.setOnClickListener(this);
        calorieTextView = findViewById(R.id.calorie_TextView);
        calorieLayout = findViewById(R.id.calorie_layout);
        gotobaike_tv = findViewById(R.id.tips_TextView);
        gotobaike_tv.setOnClickListener(this);
        mSeeCookBtn = findViewById(R.id.see_cook_btn);
        mSeeCookBtn.setOnClickListener(this);
        findViewById(R.id.release_button).setOnClickListener(this);
        findViewById(R.id.question_button).setOnClickListener(this);
        imageImageView = findViewById(R.id.image_ImageView);
        imageImageView.setOnClickListener(this);

        // Not the view shown on screen; a separate inflation serving only as the popup anchor.
        mParentView = LayoutInflater.from(RecognResultDetailActivity.this).inflate(R.layout.activity_recogn_result_detail,null,false);
        View pictureView = LayoutInflater.from(RecognResultDetailActivity.this).
                inflate(R.layout.activity_show_picture,null,false);
        // Tapping anywhere on the enlarged-picture popup closes it, matching the click handling of
        // show_imageView below.
        pictureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if((mImagePopWindow != null) && mImagePopWindow.isShowing()){
                    mImagePopWindow.setFocusable(false);
                    mImagePopWindow.dismiss();
                }
            }
        });
        mImagePopWindow = new PopupWindow(pictureView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        mImagePopWindow.setBackgroundDrawable(new BitmapDrawable());
        mImagePopWindow.setOutsideTouchable(true);
        mImagePopWindow.setTouchable(true);

        mBigImageView = pictureView.findViewById(R.id.show_imageView);
        mBigImageView.setOnClickListener(this);
        mLoadProgressDialog = LoadProgress.createDialog(this,getString(R.string.dealing));
        mMyHandler = new MyHandler();
        mTuiAADImageView = findViewById(R.id.tuia_ad_imageview);
        mTuiAADImageView.setOnClickListener(this);
        // Raised above sibling views so the floating ad image stays clickable over the rest of the
        // layout.
        mTuiAADImageView.bringToFront();
        mBannerContainer = this.findViewById(R.id.adcontent);
    }

    private void initData(){
        // With no extras nothing is shown from the model, but the ad image URLs below are still
        // loaded.
        if(getIntent() != null){
            if(getIntent().getExtras() != null){
                mResultModel = (CommonResultModel)getIntent().getExtras().getSerializable("PREFERENCES_GLOBAL_REC_RESULT_DETAIL");
                mImagePath = getIntent().getExtras().getString("PREFERENCES_GLOBAL_COMMON_RESULT_IMAGE","");
                mResultType = getIntent().getExtras().getInt("PREFERENCES_GLOBAL_COMMON_RESULT_TYPE",0);

                if(mResultType == 1){//做菜
                    mSeeCookBtn.setVisibility(View.VISIBLE);
                }else{//识物
                    mSeeCookBtn.setVisibility(View.GONE);
                }
                nameTextView.setText(mResultModel.getName());
                // Score arrives as a string fraction; for example "0.5" parses to 0.5 and is
                // displayed as "50.0%". A string that is not a number makes parseFloat throw
                // NumberFormatException.
                float score = Float.parseFloat(mResultModel.getSimilar_score());
                Log.i(TAG,"score is " + score);
                similarTextView.setText(score * 100 + "%");
                descriptionTextView.setText(mResultModel.getDescription());//直接显示
                if(TextUtils.isEmpty(mResultModel.getCalorie())){
                    calorieLayout.setVisibility(View.GONE);
                }else{
                    // Example: a calorie of "52" is shown as "52/100g"; an empty or null calorie
                    // hides the whole row instead.
                    calorieTextView.setText(mResultModel.getCalorie() + "/100g");
                    calorieLayout.setVisibility(View.VISIBLE);
                }
                if(!TextUtils.isEmpty(mResultModel.getImage_url())){
                    // Thumbnail is fetched at 350x220 with the background drawable shown until it
                    // loads; without a URL the same drawable stays as the picture.
                    Picasso.with(this).load(mResultModel.getImage_url())
                            .placeholder(getResources().getDrawable(R.drawable.app_ad_background))
                            .resize(350,220)
                            .into(imageImageView);
                }else{
                    imageImageView.setImageDrawable(getResources().getDrawable(R.drawable.app_ad_background));
                }
                // Interstitial is requested only when both ad switches allow it and then on one
                // draw in five: nextInt(5) returns 0 to 4 and only 3 triggers loading. Showing
                // happens later in onADReceive.
                if(Tools.isShowAd()) {
                    if((Tools.isShowInsertAd(this))){
                        if(new Random().nextInt(5) == 3){
                            getIAD().loadAD();
                        }
                    }
                }
            }
        }
        mTuiAADurl = GlobalInfo.getTuiAADurl(this);
        Log.i(TAG,"mTuiAADurl is " + mTuiAADurl);

        mTuiAADSucai = GlobalInfo.getTuiAADSucai(this);
        Log.i(TAG,"mTuiAADSucai is " + mTuiAADSucai);
        // When the ad material is non-empty it is loaded as an animated GIF; otherwise the ad
        // image keeps its layout default.
        if(!TextUtils.isEmpty(mTuiAADSucai)){
            Glide.with(this).load(mTuiAADSucai).asGif().fitCenter().into(mTuiAADImageView);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.go_back_imageView:
                finish();
                break;
            // Both the description text and the tips text open the same external page about the
            // result.
            case R.id.description_TextView:
            case R.id.tips_TextView:
                gotoBaike();
                break;
            case R.id.tuia_ad_imageview:
                // Nothing happens on tap until an ad URL has been stored in GlobalInfo.
                if(!TextUtils.isEmpty(mTuiAADurl)){
                    Intent tuiAADIntent = new Intent(this,HtmlTuiAADActivity.class);
                    tuiAADIntent.putExtra("PREFERENCES_GLOBAL_HTML_TUIA_AD",mTuiAADurl);
                    startActivity(tuiAADIntent);
                }
                break;
            case R.id.share_button:
                if(mSharePopWindow != null){
                    mSharePopWindow.showAsDropDown(mParentView,0,0);
                }
                break;
            case R.id.release_button:
                gotoRelease();
                break;
            case R.id.question_button:
                gotoQuestion();
                break;
            case R.id.see_cook_btn:
                Intent intent = new Intent(this,SearchCookByNameActivity.class);
                // Searches recipes by the recognized name; the button is visible only when
                // mResultType is 1.
                intent.putExtra("PREFERENCES_GLOBAL_COOK_KEYWORD",mResultModel.getName());
                startActivity(intent);
                break;
            case R.id.image_ImageView:
                // Tapping the thumbnail toggles the popup: it closes an open one, and otherwise
                // loads the full-size image into it and shows it. When there is no image URL,
                // nothing opens.
                if((mImagePopWindow != null) && mImagePopWindow.isShowing()){
                    mImagePopWindow.setFocusable(false);
                    mImagePopWindow.dismiss();
                }else{
                    if(!TextUtils.isEmpty(mResultModel.getImage_url())){
                        Picasso.with(this).load(mResultModel.getImage_url())
                                .placeholder(getResources().getDrawable(R.drawable.app_ad_background))
                                .into(mBigImageView);
                        mImagePopWindow.showAsDropDown(mParentView, 0, 0);
                    }
                }
                break;
            case R.id.show_imageView:
                if((mImagePopWindow != null) && mImagePopWindow.isShowing()){
                    mImagePopWindow.setFocusable(false);
                    mImagePopWindow.dismiss();
                }
                break;
            case R.id.share_WXSceneTimeline_layout:{
                // Menu is closed before sharing so it is not left over the screen when control
                // comes back. The description shares the raw score string (for example "0.5", not
                // "50.0%") followed by the name.
                if((mSharePopWindow != null) && mSharePopWindow.isShowing()) {
                    mSharePopWindow.setFocusable(false);
                    mSharePopWindow.dismiss();
                }
                Tools.gotoShare(this,mIWXAPI,
                        "http://app.mi.com/details?id=com.tellevan.cook.app","拍照识物APP",
                        "帮您识别动植物、菜品、花卉、果蔬食材、地标景点、和车型等。" + mResultModel.getSimilar_score() + " , " + mResultModel.getName()
                        ,mImagePath ,0);
                break;
            }
            case R.id.share_WXSceneSession_layout:{
                if((mSharePopWindow != null) && mSharePopWindow.isShowing()){
                    mSharePopWindow.setFocusable(false);
                    mSharePopWindow.dismiss();
                }
                // Same share as the other layout except for the final argument, 1 instead of 0,
                // which Tools.gotoShare receives.
                Tools.gotoShare(this,mIWXAPI,
                        "http://app.mi.com/details?id=com.tellevan.cook.app","拍照识物APP",
                        "帮您识别动植物、菜品、花卉、果蔬食材、地标景点、和车型等。" + mResultModel.getSimilar_score() + " , " + mResultModel.getName()
                        ,mImagePath ,1);
                break;
            }
            case R.id.share_cancel_layout:{
                if((mSharePopWindow != null) && mSharePopWindow.isShowing()){
                    mSharePopWindow.setFocusable(false);
                    mSharePopWindow.dismiss();
                }
                break;
            }
        }
    }

    private void gotoBaike(){
        // Skips results whose name is the placeholder 未知. When the model has no encyclopedia URL,
        // a web search query is built by appending the name unencoded; otherwise the stored URL is
        // opened. Both are opened as ACTION_VIEW.
        if((mResultModel != null) && (!mResultModel.getName().equals("未知"))){
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            if(TextUtils.isEmpty(mResultModel.getBaike_url())){
                intent.setData(Uri.parse("https://www.baidu.com/s?wd=" + mResultModel.getName()));
            }else{
                intent.setData(Uri.parse(mResultModel.getBaike_url()));
            }
            startActivity(intent);
        }
    }

    private void gotoRelease(){
        // Only named results may be published as a result post; unrecognized ones are turned away
        // with a toast pointing to the question flow.
        if(!mResultModel.getName().equals("未知")){
            // Progress dialog is shown through the handler before the asynchronous compress and
            // upload start; each path that finishes the upload or save sends 1001 to hide it.
            Message message = new Message();
            message.arg1 = 1000;
            mMyHandler.sendMessage(message);

            File file = new File(mImagePath);
            // Luban compresses the file at THIRD_GEAR and calls onSuccess with the compressed
            // file, which is the one uploaded, not the original at mImagePath.
            Luban.get(this)
                    .load(file)
                    .putGear(Luban.THIRD_GEAR)
                    .setCompressListener(new OnCompressListener(){
                        @Override
                        public void onStart() {
                            Log.i(TAG,"onStart");
                        }

                        @Override
                        public void onSuccess(File file) {
                            Log.i(TAG,"onSuccess file is " + file.getName());
                            // bmobFile is final so the nested callback can read the uploaded file
                            // URL from it after the upload completes.
                            final BmobFile bmobFile = new BmobFile(file);
                            bmobFile.uploadblock(new UploadFileListener() {
                                @Override
                                public void done(BmobException e) {
                                    if(e==null){
                                        // Record copies every model field and adds the current
                                        // user's name, avatar, object id and installation id. It
                                        // also stores the uploaded image URL and the last known
                                        // address.
                                        final ResultLists resultLists = new ResultLists();
                                        resultLists.setUser_name(GlobalInfo.getUserName(RecognResultDetailActivity.this));
                                        resultLists.setHead_image_url(GlobalInfo.getHeadImageUrl(RecognResultDetailActivity.this));
                                        resultLists.setUser_id(GlobalInfo.getUserObjectId(RecognResultDetailActivity.this));
                                        resultLists.setUserID(GlobalInfo.getBmobInstallationId(RecognResultDetailActivity.this));
                                        resultLists.setBaike_url(mResultModel.getBaike_url());
                                        resultLists.setCalorie(mResultModel.getCalorie());
                                        resultLists.setDescription(mResultModel.getDescription());
                                        resultLists.setImage_url(mResultModel.getImage_url());
                                        resultLists.setName(mResultModel.getName());
                                        resultLists.setSimilar_score(mResultModel.getSimilar_score());

                                        resultLists.setNative_image_url(bmobFile.getFileUrl());
                                        resultLists.setPosition(mPosition);

                                        resultLists.save(new SaveListener<String>() {
                                            @Override
                                            public void done(String s, BmobException e) {
                                                // Dialog is hidden whether the save succeeded or
                                                // failed; only success closes this screen.
                                                Message message = new Message();
                                                message.arg1 = 1001;
                                                mMyHandler.sendMessage(message);
                                                if(e==null){
                                                    Toast.makeText(RecognResultDetailActivity.this,"发布成功",
                                                            Toast.LENGTH_SHORT).show();
                                                    finish();
                                                }else{
                                                    Toast.makeText(RecognResultDetailActivity.this,"发布失败：" + e.getMessage(),
                                                            Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        });
                                    }else{
                                        // An upload failure also hides the dialog and reports the
                                        // error text; no record is saved.
                                        Message message = new Message();
                                        message.arg1 = 1001;
                                        mMyHandler.sendMessage(message);
                                        Toast.makeText(RecognResultDetailActivity.this,"上传文件失败：" + e.getMessage(),
                                                Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onProgress(Integer value) {
                                    Log.i(TAG,"value is " + value);
                                }
                            });
                        }

                        @Override
                        public void onError(Throwable e) {}
                    }).launch();
        }else{
            Toast.makeText(this,"抱歉，识别失败不能发布，可以提问哦！",Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Same compress, upload and save sequence as gotoRelease, but it has no check on the name and
     * saves a question. The question carries only the user fields, a fixed title, the uploaded
     * image URL and the position; none of the result fields are copied.
     */
    private void gotoQuestion(){
        Message message = new Message();
        message.arg1 = 1000;
        mMyHandler.sendMessage(message);

        File file = new File(mImagePath);
        Luban.get(this)
                .load(file)
                .putGear(Luban.THIRD_GEAR)
                .setCompressListener(new OnCompressListener(){
                    @Override
                    public void onStart() {
                        Log.i(TAG,"onStart");
                    }

                    @Override
                    public void onSuccess(File file) {
                        Log.i(TAG,"onSuccess file is " + file.getName());
                        final BmobFile bmobFile = new BmobFile(file);
                        bmobFile.uploadblock(new UploadFileListener() {
                            @Override
                            public void done(BmobException e) {
                                if(e==null){
                                    // Unlike ResultLists in gotoRelease, no installation id is set
                                    // on the question.
                                    QuestionLists questionLists = new QuestionLists();
                                    questionLists.setUser_name(GlobalInfo.getUserName(RecognResultDetailActivity.this));
                                    questionLists.setHead_image_url(GlobalInfo.getHeadImageUrl(RecognResultDetailActivity.this));
                                    questionLists.setUser_id(GlobalInfo.getUserObjectId(RecognResultDetailActivity.this));
                                    questionLists.setTitle("大家帮大家，这是什么?");

                                    questionLists.setNative_image_url(bmobFile.getFileUrl());
                                    questionLists.setPosition(mPosition);

                                    questionLists.save(new SaveListener<String>() {
                                        @Override
                                        public void done(String s, BmobException e) {
                                            Message message = new Message();
                                            message.arg1 = 1001;
                                            mMyHandler.sendMessage(message);
                                            if(e==null){
                                                Toast.makeText(RecognResultDetailActivity.this,"发布成功",
                                                        Toast.LENGTH_SHORT).show();
                                                finish();
                                            }else{
                                                Toast.makeText(RecognResultDetailActivity.this,"发布失败：" + e.getMessage(),
                                                        Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                                }else{
                                    Message message = new Message();
                                    message.arg1 = 1001;
                                    mMyHandler.sendMessage(message);
                                    Toast.makeText(RecognResultDetailActivity.this,"上传文件失败：" + e.getMessage(),
                                            Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onProgress(Integer value) {
                                Log.i(TAG,"value is " + value);
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {}
                }).launch();
    }



    /**
     * Requests a single fix with address text; the result is delivered to onReceiveLocation on
     * this activity, and the client is stopped in onDestroy.
     */
    private void initLocation(){
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//高精度定位模式
        option.setCoorType("bd09ll");//返回的定位结果坐标系
        option.setScanSpan(0);//仅定位一次
        option.setIsNeedAddress(true);//需要地址信息
        option.setOpenGps(true);//使用gps
        option.setLocationNotify(true);
        option.setIsNeedLocationDescribe(true);//需要位置语义化结果
        option.setIsNeedLocationPoiList(true);//需要POI结果
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);
        mLocationClient = new LocationClient(this);
        mLocationClient.setLocOption(option);
        // Registered before start so the first result is not missed.
        mLocationClient.registerNotifyLocationListener(this);
        mLocationClient.start();
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        Log.i(TAG,"onReceiveLocation"+"():: AddrStr is " + bdLocation.getAddrStr());
        Log.i(TAG,"onReceiveLocation"+"():: Latitude is " + bdLocation.getLatitude());
        Log.i(TAG,"onReceiveLocation"+"():: Longitude is " + bdLocation.getLongitude());

        // Keeps only the address string; latitude and longitude are logged but not stored. Each
        // later callback overwrites the value.
        mPosition = bdLocation.getAddrStr();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this screen replaces the banner with a freshly
        // loaded one.
        if(Tools.isShowAd()) {
            getBanner().loadAD();
        }
    }

    /**
     * Closes and destroys any previous interstitial before building a new one, so at most one
     * instance is held. Its callbacks come to this activity.
     */
    private UnifiedInterstitialAD getIAD() {
        if(mUnifiedInterstitialAD != null){
            mUnifiedInterstitialAD.close();
            mUnifiedInterstitialAD.destroy();
            mUnifiedInterstitialAD = null;
        }
        mUnifiedInterstitialAD = new UnifiedInterstitialAD(this, "YOUR_GDT_APP_ID", "YOUR_GDT_INTERSTITIAL_POS_ID", this);
        return mUnifiedInterstitialAD;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the enlarged picture is open, Back closes it and is consumed instead of leaving
        // the screen; otherwise default key handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK ||keyCode == KeyEvent.KEYCODE_HOME){
            if ((mImagePopWindow != null) && mImagePopWindow.isShowing()) {
                mImagePopWindow.setFocusable(false);
                mImagePopWindow.dismiss();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private class MyHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dispatches on arg1 rather than what, because senders set only arg1. The dialog is
            // not shown once the activity is finishing, and 1001 is ignored when the dialog is not
            // showing.
            switch (msg.arg1){
                case 1000:
                    if(!isFinishing()){
                        if(mLoadProgressDialog != null ){
                            mLoadProgressDialog.show();
                        }
                    }
                    break;
                case 1001:
                    if(mLoadProgressDialog != null && mLoadProgressDialog.isShowing()){
                        mLoadProgressDialog.dismiss();
                    }
                    break;
            }
        }
    }


    /**
     * Old banner is detached from the container and destroyed before a new one is created and
     * added, so repeated resumes leave only one banner view.
     */
    private UnifiedBannerView getBanner() {
        if(mUnifiedBannerView != null){
            mBannerContainer.removeView(mUnifiedBannerView);
            mUnifiedBannerView.destroy();
        }
        mUnifiedBannerView = new UnifiedBannerView(this, "YOUR_GDT_APP_ID", "YOUR_GDT_BANNER_POS_ID", this);
        mBannerContainer.addView(mUnifiedBannerView, getUnifiedBannerLayoutParams());
        return mUnifiedBannerView;
    }

    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
        Point deviceSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(deviceSize);
        // Banner spans the screen width at a 6.4:1 ratio; for example, a width of 1080 gives a
        // height of round(168.75) = 169.
        return new FrameLayout.LayoutParams(deviceSize.x,
                Math.round(deviceSize.x / 6.4F));
    }

    @Override
    public void onNoAD(AdError adError) {
        // Called when either the banner or the interstitial finds no ad; the failure is only
        // logged.
        Log.i(TAG, String.format(Locale.getDefault(), "onNoAD, error code: %d, error msg: %s",
                adError.getErrorCode(), adError.getErrorMsg()));
    }

    /**
     * Both listener interfaces declare this callback, so a banner arriving also runs it. An
     * interstitial that exists and has not opened yet is shown; no separate show call follows
     * loadAD.
     */
    @Override
    public void onADReceive() {
        Log.i(TAG, "onADReceive");
        if(mUnifiedInterstitialAD != null && !mInterstitialOpened){
            mUnifiedInterstitialAD.show();
        }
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
    public void onADOpened() {
        // Marks that an interstitial has been opened, which stops onADReceive from showing another
        // one.
        mInterstitialOpened = true;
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

    /**
     * Opens the Alipay client with a fixed code when it is installed; otherwise shows a toast
     * saying the tip feature is unavailable.
     */
    private void gotoAReward(){
        if(AlipayUtil.hasInstalledAlipayClient(this)){
            AlipayUtil.startAlipayClient(this,"YOUR_ALIPAY_CODE");
        }else{
            Toast.makeText(this,"未检测到支付宝，无法实现打赏功能",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 与WEIXIN对接
     */
    private void regToWx() {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        mIWXAPI = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        // 将应用的appId注册到微信
        mIWXAPI.registerApp("YOUR_WX_APP_ID");
    }

    /**
     * Releases what this screen created: popups, the location client with its listener, the banner
     * views and the interstitial, along with any open dialogs.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if((mSharePopWindow != null) && mSharePopWindow.isShowing()) {
            mSharePopWindow.setFocusable(false);
            mSharePopWindow.dismiss();
        }
        if(mLocationClient != null){
            // Listener is removed before stop so no location result is delivered to a destroyed
            // activity.
            mLocationClient.unRegisterLocationListener(this);
            mLocationClient.stop();
        }
        if((mImagePopWindow != null) && mImagePopWindow.isShowing()) {
            mImagePopWindow.dismiss();
        }

        if(mTipsLoginDialog != null){
            mTipsLoginDialog.dismiss();
        }
        if(mBannerContainer != null){
            // Banner views are removed from the container before the banner itself is destroyed;
            // the field is nulled so nothing uses it again.
            mBannerContainer.removeAllViews();
            if (mUnifiedBannerView != null) {
                mUnifiedBannerView.destroy();
                mUnifiedBannerView = null;
            }
        }
        if(mUnifiedInterstitialAD != null){
            mUnifiedInterstitialAD.close();
            mUnifiedInterstitialAD.destroy();
            mUnifiedInterstitialAD = null;
        }
        if(mAwardDialog != null){
            mAwardDialog.dismiss();
        }
    }

    /**
     * Required by the interface; pointer capture changes are not handled.
     */
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
