/*
 * Shows a pull-to-refresh list of recommended cooks read from a Bmob table, newest first, twenty
 * rows per query, with a banner ad rebuilt on each resume. Swipe and load-more callbacks post
 * messages to MyHandler, whose handleMessage calls getInitData. getInitData posts show and dismiss
 * messages for the progress dialog and fills mModelLists, the same list object the adapter reads,
 * then notifies the adapter. mCurrentPage is the shared paging state: a refresh resets it to 1 and
 * each load-more that returns rows raises it by one. Tapping a row opens CookByIdActivity with
 * that row's cook id, and two back presses within two seconds finish the activity.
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
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.tellevan.cook.app.R;
import com.tellevan.cook.app.adapter.RecommendCookAdapter;
import com.tellevan.cook.app.model.RecommendCookItemModel;
import com.tellevan.cook.app.model.UserRecommendCook;
import com.tellevan.cook.app.tools.LoadProgress;
import com.tellevan.cook.app.tools.Tools;
import com.tellevan.cook.app.view.SwipeRefreshView;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Acts as its own listener for banner events, refresh and load-more gestures, row taps and view
 * clicks.
 */
public class UserRecommendCookActivity extends Activity implements UnifiedBannerADListener, SwipeRefreshLayout.OnRefreshListener,
        SwipeRefreshView.OnLoadMoreListener,
        AdapterView.OnItemClickListener, View.OnClickListener {

    private SwipeRefreshView mSwipeRefreshView = null;
    private ListView mListView = null;
    private RecommendCookAdapter mRecommendCookAdapter = null;
    private ArrayList<RecommendCookItemModel> mModelLists = null;
    /**
     * Number of 20-row pages already held in the list; getInitData multiplies it by 20 to get the
     * skip for a load-more.
     */
    private int mCurrentPage = 1;
    private MyHandler mMyHandler = null;
    private Dialog mLoadProgressDialog = null;
    private static final String TAG = "UserRecommend";
    private ViewGroup mBannerContainer = null;
    private UnifiedBannerView mUnifiedBannerView = null;
    /**
     * Time in milliseconds of the last back press that showed the exit toast; 0 until the first
     * press.
     */
    private long exitTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android does not allow a window feature to be
        // requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_user_recommend_cook);

        // initView must run first, since initData sets the adapter on mListView, which initView
        // looks up.
        initView();
        initData();
    }

    private void initView() {
        mSwipeRefreshView = findViewById(R.id.swipeRefreshView);
        mSwipeRefreshView.setColorSchemeResources(R.color.color_theme,
                android.R.color.holo_blue_bright, R.color.colorPrimaryDark,
                android.R.color.holo_orange_dark, android.R.color.holo_red_dark,
                android.R.color.holo_purple);
        // Same count as the 20-row page size used by getInitData.
        mSwipeRefreshView.setItemCount(20);
        mSwipeRefreshView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        mSwipeRefreshView.setOnRefreshListener(this);
        mSwipeRefreshView.setOnLoadMoreListener(this);

        mListView = findViewById(R.id.listView);
        mListView.setOnItemClickListener(this);

        mBannerContainer = this.findViewById(R.id.adcontent);

    }

    private void initData() {
        // Created on the main thread in onCreate, so messages sent from the query callback are
        // handled on the main thread.
        mMyHandler = new MyHandler();

        mLoadProgressDialog = LoadProgress.createDialog(UserRecommendCookActivity.this, getString(R.string.dealing));

        mModelLists = new ArrayList<>();
        // The adapter keeps this same list object, so getInitData changes it in place and then
        // calls notifyDataSetChanged instead of handing over a new list.
        mRecommendCookAdapter = new RecommendCookAdapter(UserRecommendCookActivity.this, mModelLists);
        mListView.setAdapter(mRecommendCookAdapter);

        getInitData(false);
    }

    private void getInitData(final boolean isMore) {

        // The show request goes through the handler, so the isFinishing check in handleMessage
        // runs before the dialog appears.
        Message message = new Message();
        message.arg1 = MyHandler.MESSAGE_SHOW_PROGRESS_DIALOG;
        mMyHandler.sendMessage(message);

        // A fresh load restarts paging at page 1; a load-more keeps the current page count.
        if (!isMore) {
            mCurrentPage = 1;
        }

        BmobQuery<UserRecommendCook> query = new BmobQuery<>();
        query.order("-createdAt");
        query.setLimit(20);
        if (isMore) {
            // Skips the rows already held: after the first load mCurrentPage is 1, so the first
            // load-more skips 20 rows, then on success the page becomes 2 and the next load-more
            // skips 40.
            query.setSkip(mCurrentPage * 20);
        }

        query.findObjects(new FindListener<UserRecommendCook>() {
            @Override
            public void done(List<UserRecommendCook> list, BmobException e) {
                // Runs for every answer, rows or error, so the loading state never stays set after
                // a query ends.
                mSwipeRefreshView.setLoading(false);
                Message message = new Message();
                message.arg1 = MyHandler.MESSAGE_DISMISS_PROGRESS_DIALOG;
                mMyHandler.sendMessage(message);

                if (e == null) {
                    // An empty answer changes nothing: the page count stays the same and, on a
                    // refresh, the old rows remain.
                    if (list.size() > 0) {

                        if (isMore) {
                            mCurrentPage = mCurrentPage + 1;
                        } else {
                            // Only a refresh that returns rows replaces the list; a load-more
                            // appends after the rows already held.
                            mModelLists.clear();
                        }

                        for (int i = 0; i < list.size(); i++) {
                            RecommendCookItemModel itemModel = new RecommendCookItemModel();
                            itemModel.setUser_name(list.get(i).getUser_name());
                            itemModel.setHead_image_url(list.get(i).getHead_image_url());
                            itemModel.setId(list.get(i).getCook_id());
                            itemModel.setName(list.get(i).getCook_name());
                            itemModel.setContent(list.get(i).getCook_content());
                            itemModel.setImage(list.get(i).getCook_image_url());
                            // Every recommended row gets an empty tag.
                            itemModel.setTag("");

                            mModelLists.add(itemModel);
                        }

                        mRecommendCookAdapter.notifyDataSetChanged();
                    }
                } else {
                    // Errors are only logged, and the list keeps the rows it had.
                    Log.e(TAG, "失败：" + e.getMessage() + "," + e.getErrorCode());
                }
            }

        });
    }

    @Override
    public void onRefresh() {
        Message message = new Message();
        message.arg1 = MyHandler.MESSAGE_LOAD_NEW;
        mMyHandler.sendMessage(message);
        // The swipe spinner stops at once, and the progress dialog shown by getInitData covers the
        // load instead.
        mSwipeRefreshView.setRefreshing(false);
    }

    @Override
    public void onLoadMore() {
        Message message = new Message();
        message.arg1 = MyHandler.MESSAGE_LOAD_MORE;
        mMyHandler.sendMessage(message);
        // The query's answer clears the loading state, so no second load-more starts meanwhile.
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Checks the position against the list before reading it, so an out-of-range tap does
        // nothing.
        if (!mModelLists.isEmpty() && mModelLists.size() > position && position > -1) {
            RecommendCookItemModel itemModel = mModelLists.get(position);
            if (itemModel != null) {
                Intent intent = new Intent(UserRecommendCookActivity.this, CookByIdActivity.class);
                // The cook id travels under this extra key, so the receiving activity has to read
                // it by the same key.
                intent.putExtra("PREFERENCES_GLOBAL_COOK_ID", itemModel.getId());
                startActivity(intent);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.go_back_btn) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A banner is only requested when Tools.isShowAd allows it, and each resume builds a new
        // one through getBanner.
        if (Tools.isShowAd()) {
            this.getBanner().loadAD();
        }
    }

    private UnifiedBannerView getBanner() {

        // The earlier banner is removed from the container and destroyed first, so repeated
        // resumes replace the banner instead of stacking views.
        if (mUnifiedBannerView != null) {
            mBannerContainer.removeView(mUnifiedBannerView);
            mUnifiedBannerView.destroy();
        }

        this.mUnifiedBannerView = new UnifiedBannerView(this, "YOUR_AD_APP_ID", "YOUR_BANNER_POSITION_ID", this);
        mBannerContainer.addView(mUnifiedBannerView, getUnifiedBannerLayoutParams());
        return mUnifiedBannerView;
    }

    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
        Point screenSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(screenSize);
        // Full screen width at a 6.4 to 1 ratio: on a 1080-pixel-wide screen the banner is 1080 by
        // 169 pixels, because 168.75 rounds up.
        return new FrameLayout.LayoutParams(screenSize.x,
                Math.round(screenSize.x / 6.4f));
    }

    @Override
    public void onNoAD(AdError adError) {
        // A missing ad is only logged; the list and the rest of the screen work as before.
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

    /**
     * Dispatches on arg1, not on what; the four codes choose dialog show, dialog dismiss, a fresh
     * query or a load-more query.
     */
    private class MyHandler extends Handler {
        public static final int MESSAGE_LOAD_NEW = 1002;
        public static final int MESSAGE_LOAD_MORE = 1003;
        public static final int MESSAGE_SHOW_PROGRESS_DIALOG = 1000;
        public static final int MESSAGE_DISMISS_PROGRESS_DIALOG = 1001;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.arg1) {
                case MESSAGE_SHOW_PROGRESS_DIALOG:
                    // The show is skipped while the activity is finishing, so no dialog is
                    // attached to a window that is going away.
                    if (!isFinishing() && mLoadProgressDialog != null) {
                        mLoadProgressDialog.show();
                    }
                    break;
                case MESSAGE_DISMISS_PROGRESS_DIALOG:
                    // Dismisses only a dialog that is showing, so an extra dismiss message does
                    // nothing.
                    if (mLoadProgressDialog != null && mLoadProgressDialog.isShowing()) {
                        mLoadProgressDialog.dismiss();
                    }
                    break;
                case MESSAGE_LOAD_MORE: {
                    getInitData(true);
                }
                break;
                case MESSAGE_LOAD_NEW: {
                    getInitData(false);
                }
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog's window from outliving the activity.
        if (mLoadProgressDialog != null && mLoadProgressDialog.isShowing()) {
            mLoadProgressDialog.dismiss();
        }
        // Clears the container, destroys the banner and nulls the field, so nothing later refers
        // to the destroyed view.
        if (mBannerContainer != null) {
            mBannerContainer.removeAllViews();
            if (mUnifiedBannerView != null) {
                mUnifiedBannerView.destroy();
                mUnifiedBannerView = null;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // 监听返回键和主页键
        if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME)) {

            //判断时间间隔
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                // A first press, or one more than 2000 ms after the last toast: with exitTime 7000
                // and a press at 10000, 3000 exceeds 2000, so the toast shows and exitTime becomes
                // 10000.
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                //将系统时间赋值给exitTime
                exitTime = System.currentTimeMillis();
            } else {
                // A second press within two seconds of the toast finishes the activity.
                finish();
            }

            // Returning true consumes the key, so the default back handling never runs for it.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}
