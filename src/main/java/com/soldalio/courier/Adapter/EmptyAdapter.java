/*
 * Stands in for a list that has no data. It reports exactly one row: a centred hint text built in
 * code, with no data object behind it and no click response.
 */
package com.soldalio.courier.Adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * 抢单列表为空时使用：只有一行不可点击的提示
 */
public class EmptyAdapter extends BaseAdapter {
    private Context context;

    public EmptyAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // A disabled row ignores taps and is not highlighted, so the hint never reaches the list's
        // item-click handler.
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is returned unchanged, because the only row is always the same text
        // view.
        if (convertView == null) {
            TextView tv = new TextView(context);
            // This converts 48dp to pixels for the top and bottom padding. For example, at density
            // 2.0 it gives 96 px.
            int padding = (int) (48 * context.getResources().getDisplayMetrics().density);
            tv.setPadding(0, padding, 0, padding);
            tv.setGravity(Gravity.CENTER);
            tv.setText("附近订单暂时被抢光了");
            convertView = tv;
        }
        return convertView;
    }
}
