/*
 * Wraps a BaseAdapter in Android's HeaderViewListAdapter so fixed rows can be appended after the
 * data rows, such as a loading row under a list's items. The wrapper keeps a reference to its own
 * footer list so it can append to it later, and it reports each footer change through the wrapped
 * adapter.
 */
package com.soldalio.courier.ui;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * 包装一个列表适配器，可在列表前后加固定的View（如“正在加载”的底部行）。
 */
public class HeaderFooterListAdapter<E extends BaseAdapter> extends HeaderViewListAdapter {
    private final ListView list;
    /**
     * This is the same list object that was handed to the superclass, so adding to it changes the
     * rows the wrapper reports.
     */
    private final ArrayList<ListView.FixedViewInfo> footers;
    private final E wrapped;

    public HeaderFooterListAdapter(ListView view, E adapter) {
        this(new ArrayList<ListView.FixedViewInfo>(), new ArrayList<ListView.FixedViewInfo>(), view, adapter);
    }

    private HeaderFooterListAdapter(ArrayList<ListView.FixedViewInfo> headerViewInfos,
                                    ArrayList<ListView.FixedViewInfo> footerViewInfos,
                                    ListView view, E adapter) {
        super(headerViewInfos, footerViewInfos, adapter);
        this.footers = footerViewInfos;
        this.list = view;
        this.wrapped = adapter;
    }

    /**
     * 在末尾加一个不可选的View
     */
    public HeaderFooterListAdapter<E> addFooter(View view) {
        ListView.FixedViewInfo info = list.new FixedViewInfo();
        info.view = view;
        info.data = null;
        info.isSelectable = false;
        footers.add(info);
        // HeaderViewListAdapter has no notify method of its own. The change is announced through
        // the wrapped adapter, whose data observers are the ones the wrapper registers for the
        // list.
        wrapped.notifyDataSetChanged();
        return this;
    }

    @Override
    public boolean removeFooter(View view) {
        boolean removed = super.removeFooter(view);
        if (removed) {
            wrapped.notifyDataSetChanged();
        }
        return removed;
    }

    /**
     * 被包装的适配器
     */
    public E getWrappedAdapter() {
        return wrapped;
    }
}
