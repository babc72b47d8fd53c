/*
 * Puts the list inside a SwipeRefreshLayout: pulling down calls loadListData. Each completion
 * path, whether success, server failure or request failure, stops the refresh spinner before the
 * list fragment handles it.
 */
package com.soldalio.courier.Fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soldalio.commlib.http.network.toolbox.BaseResponse;
import com.soldalio.courier.R;

import java.util.List;

public abstract class MyPullRefreshFragment<E> extends MyListFragment<E>
        implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Set in onViewCreated; the completion callbacks use it, so they must not run before the view
     * exists.
     */
    SwipeRefreshLayout swipeLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_refresh_list, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_item);
        swipeLayout.setOnRefreshListener( this);
    }

    @Override
    protected void onLoadFinished(BaseResponse response, List<E> items) {
        swipeLayout.setRefreshing(false);
        super.onLoadFinished(response, items);
    }

    @Override
    protected void onLoadFinishedFail(BaseResponse baseResponse) {
        swipeLayout.setRefreshing(false);
        super.onLoadFinishedFail(baseResponse);
    }

    @Override
    protected void onRequestFailed() {
        swipeLayout.setRefreshing(false);
        super.onRequestFailed();
    }

    /**
     * Called when the user pulls down to refresh the list.
     */
    @Override
    public void onRefresh() {
        // Reloads with the list fragment's current loadingMore state; nothing is reset here.
        loadListData();
    }
}
