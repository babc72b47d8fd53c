/*
 * Lists a user's saved payout accounts and turns a tap on one into the choice for the withdrawal
 * screen. Each row shows a prefixed label and the account number. getView inflates a row once,
 * keeps its two views in a ViewHolder stored as the view tag, and on reuse clears the text before
 * binding the item at that position. Tapping a row starts WithdrawActivity with the account number
 * and the account id, then finishes the hosting activity so the picker leaves the back stack.
 */
package com.soldalio.courier.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldalio.courier.Activity.MainMenu.WithdrawalApplication.WithdrawActivity;
import com.soldalio.courier.R;
import com.soldalio.courier.api.response.BankResponse;

import java.util.ArrayList;

public class PayAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<BankResponse.Bank> payList;

    /**
     * The Activity is kept as a plain Context, but the click handler casts it back to Activity to
     * call finish, so this constructor signature is what guarantees that cast holds.
     */
    public PayAdapter(Activity context, ArrayList<BankResponse.Bank> payList) {
        this.context = context;
        this.payList = payList;
    }

    @Override
    public int getCount() {
        return payList.size();
    }

    @Override
    public Object getItem(int position) {
        return payList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder {
        TextView tv_pay_item;
        LinearLayout ll_pay_item;
    }

    /**
     * Clearing matters because a recycled row whose item has neither known type would otherwise
     * keep the previous row's label.
     */
    protected void resetViewHolder(ViewHolder viewHolder) {
        viewHolder.tv_pay_item.setText(null);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.pay_list_item, null);
            vh = new ViewHolder();
            vh.tv_pay_item = (TextView) convertView.findViewById(R.id.tv_pay_item);
            vh.ll_pay_item = (LinearLayout) convertView.findViewById(R.id.ll_pay_item);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
            resetViewHolder(vh);
        }

        final BankResponse.Bank data = payList.get(position);
        // Only the types "ALIPAY" and "BANK" set a label; any other type leaves the row blank, and
        // a null type throws here.
        if (data.getType().equals("ALIPAY")) {
            vh.tv_pay_item.setText("支付宝 - " + data.getData().getAccount());
        }
        if (data.getType().equals("BANK")) {
            vh.tv_pay_item.setText("银行 - " + data.getData().getAccount());
        }

        vh.ll_pay_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WithdrawActivity.class);
                intent.putExtra("account", data.getData().getAccount());
                intent.putExtra("bankorpay", data.getId());
                context.startActivity(intent);
                ((Activity) context).finish();
            }
        });
        return convertView;
    }
}
