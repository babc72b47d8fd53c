/*
 * Binds pickup orders into list rows. Each row shows the store, the pickup and delivery addresses,
 * the recipient phone, the order amount with a paid or unpaid note, and the courier's income
 * split. Rows are inflated once and their nine views held in a ViewHolder tagged on the row;
 * recycled rows are cleared by resetViewHolder before new data is written. The detail and picture
 * buttons each open a screen with the order id passed as an extra, and the phone icon places a
 * call to the store.
 */
package com.soldalio.courier.Adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldalio.courier.Activity.Order.PickUpDetailActivity;
import com.soldalio.courier.Constants.ApiConstants;
import com.soldalio.courier.Photograph.ReceiptActivity;
import com.soldalio.courier.R;
import com.soldalio.courier.api.response.Order;

import java.util.ArrayList;

public class PickUpAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Order> orders;

    public PickUpAdapter(Context context, ArrayList<Order> orders) {
        this.context = context;
        this.orders = orders;
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder {
        TextView tv_shop_name;
        TextView tv_pickUp;
        TextView tv_delivery;
        TextView tv_phoneNumber;
        TextView tv_amount;
        TextView tv_income;
        Button bt_detail;
        Button bt_picture;
        ImageView iv_phone;
    }

    /**
     * Resets every text field and the phone icon to its default drawable; the buttons carry no
     * per-row state except their listeners, which getView replaces on each bind.
     */
    protected void resetViewHolder(ViewHolder viewHolder) {
        viewHolder.tv_shop_name.setText(null);
        viewHolder.tv_pickUp.setText(null);
        viewHolder.tv_delivery.setText(null);
        viewHolder.tv_phoneNumber.setText(null);
        viewHolder.tv_amount.setText(null);
        viewHolder.tv_income.setText(null);
        viewHolder.iv_phone.setImageResource(R.drawable.home_btn_tel_nor);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.my_order_for_pickup_item, null);
            vh = new ViewHolder();
            vh.tv_shop_name = (TextView) convertView.findViewById(R.id.tv_shop_name);
            vh.tv_pickUp = (TextView) convertView.findViewById(R.id.tv_pickUp);
            vh.tv_delivery = (TextView) convertView.findViewById(R.id.tv_delivery);
            vh.tv_phoneNumber = (TextView) convertView.findViewById(R.id.tv_phone_number);
            vh.tv_amount = (TextView) convertView.findViewById(R.id.tv_amount);
            vh.tv_income = (TextView) convertView.findViewById(R.id.tv_income);
            vh.bt_detail = (Button) convertView.findViewById(R.id.bt_detail);
            vh.bt_picture = (Button) convertView.findViewById(R.id.bt_picture);
            vh.iv_phone = (ImageView) convertView.findViewById(R.id.iv_phone);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
            resetViewHolder(vh);
        }

        final Order order = orders.get(position);

        vh.tv_shop_name.setText(order.getStore_name());
        vh.tv_pickUp.setText(order.getStore_address());
        vh.tv_delivery.setText(order.getRecipient_address());
        vh.tv_phoneNumber.setText(order.getRecipient_phone());
        vh.iv_phone.setImageResource(R.drawable.home_btn_tel_nor);

        // Only an is_pay value of exactly 1 counts as paid; 0 or any other value gets the unpaid
        // label.
        if (order.getIs_pay() == 1) {
            vh.tv_amount.setText(order.getAmount() + "元  （已付款）");
        } else {
            vh.tv_amount.setText(order.getAmount() + "元  （未付款）");
        }

        // Total income is delivery plus subsidy plus gratuity freight. The text then splits it
        // into the part paid under the store's pay type (delivery plus gratuity) and the platform
        // subsidy. For delivery 5, subsidy 2 and gratuity 1, the row shows a total of 8, with 6
        // under the pay-type label and 2 as subsidy.
        double income = order.getDelivery_freight() + order.getSubsidy_freight() + order.getGratuity_freight();
        // The pay type code becomes its display label through ApiConstants.PAY_TYPE, and that
        // label is placed in front of the store-paid amount.
        String storePayType = ApiConstants.PAY_TYPE.getPayTypeLabelString(order.getPay_type());
        vh.tv_income.setText(income + "元（" + storePayType + (order.getDelivery_freight() + order.getGratuity_freight()) + "元，平台补贴" + order.getSubsidy_freight() + "元）");

        vh.bt_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PickUpDetailActivity.class);
                // The id is concatenated onto an empty string so the "order_id" extra is stored as
                // a String rather than a number; the picture button below sends it the same way.
                intent.putExtra("order_id", "" + order.getId());
                context.startActivity(intent);
            }
        });
        vh.bt_picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ReceiptActivity.class);
                intent.putExtra("order_id", "" + order.getId());
                context.startActivity(intent);
            }
        });
        vh.iv_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dials the store's telephone, not the recipient phone shown in the row.
                // ACTION_CALL dials at once and needs the CALL_PHONE permission; without it
                // startActivity throws a SecurityException.
                Uri callUri = Uri.parse("tel:" + order.getStore_telephone());
                Intent intent = new Intent(Intent.ACTION_CALL, callUri);
                context.startActivity(intent);
            }
        });
        return convertView;
    }
}
