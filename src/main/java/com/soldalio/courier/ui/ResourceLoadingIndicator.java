/*
 * One inflated loading row that is shown by adding it as a footer of a HeaderFooterListAdapter and
 * hidden by removing it again. setList must come first: while no adapter is set, setVisible only
 * records the flag.
 */
package com.soldalio.courier.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.soldalio.courier.R;

/**
 * 列表底部“正在加载更多”的一行，作为footer加到HeaderFooterListAdapter上，可显示或移除。
 */
public class ResourceLoadingIndicator {
    private HeaderFooterListAdapter<?> adapter;
    private boolean showing;
    private final View view;

    /**
     * @param loadingResId 显示的文字
     */
    public ResourceLoadingIndicator(Context context, int loadingResId) {
        view = LayoutInflater.from(context).inflate(R.layout.loading_item, null);
        ((TextView) view.findViewById(R.id.tv_loading)).setText(loadingResId);
    }

    /**
     * 加到列表的适配器上，开始时显示
     */
    public ResourceLoadingIndicator setList(HeaderFooterListAdapter<?> adapter) {
        this.adapter = adapter;
        adapter.addFooter(view);
        showing = true;
        return this;
    }

    public ResourceLoadingIndicator setVisible(boolean visible) {
        // Only a real change touches the adapter, so two setVisible(true) calls never add the row
        // twice. Without an adapter, only the flag changes.
        if (showing != visible && adapter != null) {
            if (visible) {
                adapter.addFooter(view);
            } else {
                adapter.removeFooter(view);
            }
        }
        showing = visible;
        return this;
    }
}
