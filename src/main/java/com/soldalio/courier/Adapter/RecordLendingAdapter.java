/*
 * Shows withdrawal records held as string maps, one row per map, with the amount plus a currency
 * suffix, the remark, and the time added. Rows are inflated once with a ViewHolder of four text
 * fields kept in the view tag. Reused rows are cleared first so no earlier record shows through.
 */
package com.soldalio.courier.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.soldalio.courier.R;

import java.util.ArrayList;
import java.util.HashMap;

public class RecordLendingAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<HashMap<String, String>> drawList;

    public RecordLendingAdapter(Context context, ArrayList<HashMap<String, String>> drawList) {
        this.context = context;
        this.drawList = drawList;
    }

    @Override
    public int getCount() {
        return drawList.size();
    }

    @Override
    public Object getItem(int position) {
        return drawList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Clears all four fields, so each one stays blank on a reused row unless getView writes it
     * again.
     */
    protected void resetViewHolder(ViewHolder viewHolder) {
        viewHolder.tv_draw_type.setText(null);
        viewHolder.tv_draw_time.setText(null);
        viewHolder.tv_draw_status.setText(null);
        viewHolder.tv_draw_money.setText(null);
    }

    static class ViewHolder {
        TextView tv_draw_type;
        TextView tv_draw_money;
        TextView tv_draw_time;
        TextView tv_draw_status;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.record_lending_item, null);
            vh = new ViewHolder();
            vh.tv_draw_type = (TextView) convertView.findViewById(R.id.tv_draw_type);
            vh.tv_draw_money = (TextView) convertView.findViewById(R.id.tv_draw_money);
            vh.tv_draw_time = (TextView) convertView.findViewById(R.id.tv_draw_time);
            vh.tv_draw_status = (TextView) convertView.findViewById(R.id.tv_draw_status);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
            resetViewHolder(vh);
        }

        // Values are read by the keys "amount", "remark" and "added_on". A missing key yields
        // null, so the first field would read "null元" while setText(null) leaves the others empty.
        final HashMap<String, String> data = drawList.get(position);
        vh.tv_draw_type.setText(data.get("amount") + "元");
        vh.tv_draw_money.setText(data.get("remark"));
        vh.tv_draw_time.setText(data.get("added_on"));
        return convertView;
    }
}
