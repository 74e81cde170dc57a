/*
 * Searches recipes by the keyword the launching intent passes under
 * PREFERENCES_GLOBAL_COOK_KEYWORD and lists them; tapping a row opens CookByIdActivity with that
 * row's id. getData calls AuthService.getCookResult on a new thread and posts the parsed rows back
 * through MyHandler, the only place where mModelLists is replaced, so the adapter's list changes
 * only on the UI thread. Message 1000 shows the progress dialog, and 1001 hides it and applies the
 * results. Pull-to-refresh and load-more only stop their indicators and do not fetch anything. A
 * banner ad is rebuilt on each allowed resume and destroyed in onDestroy.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tellevan.cook.app.R;
import com.tellevan.cook.app.adapter.CookListByClassAdapter;
import com.tellevan.cook.app.model.CookItemModel;
import com.tellevan.cook.app.netWorkClass.AuthService;
import com.tellevan.cook.app.tools.LoadProgress;
import com.tellevan.cook.app.tools.Tools;
import com.tellevan.cook.app.view.SwipeRefreshView;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description：根据名称搜索菜谱
 */

public class SearchCookByNameActivity extends Activity implements  UnifiedBannerADListener,SwipeRefreshLayout.OnRefreshListener, SwipeRefreshView.OnLoadMoreListener, AdapterView.OnItemClickListener, View.OnClickListener {
    private static final String TAG = "SearchCookByName";
    private Button mBackButton = null;
    /**
     * Keyword taken from the intent; it stays empty, and no search runs, when the intent has no
     * extras.
     */
    private String mCookName = "";
    private SwipeRefreshView mSwipeRefreshView = null;
    private ListView mListView = null;
    private CookListByClassAdapter mCookListByClassAdapter = null;
    /**
     * Shared by reference with the adapter, and onItemClick indexes it by row position, so the
     * adapter shows exactly this list.
     */
    private ArrayList<CookItemModel> mModelLists = null;
    private MyHandler mMyHandler = null;
    private Dialog mLoadProgressDialog = null;

    private ViewGroup mBannerContainer = null;
    private UnifiedBannerView mUnifiedBannerView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_search_cook_by_name);
        initView();
        initData();
    }

    private void initView(){
        mBackButton = findViewById(R.id.go_back_btn);
        mBackButton.setOnClickListener(this);
        mSwipeRefreshView = findViewById(R.id.swipeRefreshView);
        mSwipeRefreshView.setColorSchemeResources(R.color.color_theme, android.R.color.holo_blue_bright,
                R.color.colorPrimaryDark, android.R.color.holo_orange_dark,
                android.R.color.holo_red_dark, android.R.color.holo_purple);
        mSwipeRefreshView.setItemCount(20);
        mSwipeRefreshView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        mSwipeRefreshView.setOnRefreshListener(this);
        mSwipeRefreshView.setOnLoadMoreListener(this);
        mListView = findViewById(R.id.listView);
        mListView.setOnItemClickListener(this);
        mBannerContainer = findViewById(R.id.adcontent);
    }

    private void initData(){
        mMyHandler = new MyHandler();
        mLoadProgressDialog = LoadProgress.createDialog(this, getString(R.string.dealing));
        mModelLists = new ArrayList<>();
        mCookListByClassAdapter = new CookListByClassAdapter(this,mModelLists);
        mListView.setAdapter(mCookListByClassAdapter);
        // Without extras no request is made, and the list stays empty.
        if(getIntent() != null && getIntent().getExtras() != null){
            mCookName = getIntent().getExtras().getString("PREFERENCES_GLOBAL_COOK_KEYWORD","");
            getData(mCookName);
        }
    }

    /**
     * The request runs on a worker thread. 1001 is always sent at the end, even when the result is
     * null or msg is not "ok", so the dialog is hidden and the adapter refreshed on the handler's
     * thread. It carries the fetched rows, which go into the adapter's list there.
     */
    private void getData(final String keyword){
        Message message = new Message();
        message.arg1 = 1000;
        mMyHandler.sendMessage(message);
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject returnResult = AuthService.getCookResult(SearchCookByNameActivity.this,keyword);
                ArrayList<CookItemModel> rows = null;
                if(returnResult != null){
                    // Only a response whose msg is "ok" is parsed; anything else leaves rows null,
                    // so the shown list is kept.
                    String resultMsg = returnResult.optString("msg","");
                    if(resultMsg.equals("ok")){
                        JSONObject resultJsonObject = returnResult.optJSONObject("result");
                        if(resultJsonObject != null){
                            JSONArray list = resultJsonObject.optJSONArray("list");
                            // The list is replaced only when the response carries a non-empty list.
                            // An empty or failed search keeps the rows already shown.
                            if(list != null && list.length() > 0){
                                rows = new ArrayList<>();
                                for(int i=0;i<list.length();i++){
                                    CookItemModel cookItemModel = new CookItemModel();
                                    try {
                                        // Fields are read with the opt methods, so a missing key
                                        // gives 0 or an empty string. Only getJSONObject(i) can
                                        // throw here; a row that throws is skipped, and the other
                                        // rows are still added.
                                        cookItemModel.setId(list.getJSONObject(i).optInt("id"));
                                        cookItemModel.setName(list.getJSONObject(i).optString("name"));
                                        // Removes the HTML line-break tag from the content text
                                        // before it is stored.
                                        cookItemModel.setContent(list.getJSONObject(i).optString("content").replace("<br />",""));
                                        cookItemModel.setImage(list.getJSONObject(i).optString("pic"));
                                        cookItemModel.setTag(list.getJSONObject(i).optString("tag"));
                                        rows.add(cookItemModel);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                }
                Message message = new Message();
                message.arg1 = 1001;
                message.obj = rows;
                mMyHandler.sendMessage(message);
            }
        }).start();
    }

    @Override
    public void onRefresh() {
        // Stops the refresh spinner at once without fetching again; the results come only from the
        // getData call made in initData.
        mSwipeRefreshView.setRefreshing(false);
    }

    @Override
    public void onLoadMore() {
        // Stops the load-more indicator without requesting more rows.
        mSwipeRefreshView.setLoading(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only positions from 0 to size - 1 of the current list open a recipe; any other tap does
        // nothing.
        if(!mModelLists.isEmpty() && mModelLists.size() > position && position > -1){
            CookItemModel cookItemModel = mModelLists.get(position);
            if(cookItemModel != null){
                Intent intent = new Intent(this,CookByIdActivity.class);
                intent.putExtra("PREFERENCES_GLOBAL_COOK_ID",cookItemModel.getId());
                startActivity(intent);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.go_back_btn:
                finish();
                break;
            default:
                break;
        }
    }

    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.arg1){
                case 1000:
                    // Unlike the dismiss in 1001, showing checks isFinishing, so the dialog is not
                    // opened on an activity that is leaving.
                    if(!isFinishing()&&mLoadProgressDialog != null){
                        mLoadProgressDialog.show();
                    }
                    break;

                case 1001:
                    if(mLoadProgressDialog != null && mLoadProgressDialog.isShowing()){
                        mLoadProgressDialog.dismiss();
                    }
                    // Refreshes the list with the rows the worker fetched, or leaves it unchanged.
                    if(msg.obj != null){
                        mModelLists.clear();
                        // The cast holds because getData posts 1001 only with an ArrayList of
                        // CookItemModel or with null.
                        mModelLists.addAll((ArrayList<CookItemModel>) msg.obj);
                    }
                    // Called even when msg.obj is null, so the list redraws after every search.
                    mCookListByClassAdapter.notifyDataSetChanged();
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Tools.isShowAd()) {
            getBanner().loadAD();
        }
    }

    /**
     * 获取联盟Banner广告2.0
     */
    private UnifiedBannerView getBanner() {
        // Removes and destroys the previous banner first, so each resume leaves only one banner in
        // the container.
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
        // Full screen width, with height equal to width divided by 6.4 and rounded; for example,
        // 720 pixels wide gives 720 / 6.4 = 112.5, which rounds to 113.
        return new FrameLayout.LayoutParams(screenSize.x, Math.round(screenSize.x / 6.4f));
        // 广点通自适应banner规则，宽高比 6.4:1
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    @Override
    public void onNoAD(AdError adError) {
        // A missing ad is only logged here and is not shown to the user.
        Log.i(TAG, String.format(Locale.getDefault(), "onNoAD, error code: %d, error msg: %s",
                adError.getErrorCode(), adError.getErrorMsg()));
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
        // Dismisses a dialog that is still showing when the activity is destroyed during a search,
        // then tears down the banner.
        if(mLoadProgressDialog != null && mLoadProgressDialog.isShowing()){
            mLoadProgressDialog.dismiss();
        }
        if (mBannerContainer != null) {
            mBannerContainer.removeAllViews();
            if (mUnifiedBannerView != null) {
                mUnifiedBannerView.destroy();
                mUnifiedBannerView = null;
            }
        }
    }
}
