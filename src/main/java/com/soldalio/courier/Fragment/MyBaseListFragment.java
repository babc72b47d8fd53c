/*
 * Drives a list screen through three displays by toggling visibility: loading, list (or empty text
 * when there is no data), and error. The show* methods set the state. An observer on the current
 * adapter re-runs the same visibility logic whenever the data changes, so an adapter that empties
 * out swaps the list for the empty text. Views are found in onViewCreated and released in
 * onDestroyView, and updateViews does nothing while they are gone.
 */
package com.soldalio.courier.Fragment;

import android.app.Activity;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.soldalio.courier.R;

/**
 * 列表页的基类。布局里须有android:id/list（ListView）、android:id/empty（TextView，
 * 无数据或出错时显示的文字）和R.id.pb_loading（加载中）；可选R.id.error_view_btn（出错时显示的重试按钮）。
 * 三种显示：加载中、列表（没有数据时显示空文字）、出错（空文字和重试按钮）。
 */
public class MyBaseListFragment extends MyBaseFragment {
    private static final int STATE_LOADING = 0;
    private static final int STATE_LIST = 1;
    private static final int STATE_ERROR = 2;

    private ListView listView;
    private TextView emptyView;
    private View progressBar;
    private View retryView;
    private ListAdapter adapter;
    /**
     * The fragment starts in the list state, so before any show* call an empty or missing adapter
     * shows the empty text.
     */
    private int state = STATE_LIST;
    // 列表的类型（如订单状态）
    private String type;

    // 数据变化时重新决定显示列表还是空文字
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            updateViews();
        }

        @Override
        public void onInvalidated() {
            updateViews();
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (ListView) view.findViewById(android.R.id.list);
        emptyView = (TextView) view.findViewById(android.R.id.empty);
        progressBar = view.findViewById(R.id.pb_loading);
        retryView = view.findViewById(R.id.error_view_btn);
        // Clicks are forwarded to onListItemClick, which subclasses override. The stored ListView
        // is passed instead of the AdapterView parent.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                onListItemClick(listView, v, position, id);
            }
        });
        // This runs after all views are bound, so a subclass can call setListAdapter from
        // configureList and see its effect on the display at once.
        configureList(getActivity(), listView);
    }

    @Override
    public void onDestroyView() {
        // Unregistering stops the adapter from calling back into this fragment once its views are
        // released.
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
            adapter = null;
        }
        listView = null;
        emptyView = null;
        progressBar = null;
        retryView = null;
        super.onDestroyView();
    }

    /**
     * 视图建好后调用，子类在此设置适配器等
     */
    public void configureList(Activity activity, ListView listView) {
        updateViews();
    }

    public void setListAdapter(ListAdapter adapter) {
        // The previous adapter is unregistered first, so only the current adapter's changes
        // trigger updateViews. If there is no view yet, the adapter is only stored.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (listView != null) {
            listView.setAdapter(adapter);
        }
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        updateViews();
    }

    public ListAdapter getListAdapter() {
        return adapter;
    }

    public ListView getListView() {
        return listView;
    }

    /**
     * 已附着到Activity且视图还在
     */
    protected boolean isUsable() {
        // Callers check this before touching views from callbacks that may run after the view has
        // been destroyed.
        return getActivity() != null && listView != null;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setEmptyText(String text) {
        if (emptyView != null) {
            emptyView.setText(text);
        }
    }

    protected void showLoadingView() {
        state = STATE_LOADING;
        updateViews();
    }

    protected void showListView() {
        state = STATE_LIST;
        updateViews();
    }

    /**
     * 出错：显示空文字和重试按钮
     */
    protected void showErrorView() {
        state = STATE_ERROR;
        updateViews();
    }

    /**
     * The text is set before switching state, so the empty view already shows the message when it
     * becomes visible.
     */
    protected void showErrorView(String message) {
        setEmptyText(message);
        showErrorView();
    }

    /**
     * Worked cases: LIST with an empty adapter shows only the empty text. LIST with data shows
     * only the list. LOADING shows only the progress bar. ERROR shows the empty text plus the
     * retry button, whatever the adapter holds.
     */
    private void updateViews() {
        if (listView == null) {
            return;
        }
        boolean empty = adapter == null || adapter.isEmpty();
        // progressBar and emptyView are used without null checks, so the layout must contain both.
        // retryView is the only optional view.
        progressBar.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
        listView.setVisibility(state == STATE_LIST && !empty ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(state == STATE_ERROR || (state == STATE_LIST && empty) ? View.VISIBLE : View.GONE);
        if (retryView != null) {
            retryView.setVisibility(state == STATE_ERROR ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 列表项被点击
     */
    public void onListItemClick(ListView l, View v, int position, long id) {
    }
}
