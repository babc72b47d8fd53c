/*
 * Adds page-by-page loading to the list fragment. Scrolling to the end while hasMore is set and no
 * page is loading calls loadMore. loadMore advances page and starts a load with loadingMore set,
 * so the next onLoadFinished appends. Each completion updates hasMore and the loading footer and
 * then clears loadingMore. refreshListData resets page to 1.
 */
package com.soldalio.courier.Fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.AbsListView;
import android.widget.ListView;

import com.soldalio.commlib.http.network.toolbox.BaseResponse;
import com.soldalio.courier.R;
import com.soldalio.courier.ui.ResourceLoadingIndicator;

import java.util.List;

public abstract class MyPageFragment<E> extends MyListFragment<E> implements AbsListView.OnScrollListener {

    private ResourceLoadingIndicator loadingIndicator;
    protected int page = 1;
    protected boolean hasMore = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getListView().setOnScrollListener(this);
        getListView().setFastScrollEnabled(true);
    }

    @Override
    public void configureList(Activity activity, ListView listView) {
        super.configureList(activity, listView);
        loadingIndicator = new ResourceLoadingIndicator(activity, getLoadingMoreMessage());
        loadingIndicator.setList(getListAdapter());
    }

    @Override
    protected void onLoadFinished(BaseResponse response, List<E> items) {
        // A full page suggests more: with the limit of 10, 10 items keep paging on, while 9 items
        // or a null list stop it.
        hasMore = items != null && items.size() >= getPageLimit();
        loadingIndicator.setVisible(hasMore);
        super.onLoadFinished(response, items);
        // Cleared only after super has used it to choose between appending and replacing.
        loadingMore = false;
    }

    @Override
    protected void onLoadFinishedFail(BaseResponse baseResponse) {
        hasMore = false;
        loadingIndicator.setVisible(false);
        super.onLoadFinishedFail(baseResponse);
        loadingMore = false;

    }

    @Override
    protected void onRequestFailed() {
        // As a failed response does, this stops paging until the next load; a page that failed to
        // load is given back, so that load asks for it again.
        if (loadingMore) page--;
        hasMore = false;
        loadingIndicator.setVisible(false);
        super.onRequestFailed();
        loadingMore = false;
    }

    /**
     * Get page size for request.
     *
     * @return the number of items to retrieve per page
     */
    public int getPageLimit() {
        return 10;
    }

    public void loadMore() {
        page++;
        loadListData();
        // Set after loadListData returns, so code run inside loadListData still sees the previous
        // value.
        loadingMore = true;
    }

    public int getLoadingMoreMessage() {
        return R.string.loading_more;
    }

    @Override
    public void loadListData() {
        // The first page swaps in the loading view; later pages keep the list visible, with the
        // footer indicator showing their progress.
        if (page == 1) {
            showLoadingView();
        } else {
            showListView();
        }
    }

    @Override
    public void refreshListData() {
        page = 1;
        loadListData();
        super.refreshListData();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        if (isUsable() && hasMore && !loadingMore && getListView() != null) {
            // Items fill positions 0 to size-1, so reaching position size means a row past the
            // last item, such as the loading footer, is on screen; with 10 items this fires at
            // position 10.
            if (getListView().getLastVisiblePosition() >= items.size()) {
                Log.v("zlq", "loadMore");
                loadMore();
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }
}
