/*
 * Shows one courier order's details, fetched from the server by the id passed in the launching
 * intent, and lets the courier confirm delivery. onCreate starts a repeating location client,
 * binds the views and issues the detail request. The detail response fills the views, adds up the
 * income and wires the call and map buttons. Once a location fix with nonzero coordinates arrives,
 * the location listener gives the confirm button its handler. That handler opens either a captcha
 * dialog, when the order requires one, or a plain confirmation, and both paths end in
 * query_delivery. The captcha dialog is kept in the shared alertDialog field, which the dialog
 * handlers, callBackResult and the finish-order response handler all hide, show or dismiss.
 */
package com.soldalio.courier.Activity.Order;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.soldalio.commlib.http.network.toolbox.BaseResponse;
import com.soldalio.commlib.http.network.toolbox.MyVolley;
import com.soldalio.courier.Application.MyApplication;
import com.soldalio.courier.Constants.ApiConstants;
import com.soldalio.courier.Constants.ApiKeys;
import com.soldalio.courier.Constants.ApiPaths;
import com.soldalio.courier.R;
import com.soldalio.courier.Utils.ConstantsUtils;
import com.soldalio.courier.api.DefaultRequestBuilder;
import com.soldalio.courier.api.response.OrderDetail;
import com.soldalio.courier.api.response.OrderDetailResponse;
import com.soldalio.courier.controller.UserAccountController;

/**
 * 配送详情
 *
 */
public class DeliveryDetailActivity extends Activity {

	/**
	 * Tag for the detail request so onStop can cancel it; the finish-order request is queued under
	 * "Deliverying" instead, so onStop does not cancel it.
	 */
	private static final String TAG = "DeliveryDetailActivity";
	/**
	 * Static handle to the live activity, read through getIntance and cleared in onDestroy only if
	 * it still points to this instance.
	 */
	private static DeliveryDetailActivity intance = null;

	private LinearLayout ll_hint1;
	private LinearLayout ll_hint2;
	private View vw_hint;
	private TextView tv_hint1;
	private TextView tv_id;
	private TextView tv_amount;
	private TextView tv_shop_name;
	private TextView tv_pickUp;
	private TextView tv_delivery;
	private TextView tv_income;
	private TextView tv_remark;
	private TextView tv_hint;
	private TextView tv_prompt;
	private TextView tv_grabtime;
	private TextView tv_pickuptime;
	private TextView tv_competedtime;
	private ImageView iv_phone_p;
	private ImageView iv_phone_d;
	private ImageView iv_map_p;
	private ImageView iv_map_d;
	private ImageView iv_arr1;
	private ImageView iv_arr2;

	private LinearLayout ll_to_main;
	private Button bt_receipt;

	public static DeliveryDetailActivity getIntance() {
		return intance;
	}

	/**
	 * Last location fix as strings; the initial "0.0" doubles as the not-yet-located value that
	 * the listener compares against.
	 */
	private String latitude = "0.0";
	private String longitude = "0.0";
	private LocationClient locationClient = null;
	/**
	 * Registered with the location client in onCreate and called for every fix it delivers.
	 */
	public BDLocationListener myListener = new MyLocationListener();

	/**
	 * Taken from the "order_id" intent extra and used in the finish-order request path.
	 */
	private String order_id;
	// 订单是否需要验证码
	private int require_captcha;
	/**
	 * Holds the last trimmed code typed into the captcha dialog.
	 */
	private String captcha = "";
	private TextView verificationCodeHaveNot, verificationCodeCancel,
			verificationCodeSure;
	private EditText verificationCodeInput;
	/**
	 * Captcha dialog, rebuilt on every confirm tap when a captcha is required and reused by the
	 * response handler to show server errors.
	 */
	AlertDialog alertDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_delivery_detail);
		// Stored statically so getIntance() returns the most recently created instance;
		// onDestroy clears it.
		intance = this;
		// 接收传入的订单号
		order_id = getIntent().getStringExtra("order_id");

		// Uses the application context so the client does not hold this activity.
		locationClient = new LocationClient(getApplicationContext());
		locationClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		// Requests Baidu bd09ll coordinates, with a fix repeated every 5000 ms and address and
		// direction data included.
		option.setCoorType("bd09ll");
		option.setScanSpan(5000);
		option.setIsNeedAddress(true);
		option.setNeedDeviceDirect(true);
		locationClient.setLocOption(option);
		locationClient.start();
		// Asks for an immediate fix instead of waiting for the first 5-second interval.
		locationClient.requestLocation();

		// Views must be bound before the request, because its response writes into them.
		initView();
		DeliveryDetail(order_id);

	}

	@Override
	protected void onStop() {

		// Cancels any detail request still in flight so its response does not touch a stopped
		// screen.
		MyVolley.cancelPendingRequests(TAG);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Stopping the client ends the 5-second fixes; without this the listener would keep firing
		// after the activity is gone.
		if (locationClient != null) {

			locationClient.stop();

			locationClient = null;
		}

		// Dismisses a visible captcha dialog so its window is not left attached to a destroyed
		// activity.
		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
		}

		if (intance == this) {
			intance = null;
		}
		super.onDestroy();

	}

	/**
	 * Binds every view once; the prompt area starts hidden and is shown only when the order
	 * carries a prompt.
	 */
	private void initView() {

		ll_hint1 = (LinearLayout) findViewById(R.id.ll_hint1);
		ll_hint2 = (LinearLayout) findViewById(R.id.ll_hint2);
		vw_hint = findViewById(R.id.vw_hint);
		tv_hint1 = (TextView) findViewById(R.id.tv_hint1);
		tv_id = (TextView) findViewById(R.id.tv_id);
		tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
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
		ll_to_main = (LinearLayout) findViewById(R.id.ll_to_main);
		bt_receipt = (Button) findViewById(R.id.bt_receipt);
		iv_phone_p = (ImageView) findViewById(R.id.iv_phone_p);
		iv_phone_d = (ImageView) findViewById(R.id.iv_phone_d);
		iv_map_p = (ImageView) findViewById(R.id.iv_map_p);
		iv_map_d = (ImageView) findViewById(R.id.iv_map_d);
		iv_arr1 = (ImageView) findViewById(R.id.iv_arr1);
		iv_arr2 = (ImageView) findViewById(R.id.iv_arr2);

		ll_hint1.setVisibility(View.GONE);
		ll_hint2.setVisibility(View.GONE);
		vw_hint.setVisibility(View.GONE);
		tv_hint1.setVisibility(View.GONE);
		tv_hint.setVisibility(View.GONE);
		// The back area simply closes this screen.
		ll_to_main.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
	}

	/**
	 * GETs the order detail for orderId with the session token and, on success, fills the screen
	 * and wires the contact and map buttons from the returned fields.
	 */
	private void DeliveryDetail(String orderId) {
		DefaultRequestBuilder<OrderDetailResponse> builder = new DefaultRequestBuilder<OrderDetailResponse>(
				ApiPaths.ORDER_DETAIL, orderId);
		// The order id is part of the path built above, and the token is sent as a parameter.
		MyVolley.addtoRequestQueue(builder
				.setMethod(com.android.volley.Request.Method.GET)
				.addParam(ApiKeys.TOKEN, MyApplication.getToken())
				.setSuccessListener(
						new Response.Listener<OrderDetailResponse>() {
							@Override
							public void onResponse(
									final OrderDetailResponse orderDetailResponse) {

								// Only an OK response fills the screen; a token error logs the
								// user out and any other code shows the server message.
								if (orderDetailResponse != null
										&& orderDetailResponse.isStatusOk()) {
									OrderDetail orderDetail = orderDetailResponse
											.getResult();
									final String store_name = orderDetail
											.getStore_name();
									String order_id = orderDetail.getId();
									String recipient_address = orderDetail
											.getRecipient_address();
									final String store_telephone = orderDetail
											.getStore_telephone();

									final String recipient_phone = orderDetail
											.getRecipient_phone();
									String store_address = orderDetail
											.getStore_address();
									float amount = orderDetail.getAmount();
									String remark = orderDetail.getRemark();
									String prompt = orderDetail.getPrompt();
									String receive_at = orderDetail
											.getReceive_at();
									String take_off_at = orderDetail
											.getTake_off_at();
									String finish_at = orderDetail
											.getFinish_at();
									double delivery_freight = orderDetail
											.getDelivery_freight();
									double subsidy_freight = orderDetail
											.getSubsidy_freight();
									double gratuity_freight = orderDetail
											.getGratuity_freight();
									int is_pay = orderDetail.getIs_pay();
									final double order_lng = orderDetail
											.getOrder_lng();
									final double order_lat = orderDetail
											.getOrder_lat();
									final double recipient_lng = orderDetail
											.getRecipient_lng();
									final double recipient_lat = orderDetail
											.getRecipient_lat();

									// 是否需要验证码
									require_captcha = orderDetail.getRequire_captcha();

									// is_pay of 1 marks the order as paid; any other value shows
									// it as unpaid.
									if (is_pay == 1) {

										tv_amount.setText(amount + "元  "
												+ "（已付款）");
									} else {
										tv_amount.setText(amount + "元  "
												+ "（未付款）");
									}
									tv_shop_name.setText(store_name);
									tv_id.setText(order_id);
									tv_pickUp.setText(store_address);
									tv_delivery.setText(recipient_address);
									// The income is the sum of the three fees rounded to cents,
									// e.g. 5.0 + 2.0 + 1.0 shows "8.0元". tv_prompt below repeats
									// the same sum with its breakdown.
									tv_income.setText(Math.round((delivery_freight
											+ subsidy_freight
											+ gratuity_freight) * 100) / 100.0 + "元");
									tv_remark.setText(remark);

									// An empty or null prompt leaves all five hint views hidden,
									// as set in initView.
									if (!TextUtils.isEmpty(prompt)) {
										ll_hint1.setVisibility(View.VISIBLE);
										ll_hint2.setVisibility(View.VISIBLE);
										vw_hint.setVisibility(View.VISIBLE);
										tv_hint1.setVisibility(View.VISIBLE);
										tv_hint.setVisibility(View.VISIBLE);
										tv_hint.setText(prompt);
									}

									// Same rounding as tv_income: 3.333 + 1.0 + 0.5 = 4.833, times
									// 100 gives 483.3, which rounds to 483 and shows as 4.83.
									double income = Math.round((delivery_freight
											+ subsidy_freight + gratuity_freight) * 100) / 100.0;

									// The short label for the order's pay type is inserted into
									// the freight line of the breakdown.
									String storeFeeLabel = ApiConstants.PAY_TYPE.getPayTypeLabelStringShort(orderDetail.getPay_type());

									tv_prompt.setText("本单收入：" + income
											+ "元\n商家"+storeFeeLabel+"支付运费:" + delivery_freight
											+ "元\n商家小费:" + gratuity_freight
											+ "元\n平台补贴:" + subsidy_freight
											+ "元");
									// For a value shaped "yyyy-MM-dd HH:mm:ss", index 10 is the
									// space, so this keeps that space plus the eight-character
									// time.
									String grabTime = receive_at.substring(10, 19);
									tv_grabtime.setText("抢单时间" + "\n" + grabTime);

									// An all-zero timestamp means the order has not been picked up
									// yet, so only the label is shown and the first arrow keeps
									// its default image.
									if (take_off_at.equals("0000-00-00 00:00:00")) {
										tv_pickuptime.setText("取货时间");
									} else {
										String pickupTime = take_off_at.substring(10,
												19);
										tv_pickuptime.setText("取货时间" + "\n"
												+ pickupTime);
										iv_arr1.setImageResource(R.drawable.order_details_time_sel);

									}

									// A finished order highlights both arrows, including the
									// first, whatever the pickup time showed.
									if (finish_at.equals("0000-00-00 00:00:00")) {
										tv_competedtime.setText("完成时间");
									} else {

										String finishTime = finish_at.substring(10, 19);
										tv_competedtime.setText("完成时间" + "\n"
												+ finishTime);
										iv_arr1.setImageResource(R.drawable.order_details_time_sel);
										iv_arr2.setImageResource(R.drawable.order_details_time_sel);

									}

									// ACTION_CALL dials the store number directly rather than
									// opening the dialer, which on Android needs the CALL_PHONE
									// permission.
									iv_phone_p
											.setOnClickListener(new OnClickListener() {

												@Override
												public void onClick(View v) {

													Uri callUri = Uri
															.parse("tel:"
																	+ store_telephone);
													Intent intent = new Intent(
															Intent.ACTION_CALL,
															callUri);
													startActivity(intent);
												}
											});

									// Opens MapActivity with the order's pickup coordinates under
									// the order_lat and order_lng keys.
									iv_map_p.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {

											Intent intent = new Intent(
													DeliveryDetailActivity.this,
													MapActivity.class);
											intent.putExtra("order_lat",
													order_lat);
											intent.putExtra("order_lng",
													order_lng);
											startActivity(intent);
										}
									});

									// Calls the recipient directly, the same way as the store
									// button.
									iv_phone_d
											.setOnClickListener(new OnClickListener() {

												@Override
												public void onClick(View v) {

													Uri callUri = Uri
															.parse("tel:"
																	+ recipient_phone);
													Intent intent = new Intent(
															Intent.ACTION_CALL,
															callUri);
													startActivity(intent);
												}
											});

									// Opens MapActivity with the recipient coordinates under the
									// recipient_lat and recipient_lng keys.
									iv_map_d.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {

											Intent intent = new Intent(
													DeliveryDetailActivity.this,
													MapActivity.class);
									intent.putExtra("recipient_lat",
											recipient_lat);
									intent.putExtra("recipient_lng",
											recipient_lng);
									startActivity(intent);
										}
									});


								} else if (orderDetailResponse.getCode().equals(
										ApiConstants.ERROR_TOKEN)) {
									// An expired or invalid token ends the session through the
									// account controller.
									UserAccountController
											.logOut(DeliveryDetailActivity.this);

								} else {
									// Any other non-OK code shows the server's message as a toast.
									ConstantsUtils.simpleToast(
											DeliveryDetailActivity.this,
											orderDetailResponse.getMessage());
								}
							}
						}).build(OrderDetailResponse.class), TAG);
	}

	/**
	 * Receives each location fix and, once the coordinates are nonzero, arms the confirm-delivery
	 * button.
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {

			if (location != null) {

				// All three branches store the coordinates the same way, whether the fix came from
				// GPS, the network or another source.
				if (location.getLocType() == BDLocation.TypeGpsLocation) {
					latitude = location.getLatitude() + "";
					longitude = location.getLongitude() + "";
				} else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
					latitude = location.getLatitude() + "";
					longitude = location.getLongitude() + "";
				} else {
					latitude = location.getLatitude() + "";
					longitude = location.getLongitude() + "";
				}
				// The confirm button gets its click handler only here, so it waits for a nonzero
				// fix; each later fix replaces it with an equivalent new handler.
				if (!latitude.equals("0.0") && !longitude.equals("0.0")) {

					bt_receipt.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// A required captcha opens the code-entry dialog; otherwise a plain
							// dialog asks the courier to confirm being at the delivery address.
							boolean isNeedValidate = isNeedValidate();
							if (isNeedValidate) {
								AlertDialog.Builder builder = new AlertDialog.Builder(
										DeliveryDetailActivity.this);
								View view = getLayoutInflater()
										.inflate(
												R.layout.order_sure_verification_code_dialog,
												null);
								builder.setView(view);
								builder.setCancelable(false);
								// Each tap builds a new dialog and overwrites the shared field,
								// which the response handler later reuses.
								alertDialog = builder.create();
								verificationCodeHaveNot = (TextView) view
										.findViewById(R.id.verification_code_have_not);
								verificationCodeCancel = (TextView) view
										.findViewById(R.id.verification_code_cancel);
								verificationCodeSure = (TextView) view
										.findViewById(R.id.verification_code_sure);
								verificationCodeInput = (EditText) view
										.findViewById(R.id.verification_code_input);
								verificationCodeInput
										.addTextChangedListener(new TextWatcher() {
											@Override
											public void beforeTextChanged(
													CharSequence s, int start,
													int count, int after) {

											}

											@Override
											public void onTextChanged(
													CharSequence s, int start,
													int before, int count) {
												// Typing clears the red error state, restoring the
												// black border and normal hint color.
												verificationCodeInput.setBackgroundResource(R.drawable.btn_kuang_black);
												verificationCodeInput
														.setHintTextColor(getResources()
																.getColor(
																		R.color.beijing_D));
											}

											@Override
											public void afterTextChanged(
													Editable s) {

											}
										});
								// Cancel closes the dialog without sending anything.
								verificationCodeCancel
										.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												alertDialog.dismiss();
											}
										});
								verificationCodeSure
										.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												String inputCode = verificationCodeInput
														.getText().toString().trim();
												if (TextUtils.isEmpty(inputCode)) {
													// Padding is saved first because setting a new
													// background drawable can replace the view's padding
													// with the drawable's own.
													int paddingLeft = verificationCodeInput
															.getPaddingLeft();
													int paddingTop = verificationCodeInput
															.getPaddingTop();
													int paddingright = verificationCodeInput
															.getPaddingRight();
													int paddingBottom = verificationCodeInput
															.getPaddingBottom();
													verificationCodeInput
															.setBackgroundResource(R.drawable.btn_kuang_red);
													verificationCodeInput
															.setPadding(
																	paddingLeft,
																	paddingTop,
																	paddingright,
																	paddingBottom);
													verificationCodeInput
															.setHintTextColor(getResources()
																	.getColor(
																			R.color.red));
												} else {
													// Emptiness is checked on the trimmed text, so
													// input of only spaces shows the red hint.
													captcha = inputCode.trim();
													// Sends the code; the dialog stays open until the
													// response dismisses it or shows the server error in
													// it.
													callBackResult(RESULT_CODE_VALIDATE_ACCESS, captcha);
												}
											}
										});

								// Opens a second dialog for couriers who have no code; its cancel
								// button returns to the captcha dialog, and its confirm button
								// submits without a code.
								verificationCodeHaveNot
										.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												AlertDialog.Builder builder = new AlertDialog.Builder(
														DeliveryDetailActivity.this);
												View view = getLayoutInflater()
														.inflate(
																R.layout.have_not_verification_code_dialog,
																null);
												builder.setView(view);
												builder.setCancelable(false);
												TextView noVerificationCodeCancel = (TextView) view
														.findViewById(R.id.no_verification_code_cancel);
												TextView noVerificationCodeSure = (TextView) view
														.findViewById(R.id.no_verification_code_sure);
												final AlertDialog dialog = builder
														.create();
												noVerificationCodeCancel
														.setOnClickListener(new View.OnClickListener() {
															@Override
															public void onClick(
																	View v) {
																dialog.dismiss();
																// The captcha dialog was only hidden, so the same
																// instance and its input can be shown again.
																alertDialog.show();
															}
														});
												noVerificationCodeSure
														.setOnClickListener(new View.OnClickListener() {
															@Override
															public void onClick(
																	View v) {
																// Submits with an empty code; callBackResult also
																// dismisses the hidden captcha dialog.
																callBackResult(
																		RESULT_CODE_NO_VALIDATE_SUBMIT,
																		captcha);
																dialog.dismiss();
															}
														});
												dialog.show();
												// Hides rather than dismisses so the captcha dialog
												// can return when the no-code dialog is cancelled.
												alertDialog.hide();
											}
										});
								// Every new dialog starts with an empty input and the normal hint
								// in the normal color.
								verificationCodeInput.setText("");
								verificationCodeInput
										.setHint(R.string.verificationcode_dialog_input);
								verificationCodeInput
										.setHintTextColor(getResources()
												.getColor(R.color.beijing_D));
								alertDialog.show();
							} else {
								new AlertDialog.Builder(
										DeliveryDetailActivity.this)
										.setTitle("提示")
										.setMessage(
												"请确认您当前是否在送达位置，如果您的位置与收货地址有较大偏移，将会影响补贴发放。")
										.setPositiveButton(
												"确定",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														// Result code 0 matches neither constant, so success
														// just toasts and closes, and failure shows the
														// message as a toast.
														query_delivery(0, "");

													}
												})
										.setNegativeButton(
												"取消",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														dialog.dismiss();
													}
												}).show();
							}

						}
					});
				}
			}
		}

	}

	/**
	 * 确认送达请求
	 */
	private void query_delivery(final int resultCode, String captcha) {
		// Posts delivery completion for this courier's order with the token, the location held in
		// MyApplication and the captcha, where an empty captcha means none.
		final DefaultRequestBuilder<BaseResponse> requestBuilder = new DefaultRequestBuilder<BaseResponse>(
				ApiPaths.FINISH_ORDER,
				MyApplication.getId(), order_id);
		requestBuilder.addParam(ApiKeys.TOKEN,MyApplication.getToken())
				.addParam("user_lat", MyApplication.getLat())
				.addParam("user_lng", MyApplication.getLng())
				.addParam(ApiKeys.CAPTCHA, captcha)
				.setSuccessListener(
						new Response.Listener<BaseResponse>() {
							@Override
							public void onResponse(
									BaseResponse baseResponse) {
								// A null response is ignored, leaving any dialog as it was.
								if (baseResponse != null) {

									if (baseResponse.isStatusOk()) {
										// Only the code-entry path has a captcha dialog open at
										// this point, so it alone needs dismissing.
										if (resultCode == RESULT_CODE_VALIDATE_ACCESS){
											alertDialog.dismiss();
										}
										Toast.makeText(
												DeliveryDetailActivity.this,
												"确认成功", Toast.LENGTH_SHORT)
												.show();
										finish();

									} else {
										String res = baseResponse.getMessage();
										// For the code-entry path, the server message replaces the
										// hint in red and the input is cleared; with an empty
										// message the dialog comes back unchanged.
										if (resultCode == RESULT_CODE_VALIDATE_ACCESS) {
											// The hide and show around the update bring the same
											// dialog instance back up, keeping it in front.
											alertDialog.hide();
											if(!TextUtils.isEmpty(res)){
												verificationCodeInput
														.setText("");
												verificationCodeInput
														.setHint(res);
												verificationCodeInput
														.setHintTextColor(getResources()
																.getColor(
																		R.color.red));
											}
											alertDialog.show();
										} else {
											// The no-code and no-captcha paths show the failure as
											// a toast instead.
											Toast.makeText(DeliveryDetailActivity.this, res, Toast.LENGTH_SHORT).show();
										}
									}
								}
							}
						});
		// Queued under its own tag, so onStop's cancellation of TAG does not stop a confirmation
		// already sent.
		MyVolley.addtoRequestQueue(requestBuilder.build(BaseResponse.class),
				"Deliverying");
	}

	/**
	 * 查看是否需要验证码
	 */
	public boolean isNeedValidate() {
		// Only a require_captcha of exactly 1 asks for a code; 0, the value before the detail
		// arrives, or any other value skips it.
		boolean result = false;
		if (require_captcha == 1) {
			result = true;
		}
		return result;
	}

	/**
	 * These are the result codes passed to callBackResult from the captcha dialogs.
	 */
	final int RESULT_CODE_VALIDATE_ACCESS = 1;
	/**
	 * Any code other than these two makes callBackResult do nothing.
	 */
	final int RESULT_CODE_NO_VALIDATE_SUBMIT = 2;

	/**
	 * 验证码回调
	 */
	public void callBackResult(int resultCode, String captcha) {
		// The code-entry path keeps the dialog for the response handler, while the no-code path
		// sends an empty captcha and dismisses the dialog straight away.
		if (resultCode == RESULT_CODE_VALIDATE_ACCESS) {
			query_delivery(resultCode, captcha);
		} else if (resultCode == RESULT_CODE_NO_VALIDATE_SUBMIT) {
			query_delivery(resultCode, "");
			alertDialog.dismiss();
		}
	}
}
