/*
 * Renders completed-order rows, each a map of display values, into the completed_item layout. Each
 * row's six text views are cached in a holder kept as the row's tag, so recycled rows skip the
 * findViewById lookups. The fee values are joined into labelled strings that end in the yuan unit.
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

/**
 * 已完成任务列表的适配器；每行是CompletedActivity拼好的map
 */
public class CompletedAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<HashMap<String, Object>> orderList;

    public CompletedAdapter(Context context, ArrayList<HashMap<String, Object>> orderList) {
        this.context = context;
        this.orderList = orderList;
    }

    @Override
    public int getCount() {
        return orderList.size();
    }

    @Override
    public Object getItem(int position) {
        return orderList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids follow list order rather than order identity.
        return position;
    }

    /**
     * There is one holder per inflated row, created once and found again through getTag. This
     * relies on every recycled convertView having come from this adapter's own inflation.
     */
    static class ViewHolder {
        TextView tv_order_id;
        TextView tv_store_address;
        TextView tv_delivery_freight;
        TextView tv_subsidy_freight;
        TextView tv_gratuity_freight;
        TextView tv_finish_at;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            // Inflating with a null parent means the layout_* attributes on completed_item's root
            // element are not applied to the row.
            convertView = LayoutInflater.from(context).inflate(R.layout.completed_item, null);
            vh = new ViewHolder();
            vh.tv_order_id = (TextView) convertView.findViewById(R.id.tv_order_id);
            vh.tv_store_address = (TextView) convertView.findViewById(R.id.tv_store_address);
            vh.tv_delivery_freight = (TextView) convertView.findViewById(R.id.tv_delivery_freight);
            vh.tv_subsidy_freight = (TextView) convertView.findViewById(R.id.tv_subsidy_freight);
            vh.tv_gratuity_freight = (TextView) convertView.findViewById(R.id.tv_gratuity_freight);
            vh.tv_finish_at = (TextView) convertView.findViewById(R.id.tv_finish_at);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        final HashMap<String, Object> data = orderList.get(position);
        // String concatenation renders a missing key as "null". For example, a delivery_freight of
        // 5.5 shows as the fee label, then 5.5, then the yuan unit.
        vh.tv_order_id.setText("订单号：" + data.get("order_id"));
        // store_address and finish_at are cast to String, so they must be stored as strings or be
        // absent. Any other type throws ClassCastException here.
        vh.tv_store_address.setText((String) data.get("store_address"));
        vh.tv_delivery_freight.setText("配送费：" + data.get("delivery_freight") + "元");
        vh.tv_subsidy_freight.setText("平台补贴：" + data.get("subsidy_freight") + "元");
        vh.tv_gratuity_freight.setText("商家打赏：" + data.get("gratuity_freight") + "元");
        vh.tv_finish_at.setText((String) data.get("finish_at"));

        return convertView;
    }
}
