/*
 * Shows available orders as rows with store name, pickup and delivery addresses, distances,
 * publish time, goods amount with paid state and total income, and lets the courier grab one. The
 * grab button asks for confirmation and then calls grab_order, which posts the request. On success
 * it either calls the GrabOrdersCallBack passed to the second constructor or opens
 * MyOrdersActivity. Rows are recycled through a ViewHolder stored in each view's tag.
 */
package com.soldalio.courier.Adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.soldalio.commlib.http.network.toolbox.BaseResponse;
import com.soldalio.commlib.http.network.toolbox.MyVolley;
import com.soldalio.courier.Activity.Order.MyOrdersActivity;
import com.soldalio.courier.Application.MyApplication;
import com.soldalio.courier.Constants.ApiKeys;
import com.soldalio.courier.R;
import com.soldalio.courier.Utils.ConstantsUtils;
import com.soldalio.courier.Utils.picture.ApiMethods;
import com.soldalio.courier.api.DefaultRequestBuilder;
import com.soldalio.courier.api.response.Order;

import java.util.ArrayList;

//主页adapter
public class MainAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held as passed, so the adapter reads the caller's list directly.
     */
    private ArrayList<Order> datas;

    public MainAdapter(Context context, ArrayList<Order> orderList) {
        this.context = context;
        this.datas = orderList;
    }

    /**
     * With a callback, a successful grab calls it instead of opening MyOrdersActivity.
     */
    private GrabOrdersCallBack callBack;

    /**
     * Chains to the two-argument constructor, then sets the callback; with the other constructor
     * the callback stays null.
     */
    public MainAdapter(Context context, ArrayList<Order> orderList, GrabOrdersCallBack callBack) {
        this(context, orderList);
        this.callBack = callBack;
    }

    public interface GrabOrdersCallBack {
        void onGrabOrderSuccess();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Order getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable when the list changes.
        return position;
    }

    /**
     * Clears the texts a previous order could leave behind, above all the two distances, which
     * getView sets only when a value is present.
     */
    protected void resetViewHolder(ViewHolder holder) {
        holder.tv_pickUp.setText(null);
        holder.tv_delivery.setText(null);
        holder.tv_publishTime.setText(null);
        holder.tv_income.setText(null);
        holder.p_distance.setText(null);
        holder.d_distance.setText(null);
        holder.tv_remark.setText(null);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // Only a new row is inflated and has its views looked up; a recycled row takes its holder
        // from the tag and is cleared first.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.order_real_time_item, null);
            vh = new ViewHolder();
            vh.tv_shop_name = (TextView) convertView.findViewById(R.id.item_order_shop_name);
            vh.tv_pickUp = (TextView) convertView.findViewById(R.id.item_order_qu_address);
            vh.tv_delivery = (TextView) convertView.findViewById(R.id.item_order_song_address);
            vh.tv_publishTime = (TextView) convertView.findViewById(R.id.tv_publish_time);
            vh.tv_income = (TextView) convertView.findViewById(R.id.tv_income);
            vh.p_distance = (TextView) convertView.findViewById(R.id.item_order_qu_distance);
            vh.d_distance = (TextView) convertView.findViewById(R.id.item_order_song_distance);
            vh.tv_remark = (TextView) convertView.findViewById(R.id.tv_remark);
            vh.bt_tush = (Button) convertView.findViewById(R.id.bt_tush);
            vh.tv_huo_kuan = (TextView) convertView.findViewById(R.id.tv_pay);
            vh.tv_huo_kuan_num = (TextView) convertView.findViewById(R.id.tv_pay_num);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
            resetViewHolder(vh);
        }
        final Order itemOrder = datas.get(position);
        // An empty store name hides the field altogether instead of leaving a blank line.
        if (!TextUtils.isEmpty(itemOrder.getStore_name())) {
            vh.tv_shop_name.setVisibility(View.VISIBLE);
            vh.tv_shop_name.setText(itemOrder.getStore_name());

        } else {
            vh.tv_shop_name.setVisibility(View.GONE);
        }
        vh.tv_huo_kuan_num.setText(itemOrder.getAmount() + "元");
        vh.tv_shop_name.setText(itemOrder.getStore_name());
        // Only is_pay 1 counts as paid; other values show the unpaid label.
        if (itemOrder.getIs_pay() == 1) {
            vh.tv_huo_kuan.setText("货品(已付款)");
        } else {
            vh.tv_huo_kuan.setText("货品(未付款)");
        }
        vh.tv_pickUp.setText(itemOrder.getStore_address());
        vh.tv_delivery.setText(itemOrder.getRecipient_address());
        // The remark line is shown only when there is a remark.
        if (!TextUtils.isEmpty(itemOrder.getRemark()))

        {
            vh.tv_remark.setVisibility(View.VISIBLE);
            vh.tv_remark.setText(itemOrder.getRemark());
        } else

        {
            vh.tv_remark.setVisibility(View.GONE);
        }
        // The pickup distance is shown only when the raw value is neither empty nor the exact text
        // "0"; otherwise the field stays blank from the reset. A value such as "0.0" is not equal
        // to "0", so it is still shown with its unit.
        if (!TextUtils.isEmpty(itemOrder.getDistance())&&!itemOrder.getDistance().equals("0"))

        {
            vh.p_distance.setText(itemOrder.getDistance_with_unit());
        }
        // The delivery distance follows the same rule.
        if (!TextUtils.isEmpty(itemOrder.getDelivery_distance())&&!itemOrder.getDelivery_distance().equals("0"))

        {
            vh.d_distance.setText(itemOrder.getDelivery_distance_with_unit());
        }
        vh.tv_publishTime.setText(itemOrder.getPublish_at());

        // Delivery, subsidy and gratuity freight summed as a float, so delivery 5, subsidy 2 and
        // gratuity 1 print as "8.0元".
        float income = itemOrder.getDelivery_freight() + itemOrder.getSubsidy_freight() + itemOrder.getGratuity_freight();
        vh.tv_income.setText(income + "元");

        // Grabbing asks for confirmation first; only the positive button sends the request.
        vh.bt_tush.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(context)
                        .setTitle("提示")
                        .setMessage("确认抢单？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                        grab_order(itemOrder.getId());
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
            }
        });
        return convertView;
    }

    /**
     * Sends GRAB_ORDER with the order id, location and token. On success it calls the callback
     * when one is set, else opens MyOrdersActivity; on failure it toasts the server message. A
     * null response and network errors show nothing.
     */
    public void grab_order(String order_id) {
        // Built from ApiMethods.GRAB_ORDER and the order id; location and token are added as
        // parameters.
        DefaultRequestBuilder<BaseResponse> builder = new DefaultRequestBuilder<>(ApiMethods.GRAB_ORDER, order_id);

        builder.addParam("user_lat", MyApplication.getLat())
                .addParam("user_lng", MyApplication.getLng())
                .addParam(ApiKeys.TOKEN, MyApplication.getToken())
                .setSuccessListener(new Response.Listener<BaseResponse>() {
                    @Override
                    public void onResponse(BaseResponse baseResponse) {
                        if (baseResponse != null && baseResponse.isStatusOk()) {
                            ConstantsUtils.simpleToast(context, "抢单成功");
                            if (callBack != null) {
                                callBack.onGrabOrderSuccess();
                                return;
                            }
                            Intent intent = new Intent(context, MyOrdersActivity.class);
                            context.startActivity(intent);
                        } else if (baseResponse != null) {
                            ConstantsUtils.simpleToast(context, baseResponse.getMessage());
                        }
                    }
                })
                .setErrorListener(new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                    }
                });
        MyVolley.addtoRequestQueue(builder.build(BaseResponse.class), "MainActivity");
    }

    /**
     * Holds a row's looked-up views; tv_huo_kuan and tv_huo_kuan_num carry the goods paid label
     * and the goods amount.
     */
    static class ViewHolder {
        TextView tv_shop_name, tv_pickUp, tv_delivery;
        TextView tv_income, p_distance, d_distance, tv_publishTime, tv_huo_kuan, tv_huo_kuan_num;
        TextView tv_remark;
        Button bt_tush;

    }


}
