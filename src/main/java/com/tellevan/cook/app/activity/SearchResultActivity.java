/*
 * Shows the classification result for a search term passed in the launching Intent, and lets the
 * user report a different class or post the accompanying image as a question for others. On
 * creation a query task runs; on success it fills the result text, posts message 1005 so the
 * handler saves the search to the Bmob backend, and sometimes loads an interstitial ad. Taps
 * arrive in onClick: send saves a RubbishSearch carrying the spinner's class, while question
 * compresses and uploads the image and then saves a QuestionLists. One handler drives the shared
 * progress dialog, with 1003 showing it and 1004 hiding it, so each network path pairs the two.
 * The banner ad is rebuilt on every resume, and both ad objects are released in onDestroy.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.bmob.v3.datatype.BmobFile;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UploadFileListener;

import com.tellevan.cook.app.R;
import com.tellevan.cook.app.constants.GlobalInfo;
import com.tellevan.cook.app.dialog.MessageDialog;
import com.tellevan.cook.app.model.QuestionLists;
import com.tellevan.cook.app.model.RubbishSearch;
import com.tellevan.cook.app.netWorkClass.QueryRubbishResultTask;
import com.tellevan.cook.app.tools.LoadProgress;
import com.tellevan.cook.app.tools.Tools;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

import java.io.File;
import java.util.Locale;
import java.util.Random;

import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class SearchResultActivity extends Activity implements View.OnClickListener, UnifiedBannerADListener, UnifiedInterstitialADListener {

    private static final String TAG = "SearchResult";
    private ImageView mBackImageView = null;
    /**
     * Image path taken from the Intent extras and read only by gotoQuestion; it stays empty when
     * the extra is absent.
     */
    private String mImagePath = "";
    private String mSearchContent = "";
    private TextView mSearchContentTextView = null;
    private TextView mSearchResultTextView = null;
    /**
     * Filled from the response's "classify" field and saved by the 1005 handler branch; it stays
     * empty when the response has no "single" object.
     */
    private String mSearchResult = "";
    private TextView mNeedTodoTextView = null;

    /**
     * Built in initData, which runs on the main thread, so the no-argument Handler binds to the
     * main looper and messages posted from network callbacks are handled on the UI thread.
     */
    private MyHandler mMyHandler = null;
    private Spinner mClassSpinner = null;
    /**
     * Written only by the spinner listener, so it stays empty until a selection event fires.
     */
    private String mSelectClass = "";
    private Button mSendButton = null;
    private Button mQuestionButton = null;

    private RelativeLayout mHaveDataLayout = null;
    private LinearLayout mHaveNoDataLayout = null;

    private Dialog mLoadProgressDialog = null;
    private Dialog mTipsLoginDialog = null;

    private ViewGroup mBannerContainer = null;
    private UnifiedBannerView mUnifiedBannerView = null;
    private UnifiedInterstitialAD mUnifiedInterstitialAD = null;
    /**
     * Set by onADOpened and never reset here, so after one interstitial has opened, onADReceive
     * stops showing any later one.
     */
    private boolean mInterstitialOpened = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features cannot be requested once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_search_result);
        // initView must come first, because initData writes into the text views and layouts that
        // it looks up.
        initView();
        initData();
    }

    private void initView(){
        mBackImageView = findViewById(R.id.go_back_imageView);
        mBackImageView.setOnClickListener(this);
        mSearchContentTextView = findViewById(R.id.search_content_tv);
        mSearchResultTextView = findViewById(R.id.search_result_tv);
        mNeedTodoTextView = findViewById(R.id.need_todo_tv);
        mClassSpinner = findViewById(R.id.class_spinner);
        mClassSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner position indexes straight into this array, so the array has to list
                // the classes in the same order as the spinner's entries.
                String[] rubbishClasses = getResources().getStringArray(R.array.rubbish_class_spinner);
                mSelectClass = rubbishClasses[position];
                Log.i(TAG, "mSelectClass is " + mSelectClass);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        mSendButton = findViewById(R.id.send_button);
        mSendButton.setOnClickListener(this);
        mQuestionButton = findViewById(R.id.question_button);
        mQuestionButton.setOnClickListener(this);
        mHaveDataLayout = findViewById(R.id.have_result_layout);
        // The result layout starts visible and the empty layout hidden; only onFail swaps them.
        mHaveDataLayout.setVisibility(View.VISIBLE);
        mHaveNoDataLayout = findViewById(R.id.have_no_result_layout);
        mHaveNoDataLayout.setVisibility(View.GONE);
        mBannerContainer = findViewById(R.id.adcontent);
    }

    private void initData(){
        // Created once and reused by every 1003/1004 pair rather than being rebuilt for each
        // request.
        mLoadProgressDialog = LoadProgress.createDialog(this, getString(R.string.dealing));
        mMyHandler = new MyHandler();
        // Without extras no query runs, and the search text, result and image path all stay empty.
        if(getIntent() != null && getIntent().getExtras() != null){
            mSearchContent = getIntent().getExtras().getString("PREFERENCES_GLOBAL_SEARCH_CONTENT", "");
            Log.i(TAG, "mSearchContent is " + mSearchContent);
            mSearchContentTextView.setText(mSearchContent);
            // Anonymous subclass of the query task, whose callbacks add UI updates and call
            // through to super; the string passed in is the progress text that includes the search
            // term.
            new QueryRubbishResultTask(SearchResultActivity.this, "正在查询" + mSearchContent + "..."){
                @Override
                public void onSuccess(JSONObject dataJsonObject) {
                    super.onSuccess(dataJsonObject);
                    Log.i(TAG, "result is " + dataJsonObject.toString());

                    // Only a response carrying a "single" object updates the result text;
                    // otherwise the text stays blank while the layout keeps its current
                    // visibility.
                    JSONObject singleJsonObject = dataJsonObject.optJSONObject("single");
                    if(singleJsonObject != null){
                        mSearchResult = singleJsonObject.optString("classify", "");
                        mSearchResultTextView.setText(mSearchResult);
                        mHaveDataLayout.setVisibility(View.VISIBLE);
                        mHaveNoDataLayout.setVisibility(View.GONE);
                    }

                    // Sent whether or not "single" was present, so the record the handler saves
                    // may carry an empty result.
                    Message message = new Message();
                    message.arg1 = 1005;
                    mMyHandler.sendMessage(message);

                    //添加广告
                    if(Tools.isShowAd() && Tools.isShowInsertAd(SearchResultActivity.this)){
                        // nextInt(3) yields 0, 1 or 2, and only 2 triggers a load, so roughly one
                        // successful query in three requests an interstitial.
                        int random = new Random().nextInt(3);
                        if(random == 2){
                            getIAD().loadAD();
                        }
                    }

                }
                @Override
                public void onFail(JSONObject dataJsonObject, String errorCode, String msg) {
                    // The server message is toasted and the no-result layout replaces the result
                    // layout before the base class handles the failure.
                    Toast.makeText(SearchResultActivity.this, msg, Toast.LENGTH_SHORT).show();
                    mHaveDataLayout.setVisibility(View.GONE);
                    mHaveNoDataLayout.setVisibility(View.VISIBLE);
                    super.onFail(dataJsonObject, errorCode, msg);
                }
            }.execute(mSearchContent);
            // Read after the query starts, because the path is needed only later, when the user
            // taps the question button.
            mImagePath = getIntent().getExtras().getString("PREFERENCES_GLOBAL_COMMON_RESULT_IMAGE", "");
            Log.i(TAG, "mImagePath is " + mImagePath);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.go_back_imageView:
                finish();
                break;
            case R.id.send_button:
                gotoSend();
                break;
            case R.id.question_button:
                // An empty stored user name counts as not logged in, and the dialog then offers
                // either anonymous posting or the login screen.
                if(TextUtils.isEmpty(GlobalInfo.getUserName(this))){
                    mTipsLoginDialog = MessageDialog.show(SearchResultActivity.this, "哎呦，您还没有登录哦",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if(mTipsLoginDialog != null){
                                        mTipsLoginDialog.dismiss();
                                    }
                                    // Posts anonymously: gotoQuestion reads whatever user values
                                    // GlobalInfo currently holds.
                                    gotoQuestion();
                                }
                            }, R.string.button_release_anonymous,
                            new View.OnClickListener(){

                                @Override
                                public void onClick(View view) {
                                    if(mTipsLoginDialog != null){
                                        mTipsLoginDialog.dismiss();
                                    }
                                    Intent intent = new Intent(SearchResultActivity.this, LoginActivity.class);
                                    // The login screen opens without finishing this activity, so
                                    // the user comes back here afterwards.
                                    startActivity(intent);
                                }
                            }, R.string.button_goto_login);
                }else{
                    gotoQuestion();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reports a correction: it saves a RubbishSearch whose result is the class chosen in the
     * spinner, closes the activity on success, and stays open with an error toast on failure.
     */
    private void gotoSend(){
        Message message = new Message();
        message.arg1 = 1003;
        // Progress is shown before the asynchronous save, and the save callback sends 1004 in both
        // branches so the dialog is always dismissed.
        mMyHandler.sendMessage(message);

        RubbishSearch rubbishSearch = new RubbishSearch();
        rubbishSearch.setUsername(GlobalInfo.getUserName(this));
        rubbishSearch.setSearch_content(mSearchContent);
        // Uses the user's spinner choice, not the queried mSearchResult that the 1005 branch
        // saves.
        rubbishSearch.setSearch_result(mSelectClass);
        rubbishSearch.save(new SaveListener<String>() {
            @Override
            public void done(String id, BmobException e) {
                Message message = new Message();
                message.arg1 = 1004;
                mMyHandler.sendMessage(message);
                if(e == null){
                    Toast.makeText(SearchResultActivity.this, "成功！", Toast.LENGTH_SHORT).show();
                    finish();
                }else{
                    Toast.makeText(SearchResultActivity.this, "上报失败：已有结果不能再上报！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Compresses the image, uploads it, then saves a question that points at the uploaded file's
     * URL. 1003 shows progress first, and the compression-failure, upload-failure and save
     * branches each send 1004.
     */
    private void gotoQuestion(){
        Message message = new Message();
        message.arg1 = 1003;
        mMyHandler.sendMessage(message);
        File imageFile = new File(mImagePath);
        Luban.get(this)
                .load(imageFile)   //传人要压缩的图片
                .putGear(Luban.THIRD_GEAR)  //设定压缩档次，默认三挡
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                        Log.i(TAG, "onStart");
                    }

                    @Override
                    public void onSuccess(File file) {
                        Log.i(TAG, "onSuccess file is " + file.getName());
                        // Declared final so the upload callback can read its URL once the upload
                        // completes.
                        final BmobFile bmobFile = new BmobFile(file);
                        bmobFile.uploadblock(new UploadFileListener() {

                            @Override
                            public void done(BmobException e) {
                                if(e==null){
                                    QuestionLists questionLists = new QuestionLists();
                                    questionLists.setUser_name(GlobalInfo.getUserName(SearchResultActivity.this));
                                    questionLists.setHead_image_url(GlobalInfo.getHeadImageUrl(SearchResultActivity.this));
                                    questionLists.setUser_id(GlobalInfo.getUserObjectId(SearchResultActivity.this));
                                    questionLists.setTitle("大家帮大家，这是什么垃圾？");
                                    // The file URL exists only after a successful upload, which is
                                    // why the question is saved inside the success branch.
                                    questionLists.setNative_image_url(bmobFile.getFileUrl());
                                    questionLists.setPosition("");
                                    questionLists.save(new SaveListener<String>() {
                                        @Override
                                        public void done(String id,BmobException e) {
                                            Message message = new Message();
                                            message.arg1 = 1004;
                                            mMyHandler.sendMessage(message);
                                            if(e==null){
                                                Toast.makeText(SearchResultActivity.this, "成功", Toast.LENGTH_SHORT).show();
                                                finish();
                                            }else{
                                                Toast.makeText(SearchResultActivity.this, "失败：" + e.getMessage(), Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                                }else{
                                    // Upload failure dismisses progress here, since the save
                                    // callback that would otherwise send 1004 never runs.
                                    Message message = new Message();
                                    message.arg1 = 1004;
                                    mMyHandler.sendMessage(message);
                                    Toast.makeText(SearchResultActivity.this, "上传文件失败：" + e.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onProgress(Integer value) {
                                // 返回的上传进度
                                Log.i(TAG, "value is " + value);
                            }
                        });

                    }

                    @Override
                    public void onError(Throwable e) {
                        // 压缩出错时关闭加载窗口
                        Message message = new Message();
                        // Compression failure dismisses the dialog but shows no toast, so the user
                        // gets no message.
                        message.arg1 = 1004;
                        mMyHandler.sendMessage(message);
                    }
                }).launch();//启动压缩
    }

    /**
     * Dispatches on arg1 rather than what: 1005 saves the queried search, 1003 shows the progress
     * dialog, 1004 hides it, and any other code is ignored.
     */
    private class MyHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.arg1){
                case 1005:
                    //上传结果至Bmob服务器
                    RubbishSearch rubbishSearch = new RubbishSearch();
                    rubbishSearch.setUsername(GlobalInfo.getUserName(SearchResultActivity.this));
                    rubbishSearch.setSearch_content(mSearchContent);
                    rubbishSearch.setSearch_result(mSearchResult);
                    // The outcome of this save is ignored; nothing is shown either way.
                    rubbishSearch.save(new SaveListener<String>() {
                        @Override
                        public void done(String s, BmobException e) {

                        }
                    });
                    break;
                case 1003:
                    // The isFinishing check keeps the dialog from being shown on a window that is
                    // being torn down, which would throw.
                    if(!isFinishing() && mLoadProgressDialog != null)
                        mLoadProgressDialog.show();
                    break;
                case 1004:
                    // The isShowing check makes a repeated or unmatched 1004 harmless.
                    if(mLoadProgressDialog != null && mLoadProgressDialog.isShowing())
                        mLoadProgressDialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    }

    //Banner广告相关
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so each return to the screen requests a fresh banner.
        if(Tools.isShowAd())
            getBanner().loadAD();
    }

    /**
     * Removes and destroys any earlier banner before creating a new one, so the container holds at
     * most one banner view.
     */
    private UnifiedBannerView getBanner() {
        if(mUnifiedBannerView != null){
            mBannerContainer.removeView(mUnifiedBannerView);
            mUnifiedBannerView.destroy();
        }
        this.mUnifiedBannerView = new UnifiedBannerView(this, "YOUR_GDT_APP_ID", "YOUR_GDT_BANNER_POS_ID", this);
        mBannerContainer.addView(mUnifiedBannerView, getUnifiedBannerLayoutParams());
        return mUnifiedBannerView;
    }

    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
        Point screenSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(screenSize);
        // Full screen width with a 6.4:1 aspect ratio; for example, a width of 1080 gives a height
        // of round(168.75) = 169 pixels.
        return new FrameLayout.LayoutParams(screenSize.x, Math.round(screenSize.x / 6.4f));
    }

    /**
     * Both the banner and the interstitial report here, because this activity is the listener for
     * both. A banner arriving also shows the interstitial if one has been created and has not
     * opened yet.
     */
    @Override
    public void onADReceive() {
        Log.i(TAG, "onADReceive");
        if(mUnifiedInterstitialAD != null && !mInterstitialOpened)
            mUnifiedInterstitialAD.show();
    }

    @Override
    public void onNoAD(AdError error) {
        // The error code and message are formatted with the default locale and shown as a long
        // toast, for both banner and interstitial failures.
        String msg = String.format(Locale.getDefault(), "onNoAD, error code: %d, error msg: %s",
                error.getErrorCode(), error.getErrorMsg());
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onADOpenOverlay() {
        Log.i(TAG, "onADOpenOverlay");
    }

    @Override
    public void onADExposure() {
        Log.i(TAG, "onADExposure");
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
    public void onADCloseOverlay() {
        Log.i(TAG, "onADCloseOverlay");
    }

    @Override
    public void onADClosed() {
        Log.i(TAG, "onADClosed");
    }

    @Override
    public void onADOpened() {
        // Only this callback sets the flag that onADReceive checks.
        mInterstitialOpened = true;
    }

    /**
     * Closes and destroys any previous interstitial before creating a new one with this activity
     * as listener, so only one instance is live at a time.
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
    protected void onDestroy() {
        super.onDestroy();
        // Views are removed from the container before the banner is destroyed, and fields are
        // nulled so no destroyed ad object is reused.
        if(mBannerContainer != null){
            mBannerContainer.removeAllViews();
            if(mUnifiedBannerView != null){
                mUnifiedBannerView.destroy();
                mUnifiedBannerView = null;
            }
        }
        if(mUnifiedInterstitialAD != null){
            mUnifiedInterstitialAD.close();
            mUnifiedInterstitialAD.destroy();
            mUnifiedInterstitialAD = null;
        }
        // Only requests a collection; the runtime may ignore it.
        System.gc();
    }
}
