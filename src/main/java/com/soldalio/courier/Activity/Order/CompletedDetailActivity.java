/*
 * Shows the detail of one finished delivery order to the courier. onCreate reads the order id from
 * the launching intent, then initView binds the views and hides the hint row. completedDetail then
 * sends a GET request through MyVolley tagged with TAG, and its success listener fills in the
 * store, the recipient, the amount, the income breakdown and three timestamps, and wires two call
 * buttons. onStop cancels pending requests and onRestart requests again, so the views are refilled
 * each time the screen returns. A static field lets other code reach the live instance.
 */
package com.soldalio.courier.Activity.Order;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.soldalio.commlib.http.network.toolbox.MyVolley;
import com.soldalio.courier.Activity.base.BaseActivity;
import com.soldalio.courier.Application.MyApplication;
import com.soldalio.courier.Constants.ApiConstants;
import com.soldalio.courier.Constants.ApiKeys;
import com.soldalio.courier.Constants.ApiPaths;
import com.soldalio.courier.Progress.CustomProgressDialog;
import com.soldalio.courier.R;
import com.soldalio.courier.Utils.ConstantsUtils;
import com.soldalio.courier.api.DefaultRequestBuilder;
import com.soldalio.courier.api.response.OrderDetail;
import com.soldalio.courier.api.response.OrderDetailResponse;
import com.soldalio.courier.controller.UserAccountController;

public class CompletedDetailActivity extends BaseActivity {
	private TextView tv_shop_name, tv_pickUp, tv_delivery, tv_amount,
			tv_remark, tv_income, tv_id, tv_hint1, tv_prompt, tv_hint,
			tv_grabtime, tv_pickuptime, tv_competedtime;
	private CustomProgressDialog progressDialog;
	/**
	 * iv_arr1 and iv_arr2 are the markers between the three time steps; they switch to the
	 * selected drawable as each later step gets a real timestamp.
	 */
	private ImageView iv_phone_p, iv_phone_d,iv_arr1,iv_arr2;
	private String order_id;
	private String token;
	private LinearLayout ll_hint1, ll_hint2;
	private View  vw_hint;
	private String userinfo = "userfo";
	/**
	 * Holds the most recently created instance. getIntance returns null until onCreate has run
	 * and after that instance is destroyed.
	 */
	private static CompletedDetailActivity intance;
	@Override
	protected int getContentView() {
		return R.layout.activity_completed_detail;
	}
	public static CompletedDetailActivity getIntance(){
		return intance;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		intance=this;
		// Passed to completedDetail unchecked, so a missing extra sends a request with a null id.
		order_id = getIntent().getStringExtra("order_id");
		SharedPreferences userinf = getSharedPreferences(userinfo,
				Context.MODE_PRIVATE);
		token = userinf.getString("token", "");
		initView();
		completedDetail(order_id);
	}

	 @Override  
	    protected void onStop() {
	        // Cancel this activity's pending requests; onRestart loads the detail again
	        MyVolley.cancelPendingRequests(TAG);  
	        super.onStop();  
	    }  

	@Override
	protected void onRestart() {
		super.onRestart();
		// The first load happens in onCreate. onRestart only follows onStop, which cancelled any
		// unfinished load, so loading again here keeps the views current.
		completedDetail(order_id);
	}

	@Override
	protected void onDestroy() {
		// Clears the static reference only while it still points at this instance, so a newer
		// instance that registered itself is not wiped by an older one being destroyed.
		if (intance == this) {
			intance = null;
		}
		super.onDestroy();
	}
	private void initView() {
		ll_hint1 = (LinearLayout) findViewById(R.id.ll_hint1);
		ll_hint2 = (LinearLayout) findViewById(R.id.ll_hint2);
		vw_hint = findViewById(R.id.vw_hint);
		tv_hint1 = (TextView) findViewById(R.id.tv_hint1);
		tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
		tv_pickUp = (TextView) findViewById(R.id.tv_pickUp);
		tv_id = (TextView) findViewById(R.id.tv_id);
		tv_delivery = (TextView) findViewById(R.id.tv_delivery);
		tv_amount = (TextView) findViewById(R.id.tv_amount);
		tv_income = (TextView) findViewById(R.id.tv_income);
		tv_remark = (TextView) findViewById(R.id.tv_remark);
		tv_hint = (TextView) findViewById(R.id.tv_hint);
		tv_prompt = (TextView) findViewById(R.id.tv_prompt);
		tv_grabtime = (TextView) findViewById(R.id.tv_grabtime);
		tv_pickuptime= (TextView) findViewById(R.id.tv_pickuptime);
		tv_competedtime = (TextView) findViewById(R.id.tv_competedtime);
		iv_phone_p = (ImageView) findViewById(R.id.iv_phone_p);
		iv_phone_d = (ImageView) findViewById(R.id.iv_phone_d);
		iv_arr1 = (ImageView) findViewById(R.id.iv_arr1);
		iv_arr2 = (ImageView) findViewById(R.id.iv_arr2);
		// The hint row starts hidden and is shown only when a response carries a non-empty prompt;
		// nothing hides it again, so once shown it stays shown across reloads.
		ll_hint1.setVisibility(View.GONE);
		ll_hint2.setVisibility(View.GONE);
		vw_hint.setVisibility(View.GONE);
		tv_hint1.setVisibility(View.GONE);
		tv_hint.setVisibility(View.GONE);

	}


	// Loads the order detail and fills the views
	private void completedDetail(String orderId) {
		// Only a success listener is attached here, so a failed network call leaves the views as
		// initView set them.
		Request<OrderDetailResponse> request =
				new DefaultRequestBuilder<OrderDetailResponse>(ApiPaths.ORDER_DETAIL, orderId)
		.setMethod(Request.Method.GET)
		.addParam(ApiKeys.TOKEN, MyApplication.getToken())
		.setSuccessListener(new Response.Listener<OrderDetailResponse>() {
			@Override
			public void onResponse(OrderDetailResponse response) {
				// Three outcomes: an OK status fills the views, a non-OK response is handled
				// below, and a null response changes nothing.
				if (response != null && response.isStatusOk()) {
			
					OrderDetail orderDetail = response.getResult();
					final String store_name = orderDetail.getStore_name();
					String order_id = orderDetail.getId();
					String recipient_address = orderDetail.getRecipient_address();
					final String store_telephone = orderDetail.getStore_telephone();
					final String recipient_phone = orderDetail.getRecipient_phone();
					String store_address = orderDetail.getStore_address();
					float amount = orderDetail.getAmount();
					String remark = orderDetail.getRemark();
					String prompt = orderDetail.getPrompt();

					String receive_at = orderDetail.getReceive_at();
					String take_off_at = orderDetail.getTake_off_at();
					String finish_at= orderDetail.getFinish_at();
					
					double delivery_freight = orderDetail.getDelivery_freight();
					double subsidy_freight = orderDetail.getSubsidy_freight();

					double gratuity_freight = orderDetail.getGratuity_freight();
					int is_pay= orderDetail.getIs_pay();
					orderDetail.getOrder_lng();
					orderDetail.getOrder_lat();
					orderDetail.getRecipient_lng();
					orderDetail.getRecipient_lat();

					// An is_pay of exactly 1 picks the first suffix; any other value, including 0
					// or an unknown code, picks the second.
					if(is_pay==1){
						tv_amount.setText(amount+"\u5143"+"  \uff08\u5df2\u4ed8\u6b3e\uff09");
					}else{
						tv_amount.setText(amount+"\u5143"+"  \uff08\u672a\u4ed8\u6b3e\uff09");
					}
					tv_shop_name.setText(store_name);
					tv_id.setText(order_id);

					tv_pickUp.setText(store_address);
					tv_delivery.setText(recipient_address);

					// Income is the sum of the three freight parts, rounded to cents, e.g. 5.0 +
					// 2.0 + 1.5 shows "8.5" before the unit.
					tv_income.setText(Math.round((delivery_freight + subsidy_freight
							+ gratuity_freight) * 100) / 100.0
							+ "\u5143");
					tv_remark.setText(remark);

					if (!TextUtils.isEmpty(prompt)) {
						ll_hint1.setVisibility(View.VISIBLE);
						ll_hint2.setVisibility(View.VISIBLE);
						vw_hint.setVisibility(View.VISIBLE);
						tv_hint1.setVisibility(View.VISIBLE);
						tv_hint.setVisibility(View.VISIBLE);
						tv_hint.setText(prompt);
					}
					
					 // The same rounded sum is computed again for the breakdown text, e.g. 3.333 +
					 // 1.0 + 0.0 gives 433.3, which rounds to 433, which shows as 4.33. The three
					 // parts below are printed unrounded.
					 double income = Math.round((delivery_freight+subsidy_freight+gratuity_freight) * 100) / 100.0;
							 // The short pay-type label from ApiConstants.PAY_TYPE is placed
							 // inside the store-freight line of the breakdown.
							 String storeFeeLabel = ApiConstants.PAY_TYPE.getPayTypeLabelStringShort(orderDetail.getPay_type());
							 
							 tv_prompt.setText("\u672c\u5355\u6536\u5165\uff1a"+income+"\u5143"+"\n"+"\u5546\u5bb6"+storeFeeLabel+"\u652f\u4ed8\u8fd0\u8d39:"+delivery_freight+"\u5143"+"\n"
							+"\u5546\u5bb6\u5c0f\u8d39:"+gratuity_freight+"\u5143"+"\n"+"\u5e73\u53f0\u8865\u8d34:"+subsidy_freight+"\u5143");
					
							// Timestamps are "yyyy-MM-dd HH:mm:ss"; only the time part is shown
							String grabTime = receive_at.substring(10, 19);
							// Index 10 is the space between date and time, so the slice is that
							// space plus HH:mm:ss, e.g. " 14:05:09". This and the two slices below
							// need strings of at least 19 characters, or substring throws.
							tv_grabtime.setText("\u62a2\u5355\u65f6\u95f4\n"+grabTime);
							// The all-zero timestamp marks a step not reached yet. Then only the
							// label is shown and the marker keeps its default image.
							if(take_off_at.equals("0000-00-00 00:00:00")){
								tv_pickuptime.setText("\u53d6\u8d27\u65f6\u95f4");
							}else{
								String pickupTime = take_off_at.substring(10, 19);
								tv_pickuptime.setText("\u53d6\u8d27\u65f6\u95f4\n"+pickupTime);
								iv_arr1.setImageResource(R.drawable.order_details_time_sel);
							}
							if(finish_at.equals("0000-00-00 00:00:00")){
								tv_competedtime.setText("\u5b8c\u6210\u65f6\u95f4");
							}else{
								String finishTime = finish_at.substring(10, 19);
								tv_competedtime.setText("\u5b8c\u6210\u65f6\u95f4\n"+finishTime);
								// A finish time also lights the first marker, even when the pickup
								// time was the all-zero value.
								iv_arr1.setImageResource(R.drawable.order_details_time_sel);
								iv_arr2.setImageResource(R.drawable.order_details_time_sel);
							}
							
					// Call the store or the recipient
					iv_phone_p.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Uri callUri = Uri.parse("tel:" + store_telephone);
							Intent intent = new Intent(Intent.ACTION_CALL,
									callUri);
							startActivity(intent);
						}
					});
					iv_phone_d.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Uri callUri = Uri.parse("tel:" + recipient_phone);
							Intent intent = new Intent(Intent.ACTION_CALL,
									callUri);
							startActivity(intent);
						}
					});
				}else if (response != null){
					// A token-error code ends the session through UserAccountController. Any other
					// failure code shows the server's message as a toast.
					if(ApiConstants.ERROR_TOKEN.equals(response.getCode())){
						UserAccountController.logOut(CompletedDetailActivity.this);

					}else {
						ConstantsUtils.simpleToast(CompletedDetailActivity.this, response.getMessage());
					}
				}
			}
		}).build(OrderDetailResponse.class);
		// Tagged with TAG so that onStop can cancel it by the same tag.
		MyVolley.addtoRequestQueue(request, TAG);
	}

}
