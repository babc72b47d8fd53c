/*
 * Adds paging to a list fragment. A footer loading indicator is attached to the adapter and shown
 * while hasMore is true, and scrolling until the row after the data is visible asks the subclass
 * for the next page through showMore. The inherited loadingMore flag stops repeated requests:
 * onScroll sets it before showMore, and forceRefresh, showList and onLoadFinished clear it.
 * onLoadFinished holds it at !force only while the parent's onLoadFinished runs.
 */
package com.soldalio.courier.Fragment;

import android.app.Activity;
import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.ListView;

import com.soldalio.commlib.http.network.toolbox.BaseResponse;
import com.soldalio.courier.ui.ResourceLoadingIndicator;

import java.util.List;

/**
 * 分页列表：子类请求数据后调用onLoadFinished(response, list, force)，force为true时替换列表，
 * 否则追加；hasMore由子类设置，为true时列表底部显示“正在加载”，滚动到底部时调用showMore。
 */
public abstract class PageItemFragment<E> extends MyListFragment<E> implements AbsListView.OnScrollListener {
    private ResourceLoadingIndicator loadingIndicator;
    protected boolean hasMore = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The scroll listener is attached once the list exists. An empty list shows the loading
        // display until the first result arrives.
        getListView().setOnScrollListener(this);
        if (items.isEmpty()) {
            showLoadingView();
        }
    }

    @Override
    public void configureList(Activity activity, ListView listView) {
        super.configureList(activity, listView);
        // This runs after super.configureList, so any adapter set there is the one handed to the
        // indicator. The indicator's visibility starts from the current hasMore.
        loadingIndicator = new ResourceLoadingIndicator(activity, getLoadingMessage());
        loadingIndicator.setList(getListAdapter());
        loadingIndicator.setVisible(hasMore);
    }

    /**
     * 底部“正在加载”的文字
     */
    protected abstract int getLoadingMessage();

    /**
     * @param force true为第一页或刷新（替换列表），false为加载更多（追加）
     */
    protected void onLoadFinished(BaseResponse response, List<E> items, boolean force) {
        // While the parent processes the result, loadingMore is true only for an append (force
        // false). It is reset right afterwards so the next scroll can request again.
        loadingMore = !force;
        if (isUsable()) {
            // The indicator is only touched while the view exists, because results can arrive
            // after the view is destroyed.
            loadingIndicator.setVisible(hasMore);
        }
        super.onLoadFinished(response, items);
        loadingMore = false;
    }

    /**
     * 滚动到底部且hasMore时调用，子类在此请求下一页
     */
    protected void showMore() {
    }

    /**
     * 子类回到第一页重新请求后调用
     */
    public void forceRefresh() {
        loadingMore = false;
        if (isUsable()) {
            showLoadingView();
        }
    }

    /**
     * 请求失败等情况下回到列表显示
     */
    protected void showList() {
        loadingMore = false;
        if (isUsable()) {
            showListView();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (!isUsable() || !hasMore || loadingMore) {
            return;
        }
        // 看到了最后一项之后的“正在加载”
        if (getListView().getLastVisiblePosition() >= items.size()) {
            // The flag is set before calling showMore, so scroll events during the request return
            // early at the guard above.
            loadingMore = true;
            showMore();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
