/*
 * Shows the subcategories of one recipe category, whose id and name come from the launching
 * intent, and opens a recipe list when one is tapped. Rows come from a Bmob query filtered by
 * parentId, newest updatedAt first, 20 per page, copied into RecipeItemModel objects behind the
 * list adapter. Pull-to-refresh and load-more callbacks, and the query itself, post messages to
 * MyHandler, whose arg1 code picks the step: 1000 shows the progress dialog, 1001 hides it, 1002
 * reloads from the first page and 1003 fetches the next page. A banner ad is rebuilt on each
 * resume when Tools.isShowAd allows it.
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
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.tellevan.cook.app.R;
import com.tellevan.cook.app.adapter.RecipeClassListAdapter;
import com.tellevan.cook.app.model.RecipeClass;
import com.tellevan.cook.app.model.RecipeItemModel;
import com.tellevan.cook.app.tools.LoadProgress;
import com.tellevan.cook.app.tools.Tools;
import com.tellevan.cook.app.view.SwipeRefreshView;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

//列表
public class RecipeClassListActivity extends Activity implements UnifiedBannerADListener, SwipeRefreshLayout.OnRefreshListener,
        SwipeRefreshView.OnLoadMoreListener, AdapterView.OnItemClickListener, View.OnClickListener {
    private static final String TAG = "RecipeClassList";
    //控件
    private Button mBackButton = null;
    private TextView mTitleTextView = null;
    /**
     * Stays 0 when the intent carries no extras, but in that case no query is run at all.
     */
    private int mParentId = 0;
    private String mParentName = "";
    private SwipeRefreshView mSwipeRefreshView = null;
    private ListView mListView = null;
    private RecipeClassListAdapter mRecipeClassListAdapter = null;
    //数据
    private ArrayList<RecipeItemModel> mModelLists = null;
    /**
     * Counts the pages already shown: load-more skips mCurrentPage * 20 rows and only advances the
     * count after a non-empty answer.
     */
    private int mCurrentPage = 1;
    private MyHandler mMyHandler = null;
    //加载圈
    private Dialog mLoadProgressDialog = null;
    //banner
    private ViewGroup mBannerContainer = null;
    private UnifiedBannerView mUnifiedBannerView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_recipe_class_list);
        initView();
        initData();
    }

    //设置控件
    private void initView() {
        mBackButton = findViewById(R.id.go_back_btn);
        mBackButton.setOnClickListener(this);
        mTitleTextView = findViewById(R.id.class_name_tv);
        mSwipeRefreshView = findViewById(R.id.swipeRefreshView);
        mSwipeRefreshView.setColorSchemeResources(
                R.color.color_theme, android.R.color.holo_blue_bright,
                R.color.colorPrimaryDark, android.R.color.holo_orange_dark,
                android.R.color.holo_red_dark, android.R.color.holo_purple);
        // Matches the page size of 20 that getInitData passes to setLimit.
        mSwipeRefreshView.setItemCount(20);
        mSwipeRefreshView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        mSwipeRefreshView.setOnRefreshListener(this);
        mSwipeRefreshView.setOnLoadMoreListener(this);
        mListView = findViewById(R.id.listView);
        mListView.setOnItemClickListener(this);

        mBannerContainer = this.findViewById(R.id.adcontent);
    }

    //初始化数据
    private void initData() {
        mMyHandler = new MyHandler();
        mLoadProgressDialog = LoadProgress.createDialog(RecipeClassListActivity.this, getString(R.string.dealing));
        mModelLists = new ArrayList<>();
        mRecipeClassListAdapter = new RecipeClassListAdapter(RecipeClassListActivity.this, mModelLists);
        mListView.setAdapter(mRecipeClassListAdapter);
        // Without extras the title stays empty and the list is never filled.
        if (getIntent() != null && getIntent().getExtras() != null) {
            mParentName = getIntent().getExtras().getString("PREFERENCES_GLOBAL_COOK_PARENT_NAME", "");
            mTitleTextView.setText(mParentName);
            mParentId = getIntent().getExtras().getInt("PREFERENCES_GLOBAL_COOK_PARENT_ID", 0);
            getInitData(false);
        }
    }

    //获取数据
    private void getInitData(final boolean isMore) {
        // Showing the dialog goes through the handler, so the same path serves the first load,
        // refresh and load-more.
        Message message = new Message();
        message.arg1 = 1000;
        mMyHandler.sendMessage(message);
        // A refresh starts over at page 1; a load-more keeps the current count so the skip below
        // moves past the rows already listed.
        if (!isMore) {
            mCurrentPage = 1;
        }

        BmobQuery<RecipeClass> bmobQuery = new BmobQuery<>();
        bmobQuery.order("-updatedAt");
        bmobQuery.addWhereEqualTo("parentId", mParentId);
        bmobQuery.setLimit(20);
        if (isMore) {
            // Worked example: after the first load mCurrentPage is 1, so the first load-more skips
            // 20 and gets rows 20 to 39, then mCurrentPage becomes 2 and the next skip is 40.
            bmobQuery.setSkip(mCurrentPage * 20);
        }
        bmobQuery.findObjects(new FindListener<RecipeClass>() {
            @Override
            public void done(List<RecipeClass> list, BmobException e) {
                // Runs before the error check, so a failed query also ends the loading state.
                mSwipeRefreshView.setLoading(false);
                Message message = new Message();
                message.arg1 = 1001;
                mMyHandler.sendMessage(message);
                if (e == null) {
                    // An empty answer changes nothing: a refresh keeps the old rows, and load-more
                    // leaves the page count as it is, so a later load-more asks for the same
                    // offset again.
                    if (list.size() > 0) {
                        if (isMore) {
                            mCurrentPage++;
                        } else {
                            // Clearing only once new rows have arrived keeps the list filled if a
                            // refresh returns nothing.
                            mModelLists.clear();
                        }
                        for (int i = 0; i < list.size(); i++) {
                            RecipeItemModel itemModel = new RecipeItemModel();
                            itemModel.setClassId(list.get(i).getClassId());
                            itemModel.setClassName(list.get(i).getClassName());
                            itemModel.setDefaultImageUrl(list.get(i).getDefaultImageUrl());
                            itemModel.setParent(list.get(i).isParent());
                            itemModel.setParentId(list.get(i).getParentId());
                            mModelLists.add(itemModel);
                        }
                        mRecipeClassListAdapter.notifyDataSetChanged();
                    }
                } else {
                    // Failures are only logged; the dialog was already dismissed above and the
                    // list keeps its rows.
                    Log.e(TAG, "失败：" + e.getMessage() + "," + e.getErrorCode());
                }
            }
        });

    }

    //下拉刷新
    @Override
    public void onRefresh() {
        Message message = new Message();
        message.arg1 = 1002;
        mMyHandler.sendMessage(message);
        // The swipe spinner is stopped at once, because the progress dialog shown by the reload
        // takes its place.
        mSwipeRefreshView.setRefreshing(false);
    }

    //加载更多
    @Override
    public void onLoadMore() {
        Message message = new Message();
        message.arg1 = 1003;
        mMyHandler.sendMessage(message);
        // The query's answer clears the loading state, so no second load-more starts meanwhile.
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Converts the list position to an index into mModelLists, since header rows are counted
        // in the position the ListView passes in.
        position -= mListView.getHeaderViewsCount();

        // Rejects taps on header rows (negative index) and on footer rows past the data, for
        // example index 20 when 20 items are loaded.
        if (mModelLists.isEmpty() || mModelLists.size() <= position || position <= -1) {
            return;
        }
        RecipeItemModel itemModel = mModelLists.get(position);
        if(itemModel != null){
            Intent intent = new Intent(this, CookListByClassActivity.class);
            // CookListByClassActivity reads the class id under this same key.
            intent.putExtra("PREFERENCES_GLOBAL_COOK_CLASS_ID",itemModel.getClassId());
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.go_back_btn) {
            this.finish();
        }
    }

    //初始化一个handler处理
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.arg1) {
                case 1000:
                    // Skips showing the dialog once the activity is finishing, so it isn't put on
                    // a window that is going away.
                    if (!RecipeClassListActivity.this.isFinishing() && mLoadProgressDialog != null) {
                        mLoadProgressDialog.show();
                    }
                    break;
                case 1001:
                    // Checking isShowing makes a second 1001 harmless when no dialog is up.
                    if (mLoadProgressDialog != null && mLoadProgressDialog.isShowing()) {
                        mLoadProgressDialog.dismiss();
                    }
                    break;
                case 1002:
                    getInitData(false);
                    break;
                case 1003:
                    getInitData(true);
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from a recipe list loads a fresh banner.
        if (Tools.isShowAd()) {
            getBanner().loadAD();
        }
    }

    private UnifiedBannerView getBanner() {
        // The previous banner is taken out of the container and destroyed first, so only one
        // banner view is ever attached.
        if (this.mUnifiedBannerView != null) {
            mBannerContainer.removeView(this.mUnifiedBannerView);
            this.mUnifiedBannerView.destroy();
        }
        this.mUnifiedBannerView = new UnifiedBannerView(this, "YOUR_BANNER_APP_ID", "YOUR_BANNER_POS_ID", this);
        mBannerContainer.addView(this.mUnifiedBannerView, getUnifiedBannerLayoutParams());
        return mUnifiedBannerView;
    }

    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
        Point screenSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(screenSize);
        // Fills the screen width with a height of width / 6.4; for a 1080-pixel-wide screen that
        // is 168.75, rounded to 169.
        return new FrameLayout.LayoutParams(screenSize.x, Math.round(screenSize.x / 6.4F));
    }

    @Override
    public void onNoAD(AdError adError) {
        // Only logs; the empty container stays in the layout when no ad is returned.
        Log.i(TAG, String.format(Locale.getDefault(), "onNoAD, error code: %d, error msg: %s", adError.getErrorCode(),
                adError.getErrorMsg()));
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

        // Dismissing here keeps a dialog from still being attached after the activity's window is
        // gone.
        if (mLoadProgressDialog != null && mLoadProgressDialog.isShowing()) {
            mLoadProgressDialog.dismiss();
        }
        //广告
        if (mBannerContainer != null) {
            // Detaches the banner before destroying it and clears the field, so no later call
            // reaches a destroyed view.
            mBannerContainer.removeAllViews();
            if (this.mUnifiedBannerView != null) {
                this.mUnifiedBannerView.destroy();
                this.mUnifiedBannerView = null;
            }
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}
