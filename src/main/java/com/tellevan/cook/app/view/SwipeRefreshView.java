/*
 * Adds load-more to a SwipeRefreshLayout with a ListView child, on top of the layout's
 * pull-to-refresh. On each layout, until one is found, it looks for the first ListView child and
 * takes over that list's scroll listener. Each scroll callback checks whether the last row has
 * just come into view and canLoadMore allows it, then calls loadMore. loadMore sets mLoading
 * before calling the listener. The caller must call setLoading(false) when loading ends, or no
 * further load fires.
 */
package com.tellevan.cook.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * 下拉刷新、上拉加载更多的布局，内容为一个ListView
 * Load-more fires when the list is scrolled so that its last row comes into view (not again
 * while it stays in view), the list holds at least one page (setItemCount) and no load is
 * running (setLoading). Header and footer rows do not count towards the page.
 */
public class SwipeRefreshView extends SwipeRefreshLayout {
    private static final String TAG = "SwipeRefreshView";

    /**
     * 加载更多的监听
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    //内容中的ListView
    private ListView mListView = null;
    //加载更多的监听
    private OnLoadMoreListener mOnLoadMoreListener = null;
    //每页的条目数，列表至少有一页时才加载更多
    private int mItemCount = 0;
    //是否正在加载更多
    private boolean mLoading = false;
    //上一次滚动时最后一条是否可见
    private boolean mLastRowVisible = false;

    public SwipeRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置每页的条目数
     */
    public void setItemCount(int itemCount) {
        mItemCount = itemCount;
    }

    /**
     * 设置是否正在加载更多
     */
    public void setLoading(boolean loading) {
        mLoading = loading;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // This is repeated on each layout until a ListView child exists, so a list added later is
        // still found.
        if (mListView == null) {
            findListView();
        }
    }

    //找到内容中的ListView，监听它的滚动
    private void findListView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ListView) {
                mListView = (ListView) child;
                mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        // True once the visible range reaches the end. For example, first 10 plus
                        // 8 visible against a total of 18 is true, and an empty list is always
                        // false.
                        boolean lastRowVisible = totalItemCount > 0
                                && firstVisibleItem + visibleItemCount >= totalItemCount;
                        // Fires only as the last row comes into view, not on every scroll callback
                        // while it stays visible.
                        if (lastRowVisible && !mLastRowVisible && canLoadMore()) {
                            loadMore();
                        }
                        // This is updated even when loading is blocked. A blocked load then waits
                        // until the last row leaves the view and comes back.
                        mLastRowVisible = lastRowVisible;
                    }
                });
                return;
            }
        }
    }

    //列表至少有一页数据、没有正在加载并且设置了监听时才可以加载更多
    private boolean canLoadMore() {
        if (mListView == null || mOnLoadMoreListener == null || mLoading) {
            return false;
        }
        int rows = mListView.getCount() - mListView.getHeaderViewsCount() - mListView.getFooterViewsCount();
        // Only adapter rows are counted. With mItemCount 20, 20 rows load more and 7 rows do not.
        // With mItemCount 0, any non-empty list qualifies.
        return rows > 0 && rows >= mItemCount;
    }

    private void loadMore() {
        Log.i(TAG, "loadMore");
        // The flag is set before the listener runs, so a scroll triggered during the callback
        // cannot start a second load.
        setLoading(true);
        mOnLoadMoreListener.onLoadMore();
    }
}
