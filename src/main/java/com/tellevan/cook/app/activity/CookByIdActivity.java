/*
 * Shows one recipe chosen by the id in the launching intent: a header with name, times,
 * description, main photo and ingredients, above a list of numbered steps. initData creates the
 * loading dialog, handler and adapter, then getData fetches the recipe on a worker thread. The
 * worker stores the parsed fields in shared activity fields and posts arg1 codes to MyHandler:
 * 1002 shows the dialog, 1004 fills the header and steps, and 1003 hides the dialog. The collect
 * and recommend buttons need a stored user name and save a Bmob record. A banner ad is rebuilt on
 * each resume.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;

import com.tellevan.cook.app.R;
import com.tellevan.cook.app.adapter.CookListAdapter;
import com.tellevan.cook.app.constants.GlobalInfo;
import com.tellevan.cook.app.model.CollectCook;
import com.tellevan.cook.app.model.CookItemModel;
import com.tellevan.cook.app.model.UserRecommendCook;
import com.tellevan.cook.app.netWorkClass.AuthService;
import com.tellevan.cook.app.tools.LoadProgress;
import com.tellevan.cook.app.tools.Tools;
import com.tellevan.cook.app.view.PinchImageView;
import com.tellevan.cook.app.view.SwipeRefreshView;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/*
  菜谱明细界面
*/
public class CookByIdActivity extends Activity implements
        UnifiedInterstitialADListener, SwipeRefreshLayout.OnRefreshListener, SwipeRefreshView.OnLoadMoreListener, View.OnClickListener, UnifiedBannerADListener {

    private static final String TAG = "CookByIdActivity";

    private Button mBackButton = null;
    /**
     * Stays -1 when the intent has no PREFERENCES_GLOBAL_COOK_ID extra; getData is still called
     * with that value.
     */
    private int mCookId = -1; //菜谱id
    private Button mCollectCookBtn = null; //收藏
    private Button mShareCookBtn = null; //推荐
    private SwipeRefreshView mSwipeRefreshView = null; //下拉刷新
    private ListView mListView = null;
    private CookListAdapter mCookListAdapter = null; //listView的适配器
    /**
     * Backs the adapter and is appended to only in the 1004 case on the UI thread.
     */
    private ArrayList<CookItemModel> mModelLists = null;
    private View mHeadView;
    private TextView mTitleTextView = null; //标题
    /**
     * These text fields start empty and are overwritten by the worker thread before it posts 1004.
     * That handler case copies them into the header views, and the collect and recommend buttons
     * upload whatever they hold at tap time.
     */
    private String mCookName = ""; //菜名
    private TextView mPrepareTimeTv = null; //准备时间
    private String preparetime = "";
    private TextView mCookingTimeTv = null; //烹饪时间
    private String cookingtime = "";
    private TextView mContentTv = null; //菜品说明
    private String content = "";
    private PinchImageView mMainPiv = null; //主图片
    private String mainImageUrl = "";
    private TextView mMaterialTv = null; //主要材料
    /**
     * Stays null when the response has no material array; the 1004 case then shows an empty
     * string.
     */
    private StringBuilder mSBMaterial; //主要材料
    /**
     * Holds the whole parsed result object. gotoRelease acts only once this is non-null and
     * uploads it as a string.
     */
    private JSONObject mResult; //菜谱信息

    /**
     * The worker thread and the Bmob save callbacks use this handler to reach the UI thread.
     */
    private MyHandler mMyHandler = null;

    private Dialog mLoadProgressDialog = null; //Loading Dialog

    //广告
    private ViewGroup mBannerContainer = null; //广告联盟banner容器
    private UnifiedBannerView mUnifiedBannerView = null; //广告联盟banner

    /**
     * Only getIAD assigns this; onADReceive shows it when it is set.
     */
    private UnifiedInterstitialAD mUnifiedInterstitialAD = null; //广告联盟插屏全屏

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_cook_by_id);
        // initView must run first, because initData sets the adapter on mListView and getData's
        // results go into views found there.
        initView();
        initData();
    }

    private void initView() {
        mBackButton = findViewById(R.id.go_back_btn);
        mBackButton.setOnClickListener(this);
        mCollectCookBtn = findViewById(R.id.collect_btn);
        mCollectCookBtn.setOnClickListener(this);
        mShareCookBtn = findViewById(R.id.share_btn);
        mShareCookBtn.setOnClickListener(this);
        mSwipeRefreshView = findViewById(R.id.swipeRefreshView);
        // The refresh spinner cycles through these six colours.
        mSwipeRefreshView.setColorSchemeResources(R.color.color_theme, android.R.color.holo_blue_bright, R.color.colorPrimaryDark
                , android.R.color.holo_orange_dark, android.R.color.holo_red_dark, android.R.color.holo_purple);
        mSwipeRefreshView.setItemCount(20);
        mSwipeRefreshView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        mSwipeRefreshView.setOnRefreshListener(this);
        mSwipeRefreshView.setOnLoadMoreListener(this);
        mListView = findViewById(R.id.listView);
        mHeadView = LayoutInflater.from(this).inflate(R.layout.activity_cook_detail_headview, null, false);
        mTitleTextView = mHeadView.findViewById(R.id.title_textView);
        mPrepareTimeTv = mHeadView.findViewById(R.id.preparetime_TextView);
        mCookingTimeTv = mHeadView.findViewById(R.id.cookingtime_TextView);
        mContentTv = mHeadView.findViewById(R.id.content_TextView);
        mMainPiv = mHeadView.findViewById(R.id.main_piv);
        mMaterialTv = mHeadView.findViewById(R.id.material_TextView);
        // Passing false makes the header unselectable. It is added before initData calls
        // setAdapter, which older Android versions require for headers.
        mListView.addHeaderView(mHeadView, null, false); //给listview设置上头部
        mBannerContainer = this.findViewById(R.id.adcontent);
    }

    private void initData() {

        // The dialog is created before getData, so the first 1002 message finds a dialog to show.
        mLoadProgressDialog = LoadProgress.createDialog(this, getString(R.string.loading)); //Loading Dialog

        // The no-argument constructor binds the handler to the looper of the thread creating it,
        // here the main thread. handleMessage can therefore update views.
        mMyHandler = new MyHandler();
        mModelLists = new ArrayList<>();
        mCookListAdapter = new CookListAdapter(this, mModelLists);
        mListView.setAdapter(mCookListAdapter);

        // The -1 default covers an intent without extras as well as a missing key.
        if (getIntent() != null && getIntent().getExtras() != null)
            mCookId = getIntent().getExtras().getInt("PREFERENCES_GLOBAL_COOK_ID", -1);

        getData(mCookId);
    }

    private void getData(final int cookId) {
        // Posted from the UI thread before the worker starts, so showing the dialog is queued
        // first.
        Message message = new Message();
        message.arg1 = 1002;
        mMyHandler.sendMessage(message);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // This network call blocks, hence the separate thread. A null response or a msg
                // other than "ok" skips parsing, but still reaches the 1003 message below.
                JSONObject jsonObject = AuthService.getCookByIdResult(cookId);
                if (jsonObject != null && jsonObject.optString("msg", "").equals("ok")) {
                    //成功
                    mResult = jsonObject.optJSONObject("result");
                    if (mResult != null) {
                        mCookName = mResult.optString("name", "");//菜名
                        preparetime = mResult.optString("preparetime", "");//准备时间
                        cookingtime = mResult.optString("cookingtime", "");//烹饪时间
                        // Every "<br />" marker is removed without a replacement, so "Stir<br
                        // />well" becomes "Stirwell".
                        content = mResult.optString("content", "").replace("<br />", "");//菜品说明
                        mainImageUrl = mResult.optString("pic", "");//菜品主图
                        JSONArray materialArray = mResult.optJSONArray("material");
                        if (materialArray != null) {
                            mSBMaterial = new StringBuilder();
                            // Each ingredient becomes "mname: amount" followed by three spaces.
                            // For example, salt 5g and sugar 10g give "salt: 5g   sugar: 10g   ".
                            for (int i = 0; i < materialArray.length(); i ++) {
                                mSBMaterial.append(materialArray.optJSONObject(i).optString("mname"));
                                mSBMaterial.append(": ");
                                mSBMaterial.append(materialArray.optJSONObject(i).optString("amount"));
                                mSBMaterial.append("   ");
                            }
                            Log.i(TAG, "mSBMaterial is " + mSBMaterial.toString());
                        }
                        JSONArray stepArray = mResult.optJSONArray("process");
                        // Steps are collected in a fresh local list instead of mModelLists, so the
                        // worker never touches the list the adapter reads.
                        ArrayList<CookItemModel> steps = new ArrayList<>();
                        if (stepArray != null) {
                            for (int i = 0; i < stepArray.length(); i ++) {
                                CookItemModel cookItemModel = new CookItemModel();
                                // Numbering starts at 1, so index 0 becomes "步骤 1".
                                cookItemModel.setProcess("步骤 " + (i + 1));
                                cookItemModel.setContent(stepArray.optJSONObject(i).optString("pcontent").replace("<br />", ""));//步骤说明
                                cookItemModel.setImage(stepArray.optJSONObject(i).optString("pic"));//步骤图片
                                // Rows are collected here and handed to the 1004 handler, which
                                // adds them to the adapter's list on the UI thread.
                                steps.add(cookItemModel);
                            }
                        }

                        //请求成功后
                        Message message = new Message();
                        // Sent before 1003 from the same thread to the same handler, so the views
                        // are filled before the dialog is hidden.
                        message.arg1 = 1004;
                        message.obj = steps;
                        mMyHandler.sendMessage(message);
                    }
                }
                // Sent on both the success and the failure path, so the dialog shown by 1002 gets
                // dismissed.
                Message message = new Message();
                message.arg1 = 1003;
                mMyHandler.sendMessage(message);
            }
        }).start();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.go_back_btn:
                finish();
                break;
            case R.id.collect_btn:
                //点击收藏菜谱
                gotoCollectCook();
                break;
            case R.id.share_btn:
                //点击推荐菜谱
                gotoRelease();
                break;
            default:
                break;
        }
    }

    /**
     * Unlike gotoRelease, this does not wait for mResult. It saves the name and image URL as they
     * stand when tapped.
     */
    private void gotoCollectCook() {
        //判断用户是否登录过
        if (TextUtils.isEmpty(GlobalInfo.getUserName(this))) {
            //先去登录或注册
            startActivity(new Intent(this, LoginActivity.class));
            // The login screen is started and the toast is shown; this screen stays underneath.
            Toast.makeText(this, "请先登录或注册", Toast.LENGTH_SHORT).show();
        } else {
            Message message = new Message();
            message.arg1 = 1002;
            // The dialog stays up until the save callback posts 1003.
            mMyHandler.sendMessage(message);
            CollectCook collectCook = new CollectCook();
            collectCook.setUser_name(GlobalInfo.getUserName(this));
            collectCook.setHead_image_url(GlobalInfo.getHeadImageUrl(this));
            collectCook.setCook_id(mCookId);
            collectCook.setCook_name(mCookName);
            collectCook.setCook_image_url(mainImageUrl);

            // save is asynchronous. The result arrives in done, which always posts 1003 before
            // showing a toast.
            collectCook.save(new SaveListener<String>() {
                @Override
                public void done(String objectId, BmobException e) {
                    Message message = new Message();
                    message.arg1 = 1003;
                    mMyHandler.sendMessage(message);
                    if (e == null) {
                        //收藏成功
                        Toast.makeText(CookByIdActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
                    } else {
                        // Failures are split by their text: a message containing "duplicate" gets
                        // the cannot-collect-twice toast, and any other message is shown as is.
                        if (e.getMessage().contains("duplicate")) {
                            Toast.makeText(CookByIdActivity.this, "不能重复收藏同一道菜品", Toast.LENGTH_SHORT).show();
                        } else
                            Toast.makeText(CookByIdActivity.this, "收藏失败：" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Follows the same login gate and dialog handling as gotoCollectCook, but also uploads the
     * description and the full recipe JSON.
     */
    private void gotoRelease() {
        //判断用户是否登录过
        if (TextUtils.isEmpty(GlobalInfo.getUserName(this))) {
            //先去登录或注册
            startActivity(new Intent(this, LoginActivity.class));
            Toast.makeText(this, "请先登录或注册", Toast.LENGTH_SHORT).show();
        } else if (mResult != null) {
            // Only a loaded recipe can be recommended; before or without one the tap does nothing.
            Message message = new Message();
            message.arg1 = 1002;
            mMyHandler.sendMessage(message);
            UserRecommendCook recommendCook = new UserRecommendCook();
            recommendCook.setUser_name(GlobalInfo.getUserName(this));
            recommendCook.setHead_image_url(GlobalInfo.getHeadImageUrl(this));
            recommendCook.setCook_id(mCookId);
            recommendCook.setCook_name(mCookName);
            recommendCook.setCook_image_url(mainImageUrl);
            recommendCook.setCook_content(content);
            // toString serialises the whole result object, including its material and process
            // arrays.
            recommendCook.setCook_Json_Str(mResult.toString());

            recommendCook.save(new SaveListener<String>() {
                @Override
                public void done(String objectId, BmobException e) {
                    Message message = new Message();
                    message.arg1 = 1003;
                    mMyHandler.sendMessage(message);
                    if (e == null) {
                        //推荐成功
                        Toast.makeText(CookByIdActivity.this, "推荐成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(CookByIdActivity.this, "推荐失败：" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /*
      BannerView加入方式1
        1. 初始化mBannerContainer和mUnifiedBannerView
        2. 请求广告
    */
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this screen replaces the banner and requests a new
        // ad.
        if (Tools.isShowAd())
            getBanner().loadAD();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh does not reload the recipe; it only stops the spinner at once.
        mSwipeRefreshView.setRefreshing(false);
    }

    @Override
    public void onLoadMore() {
        // Load-more has nothing to fetch, because all steps arrive in one response, so the
        // indicator is cleared immediately.
        mSwipeRefreshView.setLoading(false);
    }

    //重新创建banner并加入容器
    private UnifiedBannerView getBanner() {
        // Removing and destroying the old banner keeps a single banner in the container across
        // resumes.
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
        // Full display width by width/6.4, rounded. For example, 720 px wide gives round(112.5) =
        // 113 px high.
        return new FrameLayout.LayoutParams(screenSize.x, Math.round(screenSize.x / 6.4F));
    }

    /*
      初始化广告联盟插屏广告
    */
    private UnifiedInterstitialAD getIAD() {
        // Closing and destroying any earlier interstitial before creating a new one keeps at most
        // one alive.
        if (mUnifiedInterstitialAD != null) {
            mUnifiedInterstitialAD.close();
            mUnifiedInterstitialAD.destroy();
            mUnifiedInterstitialAD = null;
        }
        mUnifiedInterstitialAD = new UnifiedInterstitialAD(this, "YOUR_GDT_APP_ID", "YOUR_GDT_INTERSTITIAL_POS_ID", this);
        return mUnifiedInterstitialAD;
    }

    //广告联盟插屏广告
    @Override
    public void onADReceive() {
        Log.i(TAG, "onADReceive");
        // The banner listener also declares onADReceive, so banner loads arrive here too. An
        // interstitial is shown only when getIAD has created one.
        if (mUnifiedInterstitialAD != null)
            mUnifiedInterstitialAD.show();
    }

    @Override
    public void onADOpened() {

    }

    @Override
    public void onADExposure() {

    }

    @Override
    public void onADClicked() {

    }

    @Override
    public void onADLeftApplication() {

    }

    @Override
    public void onADClosed() {

    }

    @Override
    public void onADCloseOverlay() {

    }

    @Override
    public void onADOpenOverlay() {

    }

    @Override
    public void onNoAD(AdError adError) {
        // Failures reaching this callback are only logged; the user sees no message.
        Log.i("AD_DEMO", String.format("onADError, error code: %d, error msg: %s",
                adError.getErrorCode(), adError.getErrorMsg()));
    }

    //handler类
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages are told apart by arg1, not by what.
            switch (msg.arg1) {
                case 1002:
                    //显示进度条
                    if (!isFinishing() && mLoadProgressDialog != null)
                        mLoadProgressDialog.show();
                    break;
                case 1003:
                    //隐藏进度条
                    if (mLoadProgressDialog != null && mLoadProgressDialog.isShowing()) {
                        mLoadProgressDialog.dismiss();
                    }
                    break;
                case 1004:
                    //请求网络成功后
                    mTitleTextView.setText("【" + mCookName + "】");
                    mPrepareTimeTv.setText(preparetime);
                    mCookingTimeTv.setText(cookingtime);
                    mContentTv.setText(content);
                    // Picasso is skipped for an empty URL, which leaves the image view unchanged.
                    if (!TextUtils.isEmpty(mainImageUrl))
                        Picasso.with(CookByIdActivity.this).load(mainImageUrl).into(mMainPiv);
                    mMaterialTv.setText(mSBMaterial != null ? mSBMaterial.toString() : "");
                    // msg.obj must be the ArrayList<CookItemModel> built by the worker; the
                    // unchecked cast would fail for anything else.
                    mModelLists.addAll((ArrayList<CookItemModel>) msg.obj);
                    // Without this notification the ListView would not redraw with the appended
                    // steps.
                    mCookListAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still showing when the activity is destroyed leaks its window, so it is
        // dismissed here.
        if (mLoadProgressDialog != null && mLoadProgressDialog.isShowing())
            mLoadProgressDialog.dismiss();

        // The container is emptied before the banner is destroyed, and the field is cleared so
        // nothing reuses it.
        if (mBannerContainer != null) {
            this.mBannerContainer.removeAllViews();
            if (mUnifiedBannerView != null) {
                this.mUnifiedBannerView.destroy();
                this.mUnifiedBannerView = null;
            }
        }
        // The interstitial is closed before being destroyed, matching the order used in getIAD.
        if (this.mUnifiedInterstitialAD != null) {
            this.mUnifiedInterstitialAD.close();
            this.mUnifiedInterstitialAD.destroy();
            this.mUnifiedInterstitialAD = null;
        }
        // Only requests a garbage collection, which the VM may ignore.
        System.gc();
    }
}
