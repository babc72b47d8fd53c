/*
 * Renders withdrawal records as rows of a list view, reading straight from the list passed to the
 * constructor rather than from a copy. getView inflates each row once and keeps its four text
 * views in a ViewHolder stored as the row's tag. When a row is recycled, the views are cleared and
 * refilled. Each row shows a fixed type label, the amount followed by the 元 unit, the date part of
 * the creation time and a status label.
 */
package com.soldalio.courier.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.soldalio.courier.Constants.ApiConstants.WITHDRAW_STATUS;
import com.soldalio.courier.R;
import com.soldalio.courier.api.response.WithDrawRecordResponse;

import java.util.ArrayList;

public class WithdrawalRecordAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<WithDrawRecordResponse.WithDrawRecord> drawList;

    public WithdrawalRecordAdapter(Context context, ArrayList<WithDrawRecordResponse.WithDrawRecord> withdrawalRecordList) {
        this.context = context;
        this.drawList = withdrawalRecordList;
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
        // The position doubles as the row id, so an id names a slot rather than a record and
        // changes if the list is reordered.
        return position;
    }

    static class ViewHolder {
        TextView tv_draw_type;
        TextView tv_draw_money;
        TextView tv_draw_time;
        TextView tv_draw_status;

    }

    /**
     * Blanks all four fields of a recycled row.
     */
    protected void resetViewHolder(ViewHolder vh) {
        vh.tv_draw_type.setText(null);
        vh.tv_draw_time.setText(null);
        vh.tv_draw_status.setText(null);
        vh.tv_draw_money.setText(null);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            // First use of this row: inflate the layout, look up the four views once and store the
            // holder as the tag so later reuse can skip the lookups.
            convertView = LayoutInflater.from(context).inflate(R.layout.withdrawal_record_item, null);
            vh = new ViewHolder();
            vh.tv_draw_type = (TextView) convertView.findViewById(R.id.tv_draw_type);
            vh.tv_draw_money = (TextView) convertView.findViewById(R.id.tv_draw_money);
            vh.tv_draw_time = (TextView) convertView.findViewById(R.id.tv_draw_time);
            vh.tv_draw_status = (TextView) convertView.findViewById(R.id.tv_draw_status);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
            // Cleared before refilling so no text from the record this row last showed can remain.
            resetViewHolder(vh);
        }

        WithDrawRecordResponse.WithDrawRecord data = drawList.get(position);

        vh.tv_draw_type.setText("提现");
        vh.tv_draw_money.setText(data.getAmount() + "元");
        // Keeps only the first 10 characters, so a 19-character date-time string is cut to its
        // date part; strings of 10 characters or fewer are shown whole.
        if (data.getCreated_at().length() > 10) {
            vh.tv_draw_time.setText(data.getCreated_at().substring(0, 10));
        } else {
            vh.tv_draw_time.setText(data.getCreated_at());
        }

        // 审核说明
        String remark = data.getRemark();
        // NORMAL and the default branch show the same in-progress label, so PROCESSING, which has
        // no case here, and any unknown status also read as in progress. A rejection shows the
        // trimmed review remark when one exists, else the generic failure label.
        switch (data.getStatus()) {
            case WITHDRAW_STATUS.NORMAL:
                vh.tv_draw_status.setText("处理中");
                break;
            case WITHDRAW_STATUS.SUCCESS:
                vh.tv_draw_status.setText("提现成功");
                break;
            case WITHDRAW_STATUS.REJECTED:
                if (TextUtils.isEmpty(remark)) {
                    vh.tv_draw_status.setText("提现失败");
                } else {
                    vh.tv_draw_status.setText(remark.trim());
                }
                break;
            default:
                vh.tv_draw_status.setText("处理中");
                break;
        }

        return convertView;
    }
}
