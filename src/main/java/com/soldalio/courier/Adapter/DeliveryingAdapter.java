/*
 * Feeds a list of orders being delivered into rows that show the recipient address, the goods
 * amount with its paid state and the courier's income, with buttons for order details, confirming
 * delivery and calling the recipient. Confirming goes one of two ways. Orders whose
 * require_captcha is 1 open a code dialog whose result flows through callBackResult and
 * query_delivery to the IOrderOperation owner. Other orders get a location reminder and go
 * straight to the owner with an empty code and result code 0. finishOrder sends the FINISH_ORDER
 * request, and its response drives ensureSuccess, ensureFail and onEnsureSuccess. The adapter
 * keeps one captcha dialog, its views and the current order id in fields, so these calls act on
 * the dialog opened last.
 */
package com.soldalio.courier.Adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.soldalio.commlib.http.network.toolbox.BaseResponse;
import com.soldalio.commlib.http.network.toolbox.MyVolley;
import com.soldalio.courier.Activity.Order.DeliveryDetailActivity;
import com.soldalio.courier.Application.MyApplication;
import com.soldalio.courier.Constants.ApiConstants;
import com.soldalio.courier.Constants.ApiKeys;
import com.soldalio.courier.Constants.ApiPaths;
import com.soldalio.courier.R;
import com.soldalio.courier.api.DefaultRequestBuilder;
import com.soldalio.courier.api.response.Order;

import java.util.ArrayList;

public class DeliveryingAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Order> orders;
    /**
     * Point at the views of the captcha dialog opened most recently; each new opening replaces
     * them.
     */
    private TextView verificationCodeHaveNot, verificationCodeCancel, verificationCodeSure;
    private EditText verificationCodeInput;
    /**
     * Set when a captcha dialog opens and read by callBackResult, which sends for this order.
     */
    private String orderId;
    /**
     * Last trimmed code typed into the captcha dialog, starting empty; the no-code path passes it
     * along, but callBackResult sends an empty string for that case.
     */
    private String captcha = "";
    private IOrderOperation orderOperation;
    //验证验证码成功
    final int RESULT_CODE_VALIDATE_ACCESS = 1;
    //未提供验证码，并提交
    final int RESULT_CODE_NO_VALIDATE_SUBMIT = 2;

    public DeliveryingAdapter(Context context, ArrayList<Order> orders, IOrderOperation orderOperation) {
        this.context = context;
        this.orders = orders;
        this.orderOperation = orderOperation;
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Order getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids do not follow an order when the list changes.
        return position;
    }

    /**
     * Clears a recycled row so nothing from its previous order shows before getView fills it
     * again.
     */
    protected void resetViewHolder(ViewHolder holder) {
        holder.tv_pickUp.setText(null);
        holder.tv_amount.setText(null);
        holder.tv_income.setText(null);
        holder.iv_phone.setImageResource(R.drawable.home_btn_tel_nor);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // Only a new row is inflated and has its child views looked up; a recycled row takes its
        // holder from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.my_order_delivery_item, null);
            vh = new ViewHolder();

            vh.tv_pickUp = (TextView) convertView.findViewById(R.id.tv_pickUp);
            vh.tv_amount = (TextView) convertView.findViewById(R.id.tv_amount);
            vh.tv_income = (TextView) convertView.findViewById(R.id.tv_income);
            vh.bt_detail = (Button) convertView.findViewById(R.id.bt_detail);
            vh.query_delivery = (Button) convertView.findViewById(R.id.query_delivery);
            vh.iv_phone = (ImageView) convertView.findViewById(R.id.iv_phone);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
            resetViewHolder(vh);
        }

        // Captured as final so the click listeners set below act on this row's order; a reused
        // view gets new listeners on its next bind.
        final Order order = orders.get(position);
        vh.tv_pickUp.setText(order.getRecipient_address());
        vh.iv_phone.setImageResource(R.drawable.home_btn_tel_nor);
        // Only is_pay 1 counts as paid; any other value shows the unpaid label.
        if (order.getIs_pay() == 1) {
            vh.tv_amount.setText(order.getAmount() + "元  （已付款）");
        } else {
            vh.tv_amount.setText(order.getAmount() + "元  （未付款）");
        }
        // Total income is delivery plus subsidy plus gratuity freight. The text then splits it
        // into the part paid through the store's pay type (delivery plus gratuity) and the
        // platform subsidy. For example, delivery 5, gratuity 1 and subsidy 2 show a total of 8,
        // with 6 under the pay type label and 2 as subsidy.
        double income = order.getDelivery_freight() + order.getSubsidy_freight() + order.getGratuity_freight();
        String storePayType = ApiConstants.PAY_TYPE.getPayTypeLabelString(order.getPay_type());
        //String送达费（字符串(元）包含支付方式）
        vh.tv_income.setText(income + "元（" + storePayType + (order.getDelivery_freight()+order.getGratuity_freight())+ "元，平台补贴"+ order.getSubsidy_freight() + "元）");

        vh.bt_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DeliveryDetailActivity.class);
                intent.putExtra("order_id", order.getId());
                context.startActivity(intent);
            }
        });
        vh.query_delivery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only require_captcha 1 opens the code dialog; every other value goes to the
                // plain location reminder below.
                if (isNeedValidate(order.getRequire_captcha())) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    View view = LayoutInflater.from(context).inflate(R.layout.order_sure_verification_code_dialog, null);
                    builder.setView(view);
                    // Not cancelable, so the dialog closes only through its own buttons or through
                    // the success and failure handlers.
                    builder.setCancelable(false);
                    // Kept in a field because ensureSuccess, ensureFail and callBackResult close
                    // or re-show this dialog later, outside this listener.
                    alertDialog = builder.create();

                    verificationCodeHaveNot = (TextView) view.findViewById(R.id.verification_code_have_not);
                    verificationCodeCancel = (TextView) view.findViewById(R.id.verification_code_cancel);
                    verificationCodeSure = (TextView) view.findViewById(R.id.verification_code_sure);
                    verificationCodeInput = (EditText) view.findViewById(R.id.verification_code_input);

                    verificationCodeInput.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // Typing undoes the red error look set by an empty submit, going back
                            // to the black frame and the normal hint color.
                            verificationCodeInput.setBackgroundResource(R.drawable.btn_kuang_black);
                            verificationCodeInput.setHintTextColor(context.getResources().getColor(R.color.beijing_D));
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });
                    verificationCodeCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                        }
                    });
                    verificationCodeSure.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String str = verificationCodeInput.getText().toString();
                            // An empty entry is not sent; the frame and hint turn red instead, and
                            // the dialog stays open.
                            if (TextUtils.isEmpty(str)) {
                                // Padding is saved first because setting a background drawable can
                                // replace the view's padding with the drawable's own; it is
                                // restored right after.
                                int paddingLeft = verificationCodeInput.getPaddingLeft();
                                int paddingTop = verificationCodeInput.getPaddingTop();
                                int paddingright = verificationCodeInput.getPaddingRight();
                                int paddingBottom = verificationCodeInput.getPaddingBottom();
                                verificationCodeInput.setBackgroundResource(R.drawable.btn_kuang_red);
                                verificationCodeInput.setPadding(paddingLeft, paddingTop, paddingright, paddingBottom);
                                verificationCodeInput.setHintTextColor(context.getResources().getColor(R.color.red));
                            } else {
                                // The dialog stays open here; ensureSuccess or ensureFail later
                                // closes it or shows the server message in it.
                                captcha = str.trim();
                                callBackResult(RESULT_CODE_VALIDATE_ACCESS, captcha);
                            }
                        }
                    });
                    verificationCodeHaveNot.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens a second dialog asking whether to submit without a code; the
                            // captcha dialog is hidden rather than dismissed, so it can be shown
                            // again.
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            View view = LayoutInflater.from(context).inflate(R.layout.have_not_verification_code_dialog, null);
                            builder.setView(view);
                            builder.setCancelable(false);

                            TextView noVerificationCodeCancel = (TextView) view.findViewById(R.id.no_verification_code_cancel);
                            TextView noVerificationCodeSure = (TextView) view.findViewById(R.id.no_verification_code_sure);

                            final AlertDialog dialog = builder.create();

                            noVerificationCodeCancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Backing out returns to the same captcha dialog, with what
                                    // was typed still in it.
                                    dialog.dismiss();
                                    alertDialog.show();
                                }
                            });
                            noVerificationCodeSure.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Sends with result code 2; callBackResult replaces the code
                                    // with an empty string and dismisses the captcha dialog.
                                    callBackResult(RESULT_CODE_NO_VALIDATE_SUBMIT, captcha);
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                            alertDialog.hide();
                        }
                    });
                    // Starts each new dialog with an empty field, the default hint and the grey
                    // hint color.
                    verificationCodeInput.setText("");
                    verificationCodeInput.setHint(R.string.verificationcode_dialog_input);
                    verificationCodeInput.setHintTextColor(context.getResources().getColor(R.color.beijing_D));
                    alertDialog.show();
                    // Recorded for callBackResult, which sends the confirmation for this order id.
                    orderId = order.getId();
                } else {
                    // Orders without a code requirement only get a reminder about being at the
                    // delivery spot; confirming sends an empty code with result code 0.
                    new AlertDialog.Builder(context)
                            .setTitle("提示")
                            .setMessage("请确认您当前是否在送达位置，如果您的位置与收货地址有较大偏移，将会影响补贴发放。")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    query_delivery(order.getId(), "", 0);
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
                }
            }
        });

        vh.iv_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri callUri = Uri.parse("tel:" + order.getRecipient_phone());
                // ACTION_CALL dials at once instead of opening the dialer, which Android allows
                // only with the CALL_PHONE permission.
                Intent intent = new Intent(Intent.ACTION_CALL, callUri);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * The owner sends the confirmation (ensureOrder) and reports back through ensureSuccess and
     * ensureFail.
     */
    private void query_delivery(String order_id, String captcha, final int resultCode) {
        orderOperation.ensureOrder(order_id, captcha, resultCode);
    }

    /**
     * Posts FINISH_ORDER for the id from MyApplication and the given order, with the token,
     * current latitude and longitude, and the code. The result code picks the reaction. With 1, a
     * success also closes the captcha dialog and a refusal shows the message inside it. With any
     * other code, a refusal is toasted. Every success toasts and tells the owner through
     * onEnsureSuccess. A null response does nothing, and no error listener is set here.
     */
    public void finishOrder(String order_id, String captcha, final int resultCode) {
        DefaultRequestBuilder<BaseResponse> requestBuilder = new DefaultRequestBuilder<>(ApiPaths.FINISH_ORDER, MyApplication.getId(), order_id);
        requestBuilder.addParam(ApiKeys.TOKEN, MyApplication.getToken())
                .addParam("user_lat", MyApplication.getLat())
                .addParam("user_lng", MyApplication.getLng())
                .addParam(ApiKeys.CAPTCHA, captcha)
                .setSuccessListener(new Response.Listener<BaseResponse>() {
                    @Override
                    public void onResponse(BaseResponse r) {
                        if(r != null){
                            if(r.isStatusOk()){
                                if (resultCode == RESULT_CODE_VALIDATE_ACCESS) {
                                    ensureSuccess();
                                }
                                Toast.makeText(context, "确认成功", Toast.LENGTH_SHORT).show();
                                orderOperation.onEnsureSuccess();
                            }else{
                                String res=r.getMessage();
                                if (resultCode == RESULT_CODE_VALIDATE_ACCESS) {
                                    ensureFail(res);
                                } else {
                                    Toast.makeText(context, res, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                    }
                });
        MyVolley.addtoRequestQueue(requestBuilder.build(BaseResponse.class), "Deliverying");
    }

    /**
     * A captcha confirmation went through: the captcha dialog closes.
     */
    public void ensureSuccess() {
        // Needs a captcha dialog to have been opened on this adapter, since alertDialog is only
        // set in getView.
        alertDialog.dismiss();
    }

    /**
     * A captcha confirmation was refused: the captcha dialog shows the server message.
     */
    public void ensureFail(String res) {
        // Hidden and shown again around the update; with an empty message the dialog just
        // reappears unchanged.
        alertDialog.hide();
        if (!TextUtils.isEmpty(res)) {

            // Clears the input so the server message shows as a red hint in its place.
            verificationCodeInput.setText("");
            verificationCodeInput.setHint(res);
            verificationCodeInput.setHintTextColor(context.getResources().getColor(R.color.red));
        }
        alertDialog.show();
    }

    private boolean isNeedValidate(int require_captcha) {
        boolean result = false;
        if (require_captcha == 1) {
            result = true;
        }
        return result;
    }

    /**
     * Result code 1 sends the typed code and leaves the dialog open for the response. Result code
     * 2 sends an empty code and closes the dialog at once. Any other code does nothing. Both codes
     * that send use orderId, the order of the last opened captcha dialog.
     */
    public void callBackResult(int resultCode, String captcha) {
        if (resultCode == RESULT_CODE_VALIDATE_ACCESS) {
            query_delivery(orderId, captcha, resultCode);
        } else if (resultCode == RESULT_CODE_NO_VALIDATE_SUBMIT) {
            query_delivery(orderId, "", resultCode);
            alertDialog.dismiss();
        }
    }

    /**
     * Caches a row's child views so getView looks them up only when inflating.
     */
    static class ViewHolder {
        TextView tv_pickUp, tv_amount, tv_income;
        ImageView iv_phone;
        Button bt_detail, query_delivery;

    }

    /**
     * The captcha dialog currently in use; it stays null until the first one is built in getView.
     */
    AlertDialog alertDialog;

    /**
     * ensureOrder sends a confirmation; onEnsureSuccess is called after the server confirms a
     * delivery.
     */
    public interface IOrderOperation {
        public void ensureOrder(String order_id, String captcha, int resultCode);

        public void onEnsureSuccess();
    }
}
