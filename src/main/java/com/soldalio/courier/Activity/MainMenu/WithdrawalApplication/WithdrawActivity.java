/*
 * Withdrawal request screen for the courier. onCreate reads the token and ids from the userfo
 * preferences, takes the account label and its bank id from the launching Intent, shows a loading
 * dialog and fires two GET requests. The balance request sets the amount field's hint; the
 * cash_description page fills the instructions view, and its reply closes the dialog. Tapping the
 * account row opens a PayPopupWindow leading to AddPayTreasureActivity or AddBankCardActivity. The
 * submit button posts the amount and bank id, and the screen finishes on success. All requests are
 * queued under TAG.
 */
package com.soldalio.courier.Activity.MainMenu.WithdrawalApplication;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.soldalio.commlib.http.network.toolbox.MyVolley;
import com.soldalio.commlib.http.utils.DevUtil;
import com.soldalio.courier.Activity.base.BaseActivity;
import com.soldalio.courier.Application.MyApplication;
import com.soldalio.courier.Constants.ApiConstants;
import com.soldalio.courier.Constants.ApiKeys;
import com.soldalio.courier.PopupWindows.PayPopupWindow;
import com.soldalio.courier.Progress.CustomProgressDialog;
import com.soldalio.courier.R;
import com.soldalio.courier.Utils.ConstantsUtils;
import com.soldalio.courier.api.DefaultRequestBuilder;
import com.soldalio.courier.api.DefaultVolleyErrorListener;
import com.soldalio.courier.api.response.AgreementResponse;
import com.soldalio.courier.api.response.ApplyWithdrawResponse;
import com.soldalio.courier.api.response.FundsResponse;
import com.soldalio.courier.controller.UserAccountController;

/**
 * 申请提现
 *
 */
public class WithdrawActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set in onCreate to the most recently created instance and returned by getIntance; cleared
     * when that instance is destroyed.
     */
    private static WithdrawActivity intance;
    private TextView tv_account, tv_cash_description;
    private Button bt_query_put;
    private LinearLayout ll_account;
    private LinearLayout main;
    private EditText ed_mention_amount;
    private TextView tv_pay, tv_bank;
    PayPopupWindow menuWindow;
    private String account;
    private String userinfo = "userfo";
    /**
     * bankorpay is the bank_id sent with the withdrawal; it comes only from the launch Intent, and
     * an empty or missing value blocks submission.
     */
    private String token, bankorpay;
    MyApplication application = new MyApplication();
    /**
     * Read from preferences in onCreate with 0 as the default; the request URLs take their ids
     * from MyApplication instead.
     */
    private int fund_id, id;
    private CustomProgressDialog progressDialog;

    public static WithdrawActivity getIntance() {
        return intance;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        intance = this;
        SharedPreferences share = getSharedPreferences(userinfo, MODE_PRIVATE);
        token = share.getString("token", "");
        fund_id = share.getInt("fund_id", 0);
        id = share.getInt("id", 0);

        initView();
        // account is only displayed, while bankorpay is what the withdrawal sends; both are null
        // when the Intent lacks them, and setText(null) leaves the field blank.
        account = getIntent().getStringExtra("account");
        bankorpay = getIntent().getStringExtra("bankorpay");
        tv_account.setText(account);
        // Only the withdrawal-instructions response or error dismisses this dialog; the balance
        // response leaves it open.
        progressDialog = new CustomProgressDialog(this, "加载中...", R.anim.frame_51);
        progressDialog.show();
        // The two requests are queued back to back, and nothing orders their replies.
        capitalacct();//帐户余额
        Withdrawal_instructions();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_withdraw;
    }


    private void initView() {
        // These two views are built in code rather than found in the layout, each with its own
        // handler opening the matching add-account screen.
        tv_pay = new TextView(this);
        tv_bank = new TextView(this);
        tv_account = (TextView) findViewById(R.id.tv_account);
        tv_cash_description = (TextView) findViewById(R.id.tv_cash_description);
        bt_query_put = (Button) findViewById(R.id.bt_query_put);
        ed_mention_amount = (EditText) findViewById(R.id.ed_mention_amount);
        // In debug builds the amount field switches to a numeric keyboard that accepts decimals;
        // otherwise the layout's input type applies.
        if (DevUtil.isDebug()) {
            ed_mention_amount.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }
        ll_account = (LinearLayout) findViewById(R.id.ll_account);
        main = (LinearLayout) findViewById(R.id.main);
        ll_account.setOnClickListener(this);
        bt_query_put.setOnClickListener(this);
        main.setOnClickListener(this);

        tv_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WithdrawActivity.this, AddPayTreasureActivity.class);//支付宝转到添加支付宝
                startActivity(intent);
            }
        });
        tv_bank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WithdrawActivity.this, AddBankCardActivity.class);//银行卡转到添加银行卡
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main:
                // Tapping the background layout hides the soft keyboard, using that view's window
                // token.
                if (v.getId() == R.id.main) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //强制隐藏键盘
                }
                break;
            case R.id.ll_account:
                // A new popup is made on every tap; menuWindow keeps the latest so itemsOnClick1
                // can dismiss it.
                menuWindow = new PayPopupWindow(this, itemsOnClick1);
                menuWindow.showAtLocation((View) findViewById(R.id.main),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

                break;
            case R.id.bt_query_put:
                Withdraw();
                break;

        }
    }

    private View.OnClickListener itemsOnClick1 = new View.OnClickListener() {

        public void onClick(View v) {
            // The popup is dismissed first, whatever was tapped; then a known button opens its add
            // screen.
            menuWindow.dismiss();
            switch (v.getId()) {
                case R.id.bt_add_pay:
                    Intent intentp = new Intent(WithdrawActivity.this, AddPayTreasureActivity.class);//支付宝
                    startActivity(intentp);
                    break;
                case R.id.bt_add_bank:
                    Intent intentb = new Intent(WithdrawActivity.this, AddBankCardActivity.class);//银行卡
                    startActivity(intentb);
                    break;
                default:
                    break;
            }
        }

    };

    //申请提现
    private void Withdraw() {
        // Checks run in order, so an empty amount is reported before a missing account; otherwise
        // the amount text is sent as typed, with no numeric or balance check here.
        if (TextUtils.isEmpty(ed_mention_amount.getText().toString())) {
            ConstantsUtils.simpleToast(this, "请输入提现金额");
        } else if (TextUtils.isEmpty(bankorpay)) {
            ConstantsUtils.simpleToast(this, "请选择账户");
        } else {
            // The button stays disabled while the request is on its way, so a second tap sends
            // no second withdrawal; it is enabled again unless the withdrawal succeeded.
            bt_query_put.setEnabled(false);
            // Path ids come from MyApplication, while the token comes from the preferences read in
            // onCreate; a fund id of 7 becomes the string "7" for the {fund_id} slot.
            DefaultRequestBuilder<ApplyWithdrawResponse> builder = new DefaultRequestBuilder<ApplyWithdrawResponse>("/couriers/{user_id}/funds/{fund_id}", MyApplication.getId(), MyApplication.getFundId() + "");
            builder.addParam("amount", ed_mention_amount.getText().toString())
                    .addParam("bank_id", bankorpay)
                    .addParam(ApiKeys.TOKEN, token)
                    .setSuccessListener(new Response.Listener<ApplyWithdrawResponse>() {
                        @Override
                        public void onResponse(ApplyWithdrawResponse applyWithdrawResponse) {
                            if (applyWithdrawResponse != null) {
                                if (applyWithdrawResponse.isStatusOk()) {
                                    ConstantsUtils.simpleToast(WithdrawActivity.this, "提现成功");
                                    WithdrawActivity.this.finish();
                                } else {
                                    ConstantsUtils.simpleToast(WithdrawActivity.this, applyWithdrawResponse.getMessage());
                                }
                            }
                            // After a success finish() has been called, so isFinishing is true and
                            // the button stays disabled; after a failed status or a null reply it
                            // is enabled again.
                            if (!isFinishing()) {
                                bt_query_put.setEnabled(true);
                            }
                        }
                    }).setErrorListener(new DefaultVolleyErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            super.onErrorResponse(volleyError);
                            // After the default error handling runs, the button is enabled again
                            // so the user can retry.
                            bt_query_put.setEnabled(true);
                        }
                    });
            MyVolley.addtoRequestQueue(builder.build(ApplyWithdrawResponse.class), TAG);
        }
    }

    //提现说明
    private void Withdrawal_instructions() {
        DefaultRequestBuilder<AgreementResponse> builder = new DefaultRequestBuilder<AgreementResponse>("/page/{page_id}", "cash_description");
        Request<AgreementResponse> request = builder.setMethod(Request.Method.GET).setSuccessListener(new Response.Listener<AgreementResponse>() {
            @Override
            public void onResponse(AgreementResponse agreementResponse) {
                if (agreementResponse != null) {
                    if (agreementResponse.isStatusOk()) {
                        tv_cash_description.setText(agreementResponse.getResult());
                    } else {
                        showToast(agreementResponse.getMessage());
                    }
                }
                // Dismissed on every reply, including a null or failed one, because this request
                // alone owns the loading dialog.
                if (progressDialog != null)
                    progressDialog.dismiss();
            }
        }).setErrorListener(new DefaultVolleyErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                if (progressDialog != null)
                    progressDialog.dismiss();
            }
        }).build(AgreementResponse.class);
        Log.v("dev", TAG);
        MyVolley.addtoRequestQueue(request, TAG);
    }

    //帐户余额
    private void capitalacct() {
        DefaultRequestBuilder<FundsResponse> builder = new DefaultRequestBuilder<FundsResponse>("/couriers/{user_id}/funds", MyApplication.getId());
        builder.setMethod(Request.Method.GET)
                .addParam(ApiKeys.TOKEN, MyApplication.getToken())
                .setSuccessListener(new Response.Listener<FundsResponse>() {
                    @Override
                    public void onResponse(FundsResponse fundsResponse) {
                        if (fundsResponse != null) {
                            if (fundsResponse.isStatusOk()) {
                                // getCanCash is a string; it is parsed only to compare with zero,
                                // and the hint shows the original text.
                                String cancash = fundsResponse.getResult().getCanCash();
                                Double canCashNum = 0d;
                                try {
                                    // If parsing fails, the toast shows and canCashNum stays 0, so
                                    // the hint reads 0.0. For example, "35.5" parses to 35.5 and
                                    // gives the hint 本次最高可提35.5元, while "-3" gives the 0.0 hint.
                                    canCashNum = Double.valueOf(cancash);
                                } catch (NumberFormatException e) {
                                    showToast("服务器异常");
                                }
                                if (canCashNum <= 0) {
                                    ed_mention_amount.setHint("本次最高可提0.0元");
                                } else {
                                    ed_mention_amount.setHint("本次最高可提" + cancash + "元");
                                }
                            } else {
                                // An ERROR_TOKEN code logs the courier out through
                                // UserAccountController; any other failed code only shows the
                                // server message.
                                if (fundsResponse.getCode().equals(ApiConstants.ERROR_TOKEN)) {
                                    UserAccountController.logOut(WithdrawActivity.this);
                                } else {
                                    ConstantsUtils.simpleToast(WithdrawActivity.this, fundsResponse.getMessage());
                                }
                            }
                        }
                    }
                });
        MyVolley.addtoRequestQueue(builder.build(FundsResponse.class), TAG);
    }

    @Override
    protected void onDestroy() {
        // Cleared only if this is still the registered instance, so a newer screen created before
        // this one is destroyed keeps its reference.
        if (intance == this) intance = null;
        super.onDestroy();
    }
}
