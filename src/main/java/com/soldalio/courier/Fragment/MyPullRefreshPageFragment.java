/*
 * Combines paging with pull-to-refresh and a retry button. A pull and a tap on the button both go
 * through onRefresh, which restarts at page 1. Every completion path stops the refresh spinner
 * before the paging logic runs. A failed request also sets the empty text to the generic error.
 */
package com.soldalio.courier.Fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.soldalio.commlib.http.network.toolbox.BaseResponse;
import com.soldalio.courier.R;

import java.util.List;

public abstract class MyPullRefreshPageFragment<E> extends MyPageFragment<E>
        implements SwipeRefreshLayout.OnRefreshListener {

    SwipeRefreshLayout swipeLayout;
    /**
     * Found in onViewCreated; tapping it behaves exactly like a pull.
     */
    Button mRetryButton;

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
        swipeLayout.setOnRefreshListener(this);
        mRetryButton = (Button) view.findViewById(R.id.error_view_btn);
        mRetryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });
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
        // Set before super, which goes on to show the error view.
        setEmptyText(getResources().getString(R.string.generic_error));
        super.onRequestFailed();
    }

    /**
     * Called when the user pulls down to refresh; restarts from the first page.
     */
    @Override
    public void onRefresh() {
        // Both are reset so the next response replaces the list instead of being appended to it,
        // even if a page load was in progress.
        page = 1;
        loadingMore = false;
        loadListData();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
    }
}
