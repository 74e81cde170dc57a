/*
 * Shows the signed-in user's collected recipes as a paged list, pulled by a Bmob query filtered by
 * user name, newest first, 20 rows per page. Pull-to-refresh and load-more post messages to the
 * inner handler, which calls getInitData with false or true. The query callback then clears or
 * extends mModelLists, notifies the adapter and asks the handler to hide the loading dialog. When
 * Tools.isShowAd allows, a native express ad is attached as a non-selectable list header, and
 * after some successful queries an interstitial ad is loaded and shown once received. Taps open
 * the search screen, a recipe detail screen or the mTuiAADurl page.
 */
package com.tellevan.cook.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.bumptech.glide.Glide;
import com.tellevan.cook.app.R;
import com.tellevan.cook.app.adapter.MyCollectCookListAdapter;
import com.tellevan.cook.app.constants.GlobalInfo;
import com.tellevan.cook.app.model.CollectCook;
import com.tellevan.cook.app.model.CollectCookItemModel;
import com.tellevan.cook.app.tools.LoadProgress;
import com.tellevan.cook.app.tools.Tools;
import com.tellevan.cook.app.view.SwipeRefreshView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 我收藏的菜谱列表界面
 */
public class MyCollectCookListsActivity extends Activity implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, SwipeRefreshView.OnLoadMoreListener, NativeExpressAD.NativeExpressADListener, View.OnClickListener, UnifiedInterstitialADListener {

    private static final String TAG = "MyCollectCookLists";

    private EditText mSearchEditText = null;
    private RelativeLayout mSearchLayout = null;
    private SwipeRefreshView mSwipeRefreshView = null;
    private ListView mListView = null;
    private MyCollectCookListAdapter mMyCollectCookListAdapter = null;
    /**
     * Backing list shared with the adapter by reference; it is cleared or appended in place and
     * never reassigned after initData, so notifyDataSetChanged sees each change.
     */
    private ArrayList<CollectCookItemModel> mModelLists = null;
    private MyHandler mMyHandler = null;
    /**
     * Built in initData; it is shown and dismissed only through handler messages, and dismissed
     * again in onDestroy if still showing.
     */
    private Dialog mLoadProgressDialog = null;

    //当前的页数
    private int mCurrentPage = 1; //那一页了

    //广点通信息流广告
    private NativeExpressAD mNativeExpressAD = null;
    //信息流广告管理
    private List<NativeExpressADView> mNativeExpressADViewLists = new ArrayList<>();
    /**
     * The ad view currently attached as the list header; the other views of the latest batch stay
     * unattached until a new batch or onDestroy destroys them.
     */
    private NativeExpressADView mNativeExpressADView = null;

    //推啊广告
    private String mTuiAADurl = "";
    /**
     * Image URL loaded as a GIF into mTuiAADImageView; when empty, no image is loaded.
     */
    private String mTuiAADSucai = "";
    private ImageView mTuiAADImageView = null;

    //广点通插屏广告
    private UnifiedInterstitialAD mUnifiedInterstitialAD = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //去除界面标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Content is set only after the no-title request, because Android rejects window feature
        // requests once content exists.
        setContentView(R.layout.activity_my_collectcook_lists);//我收藏的菜谱列表界面布局

        // Must run before initData, which uses mListView, mSwipeRefreshView and mTuiAADImageView
        // found here.
        initView();//初始化实例

        initData();//初始化数据

        //如果控制显示广告
        if (Tools.isShowAd()) {
            addAd();
        }
    }

    private void initView () {
        mSearchEditText = findViewById(R.id.search_edittext);//搜索输入框
        mSearchLayout = findViewById(R.id.search_layout);//搜索布局
        mSearchLayout.setOnClickListener(this);//在搜索布局上设置监听

        mSwipeRefreshView = findViewById(R.id.swipeRefreshView);
        // Set up the SwipeRefreshLayout.
        // 设置下拉刷新进度条颜色
        mSwipeRefreshView.setColorSchemeResources(R.color.color_theme, android.R.color.holo_blue_bright,
                R.color.colorPrimaryDark, android.R.color.holo_orange_dark,
                android.R.color.holo_red_dark, android.R.color.holo_purple);
        // 20 matches the page size passed to setLimit in getInitData.
        mSwipeRefreshView.setItemCount(20);//设置条目数目
        // 测量该布局
        mSwipeRefreshView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        //设置监听
        mSwipeRefreshView.setOnRefreshListener(this);
        mSwipeRefreshView.setOnLoadMoreListener(this);

        mListView = findViewById(R.id.listView);//获取listView
        mListView.setOnItemClickListener(this);//设置条目监听器
        //推啊广告图片
        mTuiAADImageView = findViewById(R.id.tuia_ad_imageview);
        mTuiAADImageView.setOnClickListener(this);//设置监听器
        // Keeps the image drawn above its siblings in the same parent.
        mTuiAADImageView.bringToFront();
    }

    private void initData () {
        // createDialog only builds the dialog; MSG_SHOW_LOADPROGRESS shows it on each query.
        mLoadProgressDialog = LoadProgress.createDialog(this,
                getString(R.string.loading));
        mMyHandler = new MyHandler();
        mModelLists = new ArrayList<>();//创建一个实例
        //创建我的收藏列表的适配器
        mMyCollectCookListAdapter = new MyCollectCookListAdapter(this, mModelLists);
        //设置适配器
        mListView.setAdapter(mMyCollectCookListAdapter);
        //获取初始化数据
        getInitData(false);

        mTuiAADurl = GlobalInfo.getTuiAADurl(this);
        Log.i(TAG, "mTuiAADurl is " + mTuiAADurl);
        mTuiAADSucai = GlobalInfo.getTuiAADSucai(this);
        Log.i(TAG, "mTuiAADSucai is " + mTuiAADSucai);
        // An empty stored image URL skips Glide entirely, leaving the image view as laid out.
        if(!TextUtils.isEmpty(mTuiAADSucai)) {
            Glide.with(this).load(mTuiAADSucai).asGif()
                    .fitCenter().into(mTuiAADImageView);
        }
    }

    private void getInitData (boolean isMore) {
        Message m = new Message();
        m.arg1 = MyHandler.MSG_SHOW_LOADPROGRESS;
        mMyHandler.sendMessage(m);

        // A refresh restarts at page 1; a load-more keeps mCurrentPage, which counts the pages
        // already in the list.
        if(!isMore){
            mCurrentPage = 1;//等于1
        }
        BmobQuery<CollectCook> collectCookBmobQuery = new BmobQuery<>();
        //匹配查询
        collectCookBmobQuery.addWhereEqualTo("user_name", GlobalInfo.getUserName(this));
        //首先根据创建时间进行降序排列
        collectCookBmobQuery.order("-createdAt");
        collectCookBmobQuery.setLimit(20);//请求20条数据
        if(isMore){
            // Skip is pages loaded times 20. After the first load mCurrentPage is 1, so skip 20
            // fetches rows 21 to 40. Only a non-empty result raises the count to 2, so the next
            // load-more skips 40.
            collectCookBmobQuery.setSkip(mCurrentPage * 20);//跳过多少条数据
        }
        //进行查询
        collectCookBmobQuery.findObjects(new FindListener<CollectCook>() {
            @Override
            public void done(List<CollectCook> list, BmobException e) {
                // The loading flag and dialog are reset before the error check, so they clear on
                // failure too.
                mSwipeRefreshView.setLoading(false);
                Message m = new Message();
                m.arg1 = MyHandler.MSG_CLOSE_LOADPROGRESS;
                mMyHandler.sendMessage(m);

                // On error or on an empty result the list keeps its old rows and mCurrentPage is
                // unchanged, so a refresh that returns nothing leaves the shown items in place.
                if (e == null){//如果异常信息为空的话
                    //如果大于0
                    if(list.size() > 0){
                        if(isMore){
                            //页数加一
                            mCurrentPage += 1;
                        }else {
                            //清空所有数据
                            mModelLists.clear();
                        }

                        for (int i = 0; i < list.size(); i++) {
                            //初始化每一条数据
                            CollectCookItemModel collectCookItemModel = new CollectCookItemModel();
                            // Each CollectCook row is copied into a view model; the collect time
                            // is the row's createdAt, the same field the query sorts on.
                            collectCookItemModel.setCook_id(list.get(i).getCook_id());//设置菜谱cookId
                            collectCookItemModel.setCook_image_url(list.get(i).getCook_image_url());//设置菜谱图片Url
                            collectCookItemModel.setCollect_time(list.get(i).getCreatedAt());//设置收藏时间
                            collectCookItemModel.setCook_name(list.get(i).getCook_name());//设置菜谱名称
                            mModelLists.add(collectCookItemModel);//将获取的数据加入列表中
                        }
                        mMyCollectCookListAdapter.notifyDataSetChanged();

                        //如果控制显示广告
                        if(Tools.isShowAd() && Tools.isShowInsertAd(MyCollectCookListsActivity.this)) {
                            // nextInt(5) returns 0 to 4, so an interstitial is requested on about
                            // one in five successful queries.
                            if (new Random().nextInt(5) == 3) {
                                //加载插屏广告
                                getIAD().loadAD();
                            }
                        }

                    }

                }else {//如果异常信息不为空的话
                    //打印异常信息
                    Log.e(TAG,"失败："+e.getMessage()+","+e.getErrorCode());
                }            }
        });
    }

    /**
     * Any earlier interstitial is closed and destroyed first, so at most one exists. The activity
     * is passed as its listener, which routes its load to onADReceive.
     */
    private UnifiedInterstitialAD getIAD() {
        if (mUnifiedInterstitialAD !=null) {
            mUnifiedInterstitialAD.close();
            mUnifiedInterstitialAD.destroy();
            mUnifiedInterstitialAD = null;
        }
        mUnifiedInterstitialAD = new UnifiedInterstitialAD(this, "YOUR_GDT_APP_ID", "YOUR_GDT_INTERSTITIAL_POS_ID", this); // 传入Activity
        return mUnifiedInterstitialAD;

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_layout://如果点击了搜索布局
                gotoSearch();//跳转到搜索界面
                break;
            case R.id.tuia_ad_imageview://点击了推啊广告图片
                // With an empty URL the tap does nothing.
                if(!TextUtils.isEmpty(mTuiAADurl)){//如果mTuiAADurl内容不为空
                    //创建一个意图
                    Intent it = new Intent(MyCollectCookListsActivity.this, HtmlTuiAADActivity.class);
                    //放入数据
                    it.putExtra("PREFERENCES_GLOBAL_HTML_TUIA_AD", mTuiAADurl);
                    //启动该意图
                    startActivity(it);
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        // The reload goes through the handler. The swipe spinner is hidden at once, and the
        // loading dialog shows progress instead.
        Message m = new Message();
        m.arg1 = MyHandler.MSG_REFRESH;
        mMyHandler.sendMessage(m);
        mSwipeRefreshView.setRefreshing(false);
        //如果控制显示广告
        if(Tools.isShowAd() && mNativeExpressAD !=null) {
            //加载广告
            mNativeExpressAD.loadAD(7);
        }
    }

    @Override
    public void onLoadMore() {
        Message m = new Message();
        m.arg1 = MyHandler.MSG_LOAD_MORE;
        mMyHandler.sendMessage(m);
        // The loading dialog shows progress; the query's answer clears the loading state, so no
        // second load-more asks for the same page meanwhile.
    }

    private void gotoSearch(){
        //如果搜索编辑框为空
        if(TextUtils.isEmpty(mSearchEditText.getText().toString())){
            //打印toast
            Toast.makeText(this,"名称内容不能为空",Toast.LENGTH_SHORT).show();
            return;
        }
        //创建一个意图
        Intent it = new Intent(MyCollectCookListsActivity.this, SearchCookByNameActivity.class);
        //放入数据
        it.putExtra("PREFERENCES_GLOBAL_COOK_KEYWORD",
                mSearchEditText.getText().toString());
        startActivity(it);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //获取位置
        int curPosition = position-mListView.getHeaderViewsCount();
        //如果数据列表不为空，且数据列表大于当前位置
        if(!mModelLists.isEmpty() && mModelLists.size() > curPosition
                && curPosition > -1){
            CollectCookItemModel collectCookItemModel = mModelLists.get(curPosition);
            if(collectCookItemModel != null){
                Intent it = new Intent(MyCollectCookListsActivity.this,CookByIdActivity.class);
                it.putExtra("PREFERENCES_GLOBAL_COOK_ID",
                        collectCookItemModel.getCook_id());
                startActivity(it);
            }

        }

    }

    private void addAd() {
        // The ad object is created only here, so mNativeExpressAD stays null when ads are off, and
        // onRefresh checks for that.
        mNativeExpressAD = new NativeExpressAD(this, getMyADSize(),
                "YOUR_GDT_APP_ID", "YOUR_GDT_NATIVE_POS_ID", this);
        mNativeExpressAD.setVideoOption(new VideoOption.Builder().setAutoPlayPolicy(
                0).setAutoPlayMuted(true).build());
        // Asks for 7 ads; attachAdView shows one of them at random.
        mNativeExpressAD.loadAD(7);//加载广告
    }

    private ADSize getMyADSize(){
        // Full width with height set by the ad, as suited to a list feed.
        return new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT); // 消息流中用AUTO_HEIGHT
    }

    /**
     * Callback of the interstitial listener: the interstitial is shown as soon as it has loaded.
     */
    @Override
    public void onADReceive() {
        Log.i(TAG, "onADReceive");
        if(mUnifiedInterstitialAD !=null){
            mUnifiedInterstitialAD.show();
        }
    }

    @Override
    public void onNoAD(AdError error) {
        Log.i(
                "AD_DEMO",
                String.format("onADError, error code: %d, error msg: %s",
                        error.getErrorCode(), error.getErrorMsg()));
        //加载广告
        mNativeExpressAD.loadAD(7);
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> adList) {
        Log.i(TAG, "onADLoaded: " + adList.size());
        // The earlier batch's views that were never attached are released; attachAdView releases
        // the attached one.
        destroyUnattachedAdViews();
        // The new batch replaces the list only after the old unattached views are destroyed,
        // because the loop reads the old list.
        mNativeExpressADViewLists = adList;
        attachAdView();
    }

    /**
     * Compares by reference, so the attached header view is skipped and left to attachAdView or
     * onDestroy.
     */
    private void destroyUnattachedAdViews() {
        for (NativeExpressADView view : mNativeExpressADViewLists) {
            if (view != mNativeExpressADView) {
                view.destroy();
            }
        }
    }

    private void attachAdView(){
        // An empty batch leaves the current header ad in place.
        if (mNativeExpressADViewLists.size() > 0) {
            // The ad view is the only header this activity adds, so a non-zero count means it is
            // attached and must be removed before a new one is added.
            if(mListView.getHeaderViewsCount() > 0){
                mListView.removeHeaderView(mNativeExpressADView);
            }
            // 释放前一个NativeExpressADView的资源
            if (mNativeExpressADView != null) {
                mNativeExpressADView.destroy();
            }
            // Picks an index from 0 to size minus 1; with 7 ads each one has a one in seven
            // chance.
            int i = new Random().nextInt(mNativeExpressADViewLists.size());
            mNativeExpressADView = mNativeExpressADViewLists.get(i);
            // 渲染模板广告
            mNativeExpressADView.render();
            // Added with isSelectable false, so tapping the ad does not open a recipe, and
            // onItemClick still subtracts it from positions.
            mListView.addHeaderView(mNativeExpressADView,null,false);
        }
    }
    /**
     * 渲染失败
     * @param nativeExpressADView
     */
    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {
        // Render, exposure, click, close and overlay callbacks only log; they do not change list
        // or ad state.
        Log.i(TAG, "onRenderFail");
    }

    /**
     * 渲染成功
     * @param nativeExpressADView
     */
    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
        Log.i(TAG, "onRenderSuccess");
    }

    /**
     * 广告曝光时调用
     * @param nativeExpressADView
     */
    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {
        Log.i(TAG, "onADExposure");
    }

    /**
     * 广告被点击时调用
     * @param nativeExpressADView
     */
    @Override
    public void onADClicked(NativeExpressADView nativeExpressADView) {
        Log.i(TAG, "onADClicked");
    }

    /**
     * 广告被关闭时调用
     * @param nativeExpressADView
     */
    @Override
    public void onADClosed(NativeExpressADView nativeExpressADView) {
        Log.i(TAG, "onADClosed");
    }

    /**
     * 广告点击离开应用时调用
     * @param nativeExpressADView
     */
    @Override
    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
        Log.i(TAG, "onADLeftApplication");
    }


    /**
     * 广告打开浮层时调用
     *
     * @param nativeExpressADView
     */
    @Override
    public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
        Log.i(TAG, "onADOpenOverlay");
    }

    /**
     * 广告关闭浮层时调用
     *
     * @param nativeExpressADView
     */
    @Override
    public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
        Log.i(TAG, "onADCloseOverlay");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mLoadProgressDialog != null && mLoadProgressDialog.isShowing()){
            mLoadProgressDialog.dismiss();
        }

        // The attached view is destroyed first; destroyUnattachedAdViews then skips it by
        // reference, so it is not destroyed twice.
        if (mNativeExpressADView != null) {
            mNativeExpressADView.destroy();
        }
        destroyUnattachedAdViews();
        // The interstitial is released the same way as in getIAD.
        if(mUnifiedInterstitialAD !=null){
            mUnifiedInterstitialAD.close();
            mUnifiedInterstitialAD.destroy();
            mUnifiedInterstitialAD = null;
        }
        // Requests a garbage collection after the ad views are released; the runtime may ignore
        // it.
        System.gc();
    }

    /**
     * The remaining interstitial callbacks are not acted upon; only onADReceive and onNoAD do
     * work.
     */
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

    /**
     * Dispatches on msg.arg1 rather than msg.what. It is created with no looper argument in
     * initData during onCreate, so its messages run on the thread's main looper.
     */
    private class MyHandler extends Handler {
        //刷新
        private static final int MSG_REFRESH = 1000;
        //加载更多
        private static final int MSG_LOAD_MORE = 1001;

        /**
         * These two codes are sent from getInitData before the query and from its callback once
         * the query returns.
         */
        private static final int MSG_SHOW_LOADPROGRESS = 1002;
        private static final int MSG_CLOSE_LOADPROGRESS = 1003;

        @Override
        public void handleMessage (Message msg) {
            super.handleMessage(msg);

            switch (msg.arg1) {
                case MSG_REFRESH://如果是刷新
                    getInitData(false);
                    break;
                case MSG_LOAD_MORE://如果是加载更多
                    getInitData(true);
                    break;
                case MSG_SHOW_LOADPROGRESS:
                    // The dialog is not shown while the activity is finishing, since its window
                    // may already be going away.
                    if(!isFinishing() && mLoadProgressDialog != null){
                        mLoadProgressDialog.show();
                    }
                    break;
                case MSG_CLOSE_LOADPROGRESS:
                    // Checking isShowing avoids dismissing a dialog that was never shown, such as
                    // one skipped while finishing.
                    if(mLoadProgressDialog != null && mLoadProgressDialog.isShowing()){
                        mLoadProgressDialog.dismiss();
                    }
                    break;
            }
        }
    }
}
