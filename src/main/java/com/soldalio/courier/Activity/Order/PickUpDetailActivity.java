/*
 * Shows one order's details and lets the courier call or map the store and the recipient. onCreate
 * reads order_id from the launching intent, binds the views and sends a GET for the order, tagged
 * with TAG. onStop cancels that request and onRestart sends it again, so a reply is applied only
 * while the screen is in use. A successful reply fills the texts and the time line, and wires the
 * call and map buttons to values captured from that reply. A failed reply with the token error
 * code logs the user out; any other failure shows the server message. The receipt button opens
 * ReceiptActivity with the same order_id and closes this screen.
 */
package com.soldalio.courier.Activity.Order;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.soldalio.commlib.http.network.toolbox.MyVolley;
import com.soldalio.courier.Activity.base.BaseActivity;
import com.soldalio.courier.Application.MyApplication;
import com.soldalio.courier.Constants.ApiConstants;
import com.soldalio.courier.Constants.ApiKeys;
import com.soldalio.courier.Constants.ApiPaths;
import com.soldalio.courier.Photograph.ReceiptActivity;
import com.soldalio.courier.Progress.CustomProgressDialog;
import com.soldalio.courier.R;
import com.soldalio.courier.Utils.ConstantsUtils;
import com.soldalio.courier.api.DefaultRequestBuilder;
import com.soldalio.courier.api.response.OrderDetail;
import com.soldalio.courier.api.response.OrderDetailResponse;
import com.soldalio.courier.controller.UserAccountController;

public class PickUpDetailActivity extends BaseActivity {
    //订单详情

    private CustomProgressDialog progressDialog;
    /**
     * Name of the SharedPreferences file read in onCreate.
     */
    private String userinfo = "userfo";//保存Androidsharepreferences中的xml名称
    private String token;
    private Button bt_receipt;//小票照片
    private TextView tv_shop_name, tv_id, tv_pickUp, tv_delivery, tv_amount, tv_income, tv_remark,
            tv_hint, tv_grabtime, tv_pickuptime, tv_competedtime, tv_prompt;//控件
    private ImageView iv_phone_p, iv_phone_d, iv_map_p, iv_map_d, iv_arr1, iv_arr2;//打电话、地图 时间轴箭头

    /**
     * Comes from the launching intent. It is reused by onRestart and the receipt button, and is
     * null if the extra was not passed.
     */
    private String order_id;
    /**
     * Holds the latest created instance, as in MyOrdersActivity. onDestroy clears it only if it
     * still points here.
     */
    private static PickUpDetailActivity intance;

    public static PickUpDetailActivity getIntance() {
        return intance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        intance = this;
        //截取来自上一级的order_id
        Intent intent = getIntent();
        order_id = intent.getStringExtra("order_id");

        SharedPreferences preferences = getSharedPreferences(userinfo, Context.MODE_PRIVATE);
        token = preferences.getString("token", "");
        //初始化控件
        initView();
        //调用接口
        PickUpDetail(order_id);
    }

    @Override
    protected void onStop() {
        // Cancels requests tagged with TAG so a late response does not update a stopped screen;
        // onRestart fetches the details again.
        MyVolley.cancelPendingRequests(TAG);
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Requests again because onStop cancelled any request still pending.
        PickUpDetail(order_id);
    }

    @Override
    protected void onDestroy() {
        if (intance == this) {
            intance = null;
        }
        super.onDestroy();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_pick_up_detail;
    }

    private void initView() {
        tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
        tv_id = (TextView) findViewById(R.id.tv_id);
        tv_pickUp = (TextView) findViewById(R.id.tv_pickUp);
        tv_delivery = (TextView) findViewById(R.id.tv_delivery);
        tv_amount = (TextView) findViewById(R.id.tv_amount);
        tv_income = (TextView) findViewById(R.id.tv_income);
        tv_remark = (TextView) findViewById(R.id.tv_remark);
        tv_hint = (TextView) findViewById(R.id.tv_hint);
        tv_prompt = (TextView) findViewById(R.id.tv_prompt);
        tv_grabtime = (TextView) findViewById(R.id.tv_grabtime);
        tv_pickuptime = (TextView) findViewById(R.id.tv_pickuptime);
        tv_competedtime = (TextView) findViewById(R.id.tv_competedtime);

        bt_receipt = (Button) findViewById(R.id.bt_receipt);//确认小票照片按钮

        iv_phone_p = (ImageView) findViewById(R.id.iv_phone_p);
        iv_phone_d = (ImageView) findViewById(R.id.iv_phone_d);
        iv_map_p = (ImageView) findViewById(R.id.iv_map_p);
        iv_map_d = (ImageView) findViewById(R.id.iv_map_d);
        iv_arr1 = (ImageView) findViewById(R.id.iv_arr1);
        iv_arr2 = (ImageView) findViewById(R.id.iv_arr2);

        bt_receipt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PickUpDetailActivity.this,
                        ReceiptActivity.class);
                intent.putExtra("order_id",order_id);
                startActivity(intent);
                // Finishing after starting the receipt screen means going back from it does not
                // return to this detail screen.
                PickUpDetailActivity.this.finish();
            }
        });
    }

    private void PickUpDetail(String orderId) {
        DefaultRequestBuilder<OrderDetailResponse> builder = new DefaultRequestBuilder<OrderDetailResponse>(ApiPaths.ORDER_DETAIL, orderId);

        // The token sent comes from MyApplication, not from the token field read in onCreate. Only
        // a success listener is attached here.
        Request<OrderDetailResponse> request = builder.setMethod(com.android.volley.Request.Method.GET)
                .addParam(ApiKeys.TOKEN, MyApplication.getToken())
                .setSuccessListener(new Response.Listener<OrderDetailResponse>() {
                    @Override
                    public void onResponse(OrderDetailResponse orderDetailResponse) {
                        // Any failure response goes to the else branch: one specific code logs the
                        // user out, and every other code shows the server message.
                        if (orderDetailResponse!=null&&orderDetailResponse.isStatusOk()){
                            // The result is used without a null check, so a success status must
                            // always carry a detail object.
                            OrderDetail orderDetail = orderDetailResponse.getResult();
                            String store_name = orderDetail.getStore_name();
                            // This local order_id shadows the field. tv_id shows the server's id,
                            // while the receipt button still uses the id from the intent.
                            String order_id = orderDetail.getId();
                            String recipient_address = orderDetail.getRecipient_address();// 收货地址
                            // Declared final so the click listeners below can capture them.
                            final String store_telephone = orderDetail.getStore_telephone();//商家电话
                            final String recipient_phone = orderDetail.getRecipient_phone();//收货人电话
                            String store_address = orderDetail.getStore_address();
                            float amount = orderDetail.getAmount();
                            String remark = orderDetail.getRemark();
                            String prompt = orderDetail.getPrompt();
                            String receive_at = orderDetail.getReceive_at();// 抢单时间
                            String take_off_at = orderDetail.getTake_off_at();// 取货时间
                            String finish_at = orderDetail.getFinish_at();// 完成时间
                            //收入
                            double delivery_freight = orderDetail.getDelivery_freight();//配送费
                            double subsidy_freight = orderDetail.getSubsidy_freight();//平台补贴
                            double gratuity_freight = orderDetail.getGratuity_freight();//商家打赏

                            //付款状态
                            int is_pay = orderDetail.getIs_pay();
                            // These coordinates are captured per reply, so the map buttons use the
                            // latest fetched values.
                            final double order_lng = orderDetail.getOrder_lng();//商家经度
                            final double order_lat = orderDetail.getOrder_lat();//商家纬度

                            final double recipient_lng = orderDetail.getRecipient_lng();//收货人经度
                            final double recipient_lat = orderDetail.getRecipient_lat();//收货人纬度

                            // Only is_pay equal to 1 shows the paid label; any other value shows
                            // unpaid. For example, an amount of 12.5 with is_pay 1 shows "12.5元
                            // （已付款）".
                            if (is_pay == 1) {
                                tv_amount.setText(amount + "元  （已付款）");
                            } else {
                                tv_amount.setText(amount + "元  （未付款）");
                            }

                            tv_shop_name.setText(store_name);
                            tv_id.setText(order_id);
                            tv_pickUp.setText(store_address);
                            tv_delivery.setText(recipient_address);
                            // Income is freight plus subsidy plus tip, rounded to cents and printed
                            // with Java's default double format; for example, 5.0 + 2.0 + 1.5 shows as "8.5元".
                            tv_income.setText(Math.round((delivery_freight + subsidy_freight + gratuity_freight) * 100) / 100.0 + "元");
                            tv_remark.setText(remark);
                            tv_hint.setText(prompt);

                            // Same rounded sum as tv_income, computed again for the prompt text.
                            double income = Math.round((delivery_freight + subsidy_freight+gratuity_freight) * 100) / 100.0;
                            String storeFeeLabel = ApiConstants.PAY_TYPE.getPayTypeLabelStringShort(orderDetail.getPay_type());

                            // The three parts are printed unrounded, so their sum can differ from
                            // the rounded total in its last digits.
                            tv_prompt.setText("本单收入：" + (income) + "元" + "\n商家" +storeFeeLabel+ "支付运费:" + delivery_freight + "元" +
                                    "\n商家小费:" +
                                    gratuity_freight+ "元" + "\n平台补贴:" + subsidy_freight + "元");

                            //抢单时间
                            String grabTime = receive_at.substring(10, 19);
                            // grabTime is characters 10 to 18 of receive_at, which is the space
                            // plus "HH:mm:ss" of a "yyyy-MM-dd HH:mm:ss" string. A string shorter
                            // than 19 characters throws here.
                            tv_grabtime.setText("抢单时间\n" + grabTime);
                            //取货时间
                            if (take_off_at.equals("0000-00-00 00:00:00")) {
                                // The all-zero timestamp counts as not yet picked up: the label
                                // shows without a time and the first arrow keeps its layout image.
                                tv_pickuptime.setText("取货时间");
                            } else {
                                String pickupTime = take_off_at.substring(10, 19);
                                tv_pickuptime.setText("取货时间\n" + pickupTime);
                                iv_arr1.setImageResource(R.drawable.order_details_time_sel);
                            }
                            //完成时间
                            if (finish_at.equals("0000-00-00 00:00:00")) {
                                tv_competedtime.setText("完成时间");
                            } else {
                                String finishTime = finish_at.substring(10, 19);
                                tv_competedtime.setText("完成时间\n" + finishTime);
                                // A finished order highlights both arrows, even if the pickup time
                                // was left as the all-zero timestamp.
                                iv_arr1.setImageResource(R.drawable.order_details_time_sel);
                                iv_arr2.setImageResource(R.drawable.order_details_time_sel);
                            }
                            // ACTION_CALL dials at once instead of opening the dialer, so it needs
                            // the CALL_PHONE permission. These listeners are replaced on every
                            // successful reply.
                            iv_phone_p.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Uri callUri = Uri.parse("tel:" + store_telephone);
                                    Intent intent = new Intent(Intent.ACTION_CALL, callUri);
                                    startActivity(intent);
                                }
                            });
                            // The store map passes order_lat and order_lng, while the recipient
                            // map below passes recipient_lat and recipient_lng. MapActivity
                            // receives only one of these pairs per launch.
                            iv_map_p.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(PickUpDetailActivity.this, MapActivity.class);
                                    intent.putExtra("order_lat", order_lat);
                                    intent.putExtra("order_lng", order_lng);
                                    startActivity(intent);
                                }
                            });

                            iv_phone_d.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Uri callUri = Uri.parse("tel:" + recipient_phone);
                                    Intent intent = new Intent(Intent.ACTION_CALL, callUri);
                                    startActivity(intent);
                                }
                            });
                            iv_map_d.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(PickUpDetailActivity.this, MapActivity.class);
                                    intent.putExtra("recipient_lat", recipient_lat);
                                    intent.putExtra("recipient_lng", recipient_lng);
                                    startActivity(intent);
                                }
                            });
                        }
                        else if (orderDetailResponse != null) {

                            // Only this one code logs out. A null reply reaches neither branch and
                            // changes nothing on screen.
                            if (ApiConstants.ERROR_TOKEN.equals(orderDetailResponse.getCode())){
                                UserAccountController.logOut(PickUpDetailActivity.this);
                            }else {
                                ConstantsUtils.simpleToast(PickUpDetailActivity.this,orderDetailResponse.getMessage());
                            }

                        }

                    }
                })
                .build(OrderDetailResponse.class);
        // Tagging with TAG is what lets onStop cancel this request.
        MyVolley.addtoRequestQueue(request, TAG);
    }
}
