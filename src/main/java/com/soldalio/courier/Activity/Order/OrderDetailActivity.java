/*
 * Shows one delivery order, fetched by the id passed in the launching intent, and lets the courier
 * act on it. onStart requests the details, and a good response is stored in mOrderDetail.
 * invalidateViews then hides every status section, lets requestLayout reveal the section,
 * timestamps and action for the current status, and fills the common fields. Tapping the action
 * opens ReceiptActivity for an order awaiting pickup. For an order en route it opens a confirm or
 * captcha dialog that leads to comfireSendApi. That method sends the finish request at once when
 * the last location fix is under 15 seconds old, or after a new fix through
 * EnsureOrderLocationListener otherwise, and a successful finish reloads the details.
 */
package com.soldalio.courier.Activity.Order;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.soldalio.commlib.http.network.toolbox.BaseResponse;
import com.soldalio.commlib.http.network.toolbox.MyVolley;
import com.soldalio.commlib.http.utils.DevUtil;
import com.soldalio.courier.Activity.base.BaseActivity;
import com.soldalio.courier.Application.MyApplication;
import com.soldalio.courier.Constants.ApiConstants;
import com.soldalio.courier.Constants.ApiKeys;
import com.soldalio.courier.Constants.ApiPaths;
import com.soldalio.courier.Constants.SPKeys;
import com.soldalio.courier.Photograph.ReceiptActivity;
import com.soldalio.courier.R;
import com.soldalio.courier.Utils.ConstantsUtils;
import com.soldalio.courier.Utils.Tools;
import com.soldalio.courier.api.DefaultRequestBuilder;
import com.soldalio.courier.api.DefaultVolleyErrorListener;
import com.soldalio.courier.api.response.OrderDetail;
import com.soldalio.courier.api.response.OrderDetailResponse;
import com.soldalio.courier.controller.UserAccountController;
import com.soldalio.courier.location.MyLocationController;
import com.soldalio.courier.location.MyLocationListener;

/***
 * Function:订单详细信息
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Views are bound once in initViews; each load then toggles the status sections and the action
     * row rather than inflating anything.
     */
    private TextView tv_status;
    private TextView tv_store;
    private TextView tv_address_store;
    private TextView tv_code;
    private TextView tv_address_recipient;
    private TextView tv_amount;
    private TextView tv_amount_remind;
    private TextView tv_earning_order;
    private TextView tv_remark;
    private TextView tv_type;
    private TextView tv_phone;
    private LinearLayout ll_pickup;
    private LinearLayout ll_type;
    private LinearLayout ll_courier;
    private LinearLayout ll_completed;
    private LinearLayout ll_closed;
    private RelativeLayout rl_reason;
    private RelativeLayout rl_earning_actual;
    /**
     * Call icons for the store and the recipient; both route to onClick, which dials the number
     * held in mOrderDetail.
     */
    ImageView iv_phone_store, iv_phone_recipient;


    /**
     * Last successfully loaded order; null until the first details response succeeds, which
     * onClick checks before acting.
     */
    private OrderDetail mOrderDetail;
    /**
     * Order id from the launching intent, used as the path argument of the details request.
     */
    private String mOrderId;



    /**
     * A single listener instance, so the registration in comfireSendApi and the unregistration in
     * onPause and in the listener itself all refer to the same object.
     */
    private EnsureOrderLocationListener mListener = new EnsureOrderLocationListener();


    /**
     * Captcha dialog from the latest createDialog call; each call replaces it, and callBackResult
     * and the finish response dismiss, hide or re-show it.
     */
    private AlertDialog alertDialog;
    private EditText verificationCodeInput;


    TextView verificationCodeHaveNot;
    TextView verificationCodeCancel;
    TextView verificationCodeSure;

    /**
     * Code 1 means a captcha was typed, and code 2 means the courier chose to finish without one.
     * The plain confirm dialog passes 0, which matches neither, so the finish response only toasts
     * its outcome for it.
     */
    final int RESULT_CODE_VALIDATE_ACCESS = 1;
    final int RESULT_CODE_NO_VALIDATE_SUBMIT = 2;
    /**
     * Shared with EnsureOrderLocationListener: when a new fix is needed, the finish request is
     * sent from the listener using these fields, not the arguments given to comfireSendApi.
     */
    private int resultCode;
    private String captcha;

    @Override
    protected int getContentView()
    {
        return R.layout.activity_order_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Without an id there is nothing to request, so the activity finishes; calling finish
        // inside onCreate skips onStart, so orderDetailApi never runs with an empty id.
        mOrderId = getIntent().getStringExtra(SPKeys.ORDER_ID);
        if (TextUtils.isEmpty(mOrderId))
        {
            showToast("订单ID缺失，无法查看订单详情");

            finish();
        }
        else
        {
            initViews();
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        // Reloading on every onStart refreshes the order after returning from ReceiptActivity or
        // any other screen; onStop cancels whatever is still pending.
        orderDetailApi();
    }

    //初始化布局
    private void initViews()
    {


        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_store = (TextView) findViewById(R.id.tv_store);
        tv_address_store = (TextView) findViewById(R.id.tv_address_store);
        tv_code = (TextView) findViewById(R.id.tv_code);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_address_recipient = (TextView) findViewById(R.id.tv_address_recipient);
        tv_amount = (TextView) findViewById(R.id.tv_amount);
        tv_amount_remind = (TextView) findViewById(R.id.tv_amount_remind);
        tv_earning_order = (TextView) findViewById(R.id.tv_earning_order);
        tv_remark = (TextView) findViewById(R.id.tv_remark);
        rl_reason = (RelativeLayout) findViewById(R.id.rl_reason);
        ll_type = (LinearLayout) findViewById(R.id.ll_type_info);
        tv_type = (TextView) findViewById(R.id.tv_type);
        rl_earning_actual = (RelativeLayout) findViewById(R.id.rl_earning_actual);


        iv_phone_store = (ImageView) findViewById(R.id.iv_phone_store);
        iv_phone_recipient = (ImageView) findViewById(R.id.iv_phone_recipient);
        iv_phone_store.setOnClickListener(this);
        iv_phone_recipient.setOnClickListener(this);


        ll_pickup = (LinearLayout) findViewById(R.id.ll_pickup);
        ll_courier = (LinearLayout) findViewById(R.id.ll_courier);
        ll_completed = (LinearLayout) findViewById(R.id.ll_completed);
        ll_closed = (LinearLayout) findViewById(R.id.ll_closed);
    }

    //获取订单详情
    private void orderDetailApi()
    {
        // The order id fills the details path, and the token is added as a request parameter of
        // the GET.
        DefaultRequestBuilder<OrderDetailResponse> builder = new DefaultRequestBuilder<>(ApiPaths
                .ORDER_DETAIL,mOrderId);
        Request<OrderDetailResponse> request = builder.setMethod(Request.Method.GET)
                .addParam(ApiKeys.TOKEN, MyApplication.getToken())
                .setSuccessListener(new Response.Listener<OrderDetailResponse>()
                {
                    @Override
                    public void onResponse(OrderDetailResponse response)
                    {
                        // A good status stores the result and redraws, the token error code logs
                        // the user out, and any other non-null response shows its message. A null
                        // response changes nothing, so the views keep their previous content.
                        if (response != null && response.isStatusOk())
                        {
                            mOrderDetail = response.getResult();
                            invalidateViews();
                        }

                        else if(response != null && ApiConstants.ERROR_TOKEN.equals(response.getCode()))
                        {
                            UserAccountController.logOut(OrderDetailActivity.this);
                        }

                        else if (response != null)
                        {
                            ConstantsUtils.simpleToast(OrderDetailActivity.this, response.getMessage());
                        }
                    }
                }).build(OrderDetailResponse.class);

        // Tagged with TAG so that onStop can cancel it.
        MyVolley.addtoRequestQueue(request, TAG);
    }

    //显示
    private void invalidateViews()
    {
        // Hiding every status-specific view first matters because requestLayout only turns views
        // on; without it a section from an earlier status would stay visible after a reload.
        clearConfig();
        requestLayout();

        tv_store.setText(mOrderDetail.getStore_name());
        tv_address_store.setText(mOrderDetail.getStore_address());
        tv_code.setText(mOrderDetail.getId());
        tv_phone.setText(mOrderDetail.getRecipient_phone());
        tv_address_recipient.setText(mOrderDetail.getRecipient_address());
        // Amounts are shown as the value followed by the yuan character, e.g. an amount of 12.5
        // becomes 12.5元.
        tv_amount.setText(mOrderDetail.getAmount() + "元");
        tv_earning_order.setText(mOrderDetail.getIncome() + "元");
        tv_remark.setText(mOrderDetail.getRemark());

    }

    //更改标签显示
    private void clearConfig()
    {
        ll_pickup.setVisibility(View.GONE);
        ll_courier.setVisibility(View.GONE);
        ll_completed.setVisibility(View.GONE);
        ll_closed.setVisibility(View.GONE);
        rl_reason.setVisibility(View.GONE);
        ll_type.setVisibility(View.GONE);
        tv_type.setVisibility(View.GONE);
        rl_earning_actual.setVisibility(View.GONE);

    }

    /**
     * Unlike View.requestLayout, this maps the order status to its label and shows the matching
     * section. PICKUP and ENROUTE get the tappable action row, while FINISHED and DELETED get the
     * read-only type label and the actual-earnings row. DRAFTED and PUBLISHED set only the label,
     * and an unrecognised status leaves status_str null, which clears the status text.
     */
    private void requestLayout()
    {
        // is_pay values 0 and 1 choose the payment remark; any other value leaves tv_amount_remind
        // as it was.
        int isPay = mOrderDetail.getIs_pay();
        String status_str = null;
        String status = mOrderDetail.getStatus();
        if ("DRAFTED".equals(status))
        {
            status_str = "待发布";
        }
        else if ("PUBLISHED".equals(status))
        {
            status_str = "待接单";
        }

        else if ("PICKUP".equals(status))
        {
            status_str = "待取货";

            //更新订单类型
            updateOrderType("拍小票确认取货", R.drawable.icon_photo);

            ll_pickup.setVisibility(View.VISIBLE);
            TextView tv_pickup_published = (TextView) findViewById(R.id.tv_pickup_published);
            TextView tv_pickup_grab = (TextView) findViewById(R.id.tv_pickup_grab);

            tv_pickup_published.setText(cutDate(mOrderDetail.getCreated_at()));
            tv_pickup_grab.setText(cutDate(mOrderDetail.getReceive_at()));

            // Only an unpaid order gets the reminder that the merchant is paid at pickup; a paid
            // one is left as is here.
            if (isPay == 0)
            {
                tv_amount_remind.setText("取货时需向商家支付");
            }

        }
        else if ("ENROUTE".equals(status))
        {
            status_str = "配送中";


            updateOrderType("确认送达", R.drawable.icon_confirm);


            ll_courier.setVisibility(View.VISIBLE);
            TextView tv_courier_published = (TextView) findViewById(R.id.tv_courier_published);
            TextView tv_courier_grab = (TextView) findViewById(R.id.tv_courier_grab);
            TextView tv_courier_pickup = (TextView) findViewById(R.id.tv_courier_pickup);

            tv_courier_published.setText(cutDate(mOrderDetail.getCreated_at()));
            tv_courier_grab.setText(cutDate(mOrderDetail.getReceive_at()));
            tv_courier_pickup.setText(cutDate(mOrderDetail.getTake_off_at()));

            // Only an unpaid order gets the reminder to collect from the recipient on delivery.
            if (isPay == 0)
            {
                tv_amount_remind.setText("送达时需向收货人收取");
            }


        }
        else if ("FINISHED".equals(status))
        {
            status_str = "已完成";

            // true makes updateEarnActual also fill in the exception reason beneath the actual
            // earnings.
            updateEarnActual(true);

            updateOrderType();


            ll_completed.setVisibility(View.VISIBLE);
            TextView tv_completed_published = (TextView) findViewById(R.id.tv_completed_published);
            TextView tv_completed_grab = (TextView) findViewById(R.id.tv_completed_grab);
            TextView tv_completed_pickup = (TextView) findViewById(R.id.tv_completed_pickup);
            TextView tv_completed_completed = (TextView) findViewById(R.id.tv_completed_completed);

            tv_completed_published.setText(cutDate(mOrderDetail.getCreated_at()));
            tv_completed_grab.setText(cutDate(mOrderDetail.getReceive_at()));
            tv_completed_pickup.setText(cutDate(mOrderDetail.getTake_off_at()));
            tv_completed_completed.setText(cutDate(mOrderDetail.getFinish_at()));

            if (isPay == 0)
            {
                tv_amount_remind.setText("未付款");
            }
            else if (isPay == 1)
            {
                tv_amount_remind.setText("已付款");
            }

        }
        else if ("DELETED".equals(status))
        {
            status_str = "已关闭";

            // false shows the actual earnings without writing the exception reason line.
            updateEarnActual(false);

            updateOrderType();


            ll_closed.setVisibility(View.VISIBLE);
            TextView tv_closed_published = (TextView) findViewById(R.id.tv_closed_published);
            TextView tv_closed_grab = (TextView) findViewById(R.id.tv_closed_grab);

            tv_closed_published.setText(cutDate(mOrderDetail.getCreated_at()));
            tv_closed_grab.setText(cutDate(mOrderDetail.getReceive_at()));

            // Only closed orders show the close-reason row.
            rl_reason.setVisibility(View.VISIBLE);
            TextView tv_reason = (TextView) findViewById(R.id.tv_reason);

            tv_reason.setText(mOrderDetail.getClose_reason());

            if (isPay == 0)
            {
                tv_amount_remind.setText("未付款");
            }
            else if (isPay == 1)
            {
                tv_amount_remind.setText("已付款");
            }
        }

        tv_status.setText(status_str);
    }

    //更新订单类型
    private void updateOrderType(String text, int resource)
    {
        // The local tv_type is the row's tv_type_info label and shadows the field tv_type, which
        // is the separate read-only label used by updateOrderType().
        ImageView iv_type = (ImageView) findViewById(R.id.iv_type_info);
        TextView tv_type = (TextView) findViewById(R.id.tv_type_info);


        ll_type.setVisibility(View.VISIBLE);
        iv_type.setImageResource(resource);
        tv_type.setText(text);

        // The row's click listener is set only here, so only PICKUP and ENROUTE make it
        // actionable; onClick still checks the status before acting.
        ll_type.setOnClickListener(this);
    }

    //更新订单类型--仅显示
    private void updateOrderType()
    {


        // Read-only variant: is_resident Y shows a resident-store order and N a normal one; any
        // other value keeps the label's existing text.
        tv_type.setVisibility(View.VISIBLE);

        String orderType = mOrderDetail.getIs_resident();
        if ("Y".equals(orderType))
        {
            tv_type.setText("驻店订单");
        }
        else
        if ("N".equals(orderType))
        {
            tv_type.setText("普通订单");
        }

    }

    //更新实际的赚钱
    private void updateEarnActual(boolean isAbnormal)
    {
        // The remind line is written only when isAbnormal is true; otherwise it is left untouched.
        TextView tv_earning_actual = (TextView) findViewById(R.id.tv_earning_actual);


        rl_earning_actual.setVisibility(View.VISIBLE);
        tv_earning_actual.setText(mOrderDetail.getReal_income() + "元");


        if (isAbnormal)
        {
            TextView tv_earning_actual_remind = (TextView) findViewById(R.id.tv_earning_actual_remind);

            tv_earning_actual_remind.setText(mOrderDetail.getException_reason());
        }

    }

    //截取日期
    private String cutDate(String time)
    {
        // Takes the text between the last space and the last colon. For "d 14:25:36", start is 1
        // and end is 7, so substring(2, 7) gives "14:25". time must not be null because trim is
        // called on it.
        String date = time.trim();
        String result = "";

        int start = date.lastIndexOf(" ");
        int end = date.lastIndexOf(":");
        // An empty string results when there is no space or no colon, or when the last space comes
        // after the last colon, as in "14:25 x", where start 5 >= end + 1 = 3.
        if (start >= end + 1 || start == -1 || end == -1)
        {
            result = "";
        }

        else
        {
            result = date.substring(start + 1, end);
        }

        return result;
    }

    @Override
    public void onClick(View v)
    {
        // Nothing to act on until the first details load has succeeded.
        if (mOrderDetail == null)
        {
            return;
        }
        switch (v.getId())
        {
            case R.id.ll_type_info:
                //订单类型
                String orderStatus = mOrderDetail.getStatus();
                // Each branch acts only for the status it was drawn for; a tap in any other status
                // does nothing.
                if ("PICKUP".equals(orderStatus))
                {
                    //拍小票取货
                    Intent intent = new Intent(OrderDetailActivity.this, ReceiptActivity.class);
                    // Concatenating with an empty string makes the extra a String whatever type
                    // getId returns.
                    intent.putExtra(SPKeys.ORDER_ID, mOrderDetail.getId()+"");
                    startActivity(intent);
                }
                else if ("ENROUTE".equals(orderStatus))
                {
                    //确认送达
                    createDialog();

                }
                break;

            case R.id.iv_phone_store://呼叫商家电话
                // Store and recipient icons dial the respective stored numbers through
                // Tools.makeCall.
                Tools.makeCall(OrderDetailActivity.this,mOrderDetail.getStore_telephone());
                break;

            case R.id.iv_phone_recipient://呼叫客户电话
                Tools.makeCall(OrderDetailActivity.this,mOrderDetail.getRecipient_phone());
                break;
        }
    }

    /**
     * 创建弹窗
     */
    private void createDialog()
    {
        // require_captcha 1 opens the custom captcha dialog; any other value opens a plain confirm
        // dialog that submits an empty captcha with code 0.
        boolean isNeedValidate = isNeedValidate(mOrderDetail.getRequire_captcha());
        if (isNeedValidate)
        {
            //创建Builder
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View view = LayoutInflater.from(this).inflate(R.layout.order_sure_verification_code_dialog, null);
            builder.setView(view);
            // Not cancelable, so the dialog closes only through its own buttons or the code paths
            // that dismiss or hide it.
            builder.setCancelable(false);//是否可以取消

            //绑定View
            alertDialog = builder.create();//创建AlerDialog
            verificationCodeHaveNot = (TextView) view.findViewById(R.id.verification_code_have_not);
            verificationCodeCancel = (TextView) view.findViewById(R.id.verification_code_cancel);
            verificationCodeSure = (TextView) view.findViewById(R.id.verification_code_sure);
            verificationCodeInput = (EditText) view.findViewById(R.id.verification_code_input);
            // Any edit, including the setText("") below, restores the black frame and grey hint
            // that an empty submit turns red.
            verificationCodeInput.addTextChangedListener(new TextWatcher()
            {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after)
                {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {
                    verificationCodeInput.setBackgroundResource(R.drawable.btn_kuang_black);
                    verificationCodeInput.setHintTextColor(getResources().getColor(R.color.beijing_D));
                }

                @Override
                public void afterTextChanged(Editable s)
                {

                }
            });

            //控件事件
            verificationCodeCancel.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    alertDialog.dismiss();
                }
            });
            verificationCodeSure.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    String input_verificationcode = verificationCodeInput.getText().toString().trim();
                    if (TextUtils.isEmpty(input_verificationcode))
                    {
                        // setBackgroundResource applies the new drawable's own padding, so the
                        // current padding is saved first and restored after the red frame is set.
                        int paddingLeft = verificationCodeInput.getPaddingLeft();
                        int paddingTop = verificationCodeInput.getPaddingTop();
                        int paddingright = verificationCodeInput.getPaddingRight();
                        int paddingBottom = verificationCodeInput.getPaddingBottom();

                        verificationCodeInput.setBackgroundResource(R.drawable.btn_kuang_red);
                        verificationCodeInput.setPadding(paddingLeft,paddingTop,paddingright,paddingBottom);
                        verificationCodeInput.setHintTextColor(getResources().getColor(R.color.red));
                    }
                    else
                    {
                        // Stored in the fields because a location-first submit reads captcha and
                        // resultCode from them; this dialog stays open until the finish response
                        // succeeds.
                        captcha = input_verificationcode.trim();
                        resultCode = RESULT_CODE_VALIDATE_ACCESS;
                        callBackResult(resultCode,captcha);
                    }
                }
            });

            verificationCodeHaveNot.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // A second dialog offers finishing without a code. The captcha dialog is
                    // hidden rather than dismissed while it shows, so cancelling can bring back
                    // the same dialog with its typed text.
                    final AlertDialog.Builder builder = new AlertDialog.Builder(OrderDetailActivity.this);
                    final View view = LayoutInflater.from(OrderDetailActivity.this).inflate(R.layout.have_not_verification_code_dialog, null);
                    builder.setView(view);
                    builder.setCancelable(false);
                    TextView noVerificationCodeCancel = (TextView) view.findViewById(R.id.no_verification_code_cancel);
                    TextView noVerificationCodeSure = (TextView) view.findViewById(R.id.no_verification_code_sure);
                    final AlertDialog dialog = builder.create();

                    //控件事件
                    noVerificationCodeCancel.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            dialog.dismiss();
                            alertDialog.show();
                        }
                    });
                    noVerificationCodeSure.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            // Code 2 makes callBackResult dismiss the captcha dialog straight away
                            // instead of waiting for the response.
                            resultCode = RESULT_CODE_NO_VALIDATE_SUBMIT;
                            captcha = "";
                            callBackResult(resultCode,captcha);
                            dialog.dismiss();
                        }
                    });

                    dialog.show();
                    alertDialog.hide();
                }
            });
            // Initial state: empty input with the default hint in grey; a rejected finish later
            // replaces the hint with the server message in red.
            verificationCodeInput.setText("");
            verificationCodeInput.setHint(R.string.verificationcode_dialog_input);
            verificationCodeInput.setHintTextColor(getResources().getColor(R.color.beijing_D));
            alertDialog.show();
        }
        else
        {
            //创建Builder
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("提示");
            builder.setMessage(R.string.dlg_ensure_delivery);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    // Clearing the field matters because the location path sends the captcha
                    // field, not this argument.
                    captcha ="";
                    comfireSendApi(captcha, 0);

                }
            });

            builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    }


    /**
     * 是否需要展示验证码弹窗
     */
    private boolean isNeedValidate(int require_captcha)
    {
        // Only exactly 1 requires a captcha; 0 and every other value do not.
        boolean result = false;
        if (require_captcha == 1)
        {
            result = true;
        }
        return result;
    }



    public void callBackResult(int resultCode, String captcha)
    {
        // Code 1 keeps the captcha dialog open so a rejected code can be reported in it. Code 2
        // sends an empty captcha and dismisses the dialog at once, and any other code does
        // nothing.
        if (resultCode == RESULT_CODE_VALIDATE_ACCESS)
        {
            comfireSendApi(captcha,resultCode);

        }
        else if (resultCode == RESULT_CODE_NO_VALIDATE_SUBMIT)
        {
            captcha = "";
            comfireSendApi(captcha, resultCode);
            alertDialog.dismiss();
        }
    }


    /**
     * 送达订单处理
     * @param captcha   验证码
     * @param resultCode 操作标志
     */
    private void comfireSendApi(String captcha,int resultCode)
    {
        // The progress dialog opened here is closed by the finish response, the request's error
        // listener, or a location failure.
        showProgressDialog("请稍候","正在努力加载中...");
        // A fix older than 15 * 1000 = 15000 ms counts as stale. With a last success 20000 ms ago,
        // a new location is requested and the finish request waits for
        // EnsureOrderLocationListener. At 10000 ms, the request goes out straight away with the
        // stored coordinates.
        if (System.currentTimeMillis() - MyApplication.getLastLocationSuccessTime() > 15 * 1000)
        {

            //注册 及 请求
            MyLocationController.requestLocation(mListener);
            DevUtil.v("devlog:", "定位+请求订单");
        }
        else
        {
            //仅请求
            ensureFinishedApi(captcha, resultCode);

            DevUtil.v("devlog", "只请求订单");
        }

    }

    //确认订单已经送达
    private void ensureFinishedApi(String captcha, final int resultCode)
    {
        // The path is built from the courier id in MyApplication and the order id; the stored
        // coordinates and the captcha, empty when none was typed, go as parameters.
        DefaultRequestBuilder<BaseResponse> requestBuilder = new DefaultRequestBuilder<>(ApiPaths
                .FINISH_ORDER,MyApplication.getId(),mOrderDetail.getId());
        requestBuilder.addParam(ApiKeys.TOKEN, MyApplication.getToken())
                .addParam("user_lat", MyApplication.getLat())
                .addParam("user_lng", MyApplication.getLng())
                .addParam(ApiKeys.CAPTCHA, captcha)
                .setSuccessListener(new Response.Listener<BaseResponse>()
                {
                    @Override
                    public void onResponse(BaseResponse response)
                    {

                            // The progress dialog closes before the outcome is examined, whatever
                            // the response.
                            dismissDialog();
                        if (response != null)
                        {
                            // On success, code 1 closes the captcha dialog, and the details are
                            // reloaded so the screen redraws with the order's current status.
                            if (response.isStatusOk())
                            {
                                if (resultCode == RESULT_CODE_VALIDATE_ACCESS)
                                {
                                    alertDialog.dismiss();
                                }
                                Toast.makeText(OrderDetailActivity.this,"确认成功", Toast.LENGTH_SHORT).show();

                                orderDetailApi();
                            }
                            else
                            {
                                String res = response.getMessage();
                                // For a typed code, the captcha dialog is hidden, its input is
                                // cleared and given the server message as a red hint, and then it
                                // is shown again for a retry; other codes only get a toast.
                                if (resultCode == RESULT_CODE_VALIDATE_ACCESS)
                                {
                                    alertDialog.hide();
                                    if (!TextUtils.isEmpty(res))
                                    {
                                        verificationCodeInput.setText("");
                                        verificationCodeInput.setHint(res);
                                        verificationCodeInput.setHintTextColor(getResources().getColor(R.color.red));
                                    }
                                    alertDialog.show();
                                }
                                else
                                {
                                    Toast.makeText(OrderDetailActivity.this, res, Toast.LENGTH_SHORT).show();
                                }

                            }
                        }

                    }
                }).setErrorListener(new DefaultVolleyErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError volleyError)
            {
                // Closes the progress dialog before the default error handling runs.
                dismissDialog();

                super.onErrorResponse(volleyError);
            }

        });

        MyVolley.addtoRequestQueue(requestBuilder.build(BaseResponse.class), TAG);

    }


    @Override
    protected void onResume()
    {
        // Location updates run only between onResume and onPause.
        MyLocationController.start();
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        MyLocationController.stop();
        // Unregistering here pairs with the registration made by comfireSendApi and with start in
        // onResume.
        MyLocationController.unRegisterListener(mListener);
        super.onPause();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // Cancels any details or finish request tagged with TAG that has not completed.
        MyVolley.cancelPendingRequests(TAG);
    }

    /**
     * Each callback unregisters the listener after handling the fix that comfireSendApi asked for.
     */
    public class EnsureOrderLocationListener extends MyLocationListener
    {
        @Override
        public void onLocationSuccess(BDLocation location)
        {
            // Sends with the captcha and resultCode fields, which the dialog handlers set before
            // comfireSendApi ran.
            ensureFinishedApi(captcha,resultCode);

            MyLocationController.unRegisterListener(mListener);

            super.onLocationSuccess(location);
        }

        @Override
        public void onLocationFail(BDLocation location)
        {
            super.onLocationFail(location);
            // The progress dialog is closed here because no finish request will be sent to close
            // it.
            dismissDialog();

            //注销监听,弹吐司提示
            MyLocationController.unRegisterListener(mListener);

            Toast.makeText(OrderDetailActivity.this,"定位失败，无法确认送达", Toast.LENGTH_SHORT).show();
        }
    }

}
