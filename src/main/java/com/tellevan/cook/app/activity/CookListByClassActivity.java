/*
 * Shows a paged list of cook items for one class id taken from the launching intent, and opens the
 * detail screen for a tapped row. Swipe-refresh and load-more callbacks post messages to
 * MyHandler, which calls getInitData on the main thread. getInitData shows the progress dialog
 * through message 1000, fetches one page of 20 on a new thread, and posts 1001 with the page
 * number and the parsed rows. The 1001 handler merges those rows into mModelLists, the list handed
 * to the adapter, so the list is changed only on the main thread. When Tools.isShowAd() allows it,
 * a banner is rebuilt in the ad container on each resume.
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
 * Acts as its own listener for the banner, the swipe view's refresh and load-more, list taps and
 * the back button, so every callback works on this activity's fields.
 */
public class CookListByClassActivity extends Activity
        implements UnifiedBannerADListener, SwipeRefreshLayout.OnRefreshListener, SwipeRefreshView.OnLoadMoreListener, AdapterView.OnItemClickListener, View.OnClickListener{

    private final static String TAG = "CookListByClass";

    private Button mBackButton = null;
    /**
     * Read from the intent extra in initData and used by every page request; it stays 0 when that
     * extra is absent.
     */
    private int mClassId = 0;

    private SwipeRefreshView mSwipeRefreshView = null;
    private ListView mListView = null;
    private CookListByClassAdapter mCookListByClassAdapter = null;
    /**
     * Passed to the adapter at construction. The 1001 handler only mutates it in place with clear
     * and addAll and then calls notifyDataSetChanged; it never reassigns the field.
     */
    private ArrayList<CookItemModel> mModelLists = null;
    /**
     * Index of the last page whose rows were merged. Load-more asks for mCurrentPage + 1, and only
     * a non-empty 1001 result updates it.
     */
    private int mCurrentPage = 0;

    /**
     * Created in initData from onCreate, so the no-argument Handler is bound to the main thread
     * and handles messages there even when they are sent from the worker thread.
     */
    private MyHandler mMyHandler = null;
    private Dialog mLoadProgressDialog = null;

    private ViewGroup mBannerContainer;
    private UnifiedBannerView mUnifiedBannerView;

    /**
     * Left empty; pointer capture changes need no handling on this screen.
     */
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_cook_list_by_class);

        // initView must run first, since initData sets the adapter on the mListView that initView
        // looks up.
        initView();
        initData();
    }

    private void initView(){
        mBackButton = findViewById(R.id.go_back_btn);
        mBackButton.setOnClickListener(this);

        mSwipeRefreshView = findViewById(R.id.swipeRefreshView);
        mSwipeRefreshView.setColorSchemeResources(R.color.color_theme, android.R.color.holo_blue_bright, R.color.colorPrimaryDark, android.R.color.holo_orange_dark, android.R.color.holo_red_dark, android.R.color.holo_purple);
        // 20 matches the page size that getInitData requests.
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
        mLoadProgressDialog = LoadProgress.createDialog(CookListByClassActivity.this, getString(R.string.dealing));

        mModelLists = new ArrayList<CookItemModel>();
        mCookListByClassAdapter = new CookListByClassAdapter(CookListByClassActivity.this, mModelLists);
        mListView.setAdapter(mCookListByClassAdapter);

        // Without extras no request is made, so the list stays empty until the user pulls to
        // refresh, which then loads with class id 0.
        if (getIntent() != null && getIntent().getExtras() != null) {

            mClassId = getIntent().getExtras()
                    .getInt("PREFERENCES_GLOBAL_COOK_CLASS_ID", 0);

            this.getInitData(false);
        }
    }

    /**
     * isMore false requests page 0, and the 1001 handler then replaces the list; isMore true
     * requests mCurrentPage + 1 and appends. Message 1000 is posted before the thread starts, so
     * the dialog is shown on the handler's thread.
     */
    private void getInitData(final boolean isMore) {

        Message msg = new Message();
        msg.arg1 = 1000;
        mMyHandler.sendMessage(msg);

        new Thread(new Runnable() {
            @Override
            public void run() {

                // 加载更多时请求下一页
                int page = isMore ? mCurrentPage + 1 : 0;
                ArrayList<CookItemModel> rows = null;
                // Sends the offset page * 20 and the size 20; for example, page 2 sends 40 and 20.
                JSONObject responseObject = AuthService.getCookByClassResult(mClassId,
                        page * 20,
                        20);

                // A null response, or any msg other than "ok", leaves rows null.
                if (responseObject != null
                        && responseObject.optString("msg", "")
                            .equals("ok")) {

                    JSONObject result = responseObject.optJSONObject("result");
                    if (result != null) {

                        JSONArray list = result.optJSONArray("list");
                        if (list != null && list.length() > 0) {
                            // Only a non-empty page is handed to the 1001 handler. A failed or
                            // empty refresh therefore keeps the old items on screen.
                            rows = new ArrayList<CookItemModel>();

                            CookItemModel model;
                            for (int i = 0; i < list.length(); i++) {
                                model = new CookItemModel();
                                // A row whose getJSONObject throws is skipped, and the remaining
                                // rows of the page still load.
                                try {
                                    model.setId(list.getJSONObject(i).optInt("id"));
                                    model.setName(list.getJSONObject(i).optString("name"));
                                    model.setContent(list.getJSONObject(i).optString("content")
                                            .replace("<br />", ""));
                                    model.setImage(list.getJSONObject(i).optString("pic"));
                                    model.setTag(list.getJSONObject(i).optString("tag"));

                                    rows.add(model);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                    }
                }

                // 1001 is sent whatever the outcome, so the dialog always closes and the adapter
                // is always told to redraw. It carries the page number and its rows (null when
                // nothing arrived).
                Message msg = new Message();
                msg.arg1 = 1001;
                msg.arg2 = page;
                msg.obj = rows;
                mMyHandler.sendMessage(msg);

            }
        }).start();
    }

    @Override
    public void onRefresh() {

        Message msg = new Message();
        msg.arg1 = 1002;
        mMyHandler.sendMessage(msg);

        // Stops the swipe spinner at once; the dialog shown by message 1000 indicates progress
        // instead.
        mSwipeRefreshView.setRefreshing(false);
    }

    @Override
    public void onLoadMore() {

        // Same path as refresh, with isMore true. The loading state is cleared by the 1001
        // handler once the page has arrived, so no second load-more starts meanwhile.
        Message msg = new Message();
        msg.arg1 = 1003;
        mMyHandler.sendMessage(msg);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Only positions from 0 to size - 1 open a detail screen; any other position is ignored.
        if (!mModelLists.isEmpty() && (mModelLists.size() > position) && (position > -1)) {
            CookItemModel model = mModelLists.get(position);
            if (model != null) {
                Intent intent = new Intent(CookListByClassActivity.this, CookByIdActivity.class);
                // Passes the tapped item's id to CookByIdActivity under this extra key.
                intent.putExtra("PREFERENCES_GLOBAL_COOK_ID", model.getId());
                startActivity(intent);
            }
        }
    }

    @Override
    public void onClick(View view) {

        // The back button is the only view that registers this listener.
        if (view.getId() == R.id.go_back_btn ) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so each return to the screen replaces the banner with a newly
        // loaded one.
        if(Tools.isShowAd()){
            getBanner().loadAD();
        }
    }

    /**
     * 重新创建banner并加入容器
     */
    private UnifiedBannerView getBanner() {
        // Removing and destroying the previous banner first keeps at most one banner in the
        // container.
        if (mUnifiedBannerView != null) {
            mBannerContainer.removeView(mUnifiedBannerView);
            mUnifiedBannerView.destroy();
        }

        mUnifiedBannerView = new UnifiedBannerView(CookListByClassActivity.this, "YOUR_APP_ID", "YOUR_BANNER_POS_ID", this);

        mBannerContainer.addView(mUnifiedBannerView, getUnifiedBannerLayoutParams());

        return mUnifiedBannerView;
    }

    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
        Point screenSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(screenSize);
        // Uses the full screen width, with a height of width / 6.4; for example, 1080 / 6.4 =
        // 168.75, which rounds to 169.
        return new FrameLayout.LayoutParams(screenSize.x, Math.round(screenSize.x / 6.4F));
    }

    /**
     * The ad callbacks only log. After a failure the empty banner view stays in the container
     * until the next resume or onDestroy.
     */
    @Override
    public void onNoAD(AdError adError) {
        Log.i(TAG, String.format(Locale.getDefault(), "onNoAD, error code: %d, error msg: %s", adError.getErrorCode(), adError.getErrorMsg()));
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

        // Dismissing here keeps the dialog from being left attached to a window that is going
        // away.
        if (mLoadProgressDialog != null && mLoadProgressDialog.isShowing())
        {
            mLoadProgressDialog.dismiss();
        }

        // removeAllViews detaches the banner; it is then destroyed and the field cleared.
        if (mBannerContainer != null) {
            mBannerContainer.removeAllViews();
            if (mUnifiedBannerView != null) {
                mUnifiedBannerView.destroy();
                mUnifiedBannerView = null;
            }
        }
    }

    /**
     * arg1 selects the action: 1000 shows the dialog, 1001 merges a fetched page, 1002 refreshes
     * from page 0, and 1003 loads the next page.
     */
    private class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.arg1) {
                case 1000:
                    // 开始处理
                    if (!isFinishing() && mLoadProgressDialog != null) {
                        mLoadProgressDialog.show();
                    }
                    break;

                case 1001:
                    // 结束处理
                    if (mLoadProgressDialog != null && mLoadProgressDialog.isShowing()) {
                        mLoadProgressDialog.dismiss();
                    }
                    // The rows the worker thread fetched go into mModelLists here on the main
                    // thread: page 0 replaces the list, a later page is appended.
                    if (msg.obj != null) {
                        // arg2 carries the page number. For page 0 the list is cleared first. If
                        // mCurrentPage is 2 and page 3 brings rows, they are appended and
                        // mCurrentPage becomes 3.
                        if (msg.arg2 == 0) {
                            mModelLists.clear();
                        }
                        mCurrentPage = msg.arg2;
                        mModelLists.addAll((ArrayList<CookItemModel>) msg.obj);
                    }
                    // Runs even when no rows arrived, so a failed load-more still leaves the
                    // loading state and the adapter still redraws.
                    mSwipeRefreshView.setLoading(false);
                    mCookListByClassAdapter.notifyDataSetChanged();
                    break;

                case 1002:
                    // 刷新数据
                    getInitData(false);
                    break;

                case 1003:
                    // 加载数据
                    getInitData(true);
                    break;

                default:
                    break;
            }
        }
    }
}
