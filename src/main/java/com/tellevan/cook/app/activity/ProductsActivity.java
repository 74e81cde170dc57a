/*
 * Lists sale products fetched from Bmob twenty at a time, newest first. A tap copies the product's
 * tao_kouling text to the clipboard, then launches the checked app package or, failing that, a
 * website in the browser. Pull-to-refresh and load-more do not query directly: they post flags to
 * MyHandler, which calls getInitData on the UI thread with isLoadMore false or true. getInitData
 * shows the progress dialog through the same handler. Its query callback hides the dialog, appends
 * copied results to the list shared with the adapter, and advances mCurrentPage after a successful
 * load-more.
 */
package com.tellevan.cook.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.tellevan.cook.app.R;
import com.tellevan.cook.app.adapter.ProductsListAdapter;
import com.tellevan.cook.app.model.SaleProduct;
import com.tellevan.cook.app.tools.LoadProgress;
import com.tellevan.cook.app.tools.Tools;
import com.tellevan.cook.app.view.SwipeRefreshView;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：精选商品
 */
public class ProductsActivity extends Activity implements
        AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener,
        SwipeRefreshView.OnLoadMoreListener, View.OnClickListener {

    private static final String TAG = "ProductsActivity";

    private TextView mMakeMoneyTextView = null;

    private SwipeRefreshView mSwipeRefreshView = null;
    private ListView mListView = null;

    private ProductsListAdapter mProductsListAdapter = null;
    /**
     * Backing list shared with mProductsListAdapter. Every change is followed by
     * notifyDataSetChanged, so the ListView stays in step with it.
     */
    private ArrayList<SaleProduct> mProductsItemLists = null;
    private Dialog mLoadProgressDialog = null;
    private MyHandler mMyHandler = null;
    /**
     * Number of 20-item pages already shown, which is also the skip multiplier for the next
     * load-more. A refresh resets it to 1.
     */
    private int mCurrentPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_products);

        //初始化各变量对象
        initView();

        //初始化数据
        initData();
    }

    /**
     * 功能：初始化各变量对象
     */
    private void initView() {
        mMakeMoneyTextView = findViewById(R.id.make_money_textView);
        mMakeMoneyTextView.setOnClickListener(this);

        // The item count of 20 set on this view matches the query limit used in getInitData.
        mSwipeRefreshView = findViewById(R.id.product_swipeRefreshView);
        mSwipeRefreshView.setColorSchemeResources(R.color.color_theme,
                android.R.color.holo_blue_bright, R.color.colorPrimaryDark,
                android.R.color.holo_orange_dark, android.R.color.holo_red_dark,
                android.R.color.holo_purple);
        //每页数量
        mSwipeRefreshView.setItemCount(20);
        mSwipeRefreshView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        mSwipeRefreshView.setOnRefreshListener(this);
        mSwipeRefreshView.setOnLoadMoreListener(this);

        mListView = findViewById(R.id.product_listView);
        mListView.setOnItemClickListener(this);
    }

    /**
     * 功能：初始化数据
     */
    private void initData() {
        //实例化创建加载进度框变量对象
        mLoadProgressDialog = LoadProgress.createDialog(this, getString(R.string.harding_loading));

        // The handler, list and adapter must exist before getInitData, which posts to the handler
        // and clears the list.
        mMyHandler = new MyHandler();

        mProductsItemLists = new ArrayList<>();
        mProductsListAdapter = new ProductsListAdapter(this, mProductsItemLists);
        mListView.setAdapter(mProductsListAdapter);

        // The first load runs as a refresh: the list is cleared, the page is reset to 1 and
        // nothing is skipped.
        getInitData(false);
    }

    /**
     * 功能：从服务器获取初始数据
     * @param isLoadMore true，加载更多
     */
    private void getInitData(final boolean isLoadMore) {
        // Show and hide both pass through MyHandler's queue, so the show posted here is handled
        // before the hide posted later from done.
        Message message = new Message();
        message.arg1 = MyHandler.SHOW_LOADING_FLAG;
        mMyHandler.sendMessage(message);
        // A refresh empties the list and resets the page at once, before the query returns, so a
        // failed refresh leaves the list empty. The list view is told at once too.
        if(!isLoadMore) {
            mProductsItemLists.clear();
            mProductsListAdapter.notifyDataSetChanged();
            mCurrentPage = 1;
        }

        BmobQuery<SaleProduct> query = new BmobQuery<SaleProduct>();
        //按照时间降序（即时间最近的在前面）
        query.order("-createdAt");
        query.setLimit(20);
        //加载更多，设置查询时的偏移量
        if(isLoadMore) {
            // Example: the first load reads items 0-19 with mCurrentPage at 1. A load-more skips 1
            // * 20 = 20 and reads items 20-39, and success raises the page to 2, so the next
            // load-more skips 40.
            query.setSkip(mCurrentPage * 20);
        }
        query.findObjects(new FindListener<SaleProduct>() {
            @Override
            public void done(List<SaleProduct> list, BmobException e) {
                // Loading state and dialog are cleared before the result is checked, so errors and
                // empty pages also end a load-more.
                mSwipeRefreshView.setLoading(false);
                Message message = new Message();
                message.arg1 = MyHandler.HIDE_LOADING_FLAG;
                mMyHandler.sendMessage(message);
                if(e==null){
                    // An empty page leaves mCurrentPage unchanged, so a later load-more asks for
                    // the same offset again.
                    if(list.size() > 0){
                        if (isLoadMore) {
                            mCurrentPage++;
                        }
                        for (int i = 0; i < list.size(); i++) {
                            // Each field is copied into a new SaleProduct instead of keeping the
                            // returned object.
                            SaleProduct product = new SaleProduct();
                            product.setObjectId(list.get(i).getObjectId());
                            product.setMain_image_url(list.get(i).getMain_image_url());
                            product.setProduct_title(list.get(i).getProduct_title());
                            product.setCome_from_shop(list.get(i).getCome_from_shop());
                            product.setCome_from_type(list.get(i).getCome_from_type());
                            product.setBefore_price(list.get(i).getBefore_price());
                            product.setNow_price(list.get(i).getNow_price());
                            product.setCommission(list.get(i).getCommission());
                            product.setCoupon(list.get(i).getCoupon());
                            product.setSale_number(list.get(i).getSale_number());
                            product.setTao_kouling(list.get(i).getTao_kouling());
                            mProductsItemLists.add(product);
                        }
                        mProductsListAdapter.notifyDataSetChanged();
                    }
                }else{
                    // Failures are only logged, and the list keeps whatever it held when the query
                    // started.
                    Log.e(TAG, "失败："+e.getMessage()+","+e.getErrorCode());
                }
            }
        });
    }

    /**
     * 功能：点击事件
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }

    /**
     * 功能：刷新
     */
    @Override
    public void onRefresh() {
        // The swipe spinner stops at once, and the progress dialog shown by getInitData is the
        // loading cue instead. The posted message makes getInitData run after this callback
        // returns.
        Message message = new Message();
        message.arg1 = MyHandler.REFRESH_FLAG;
        mMyHandler.sendMessage(message);
        mSwipeRefreshView.setRefreshing(false);
    }

    /**
     * 功能：加载更多
     */
    @Override
    public void onLoadMore() {
        Message message = new Message();
        message.arg1 = MyHandler.LOAD_MORE_FLAG;
        mMyHandler.sendMessage(message);
        // The handler message starts the actual request; its answer clears the loading state, so
        // no second load-more asks for the same page meanwhile.
    }

    /**
     * 功能：ListView Item点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Positions include header rows, so subtracting them gives the list index. Example: with
        // one header, position 1 maps to item 0.
        int headViewCount = mListView.getHeaderViewsCount();
        Log.i(TAG, "onItemClick():: headViewCount is " + headViewCount);
        //此判断必须有，否则在没有数据时，点击下面的未知View会报错
        if (mProductsItemLists.isEmpty()) {
            return;
        }
        int productCount = mProductsItemLists.size();
        position =position - headViewCount;
        // A tap whose index is at or past the product count, below the last product, is ignored.
        if (productCount > position) {
            Log.i(TAG, "onItemClick():: position is " + position);
            String kouling = mProductsItemLists.get(position).getTao_kouling();
            Log.i(TAG, "kouling is " + kouling);
            //获取剪贴板管理器：
            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // The text is copied before either launch, so it is on the clipboard whichever one
            // opens.
            cm.setText(kouling);
            // When the package is installed its launch intent opens it; otherwise the browser
            // opens the website URL.
            if (Tools.checkPackage(this, "com.taobao.taobao")) {
                PackageManager packageManager = getPackageManager();
                Intent intent = packageManager.getLaunchIntentForPackage("com.taobao.taobao");
                startActivity(intent);
            } else {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse("https://www.taobao.com/");
                intent.setData(content_url);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 功能：销毁操作
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing a dialog that is still showing before the activity goes avoids leaking its
        // window.
        if(mLoadProgressDialog != null && mLoadProgressDialog.isShowing()) {
            mLoadProgressDialog.dismiss();
        }
        //释放内存
        System.gc();
    }


    /**
     * 功能：消息处理
     */
    private class MyHandler extends Handler{
        /**
         * The flags travel in arg1, not what. Any other arg1 value is ignored by the switch below.
         */
        private static final int REFRESH_FLAG = 1000;
        private static final int LOAD_MORE_FLAG = 1001;
        private static final int SHOW_LOADING_FLAG = 1002;
        private static final int HIDE_LOADING_FLAG = 1003;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.arg1) {
                case REFRESH_FLAG:
                    getInitData(false);
                    break;
                case LOAD_MORE_FLAG:
                    getInitData(true);
                    break;
                case SHOW_LOADING_FLAG:
                    if (mLoadProgressDialog != null) {
                        mLoadProgressDialog.show();
                    }
                    break;
                case HIDE_LOADING_FLAG:
                    if (mLoadProgressDialog != null &&
                            mLoadProgressDialog.isShowing()) {
                        mLoadProgressDialog.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    }




}
