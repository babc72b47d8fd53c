/*
 * Shows the courier's balance, frozen and withdrawable amounts, and opens the withdrawal request,
 * withdrawal record and earnings screens from three rows. onResume calls capitalacct, which GETs
 * the funds with the session token; because onResume also follows onCreate, the amounts load when
 * the screen first opens and reload whenever it returns to the foreground, for example after a
 * withdrawal screen closes. A successful response fills the three amount views and stores the
 * funds record id as "fund_id" in the "userfo" preferences. A token-error code logs the user out
 * through UserAccountController. The static instance reference is set in onCreate and cleared in
 * onDestroy.
 */
package com.soldalio.courier.Activity.MainMenu;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.soldalio.commlib.http.network.toolbox.MyVolley;
import com.soldalio.courier.Activity.EarningActivity;
import com.soldalio.courier.Activity.MainMenu.WithdrawalApplication.WithdrawActivity;
import com.soldalio.courier.Activity.MainMenu.WithdrawalApplication.WithdrawalRecordActivity;
import com.soldalio.courier.Activity.base.BaseActivity;
import com.soldalio.courier.Application.MyApplication;
import com.soldalio.courier.Constants.ApiConstants;
import com.soldalio.courier.Constants.ApiKeys;
import com.soldalio.courier.Progress.CustomProgressDialog;
import com.soldalio.courier.R;
import com.soldalio.courier.api.DefaultRequestBuilder;
import com.soldalio.courier.api.DefaultVolleyErrorListener;
import com.soldalio.courier.api.response.FundsResponse;
import com.soldalio.courier.controller.UserAccountController;

public class CapitalAccountActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Preferences file read for the login fields and written with "fund_id" after each successful
     * load.
     */
    private String userinfo = "userfo";
    private CustomProgressDialog progressDialog;

    /**
     * Cleared in onDestroy only while it still equals this activity, so destroying an older
     * instance never clears the reference to a newer one.
     */
    private static CapitalAccountActivity intance;
    //userid
    private int id;
    //token
    private String token;

    /**
     * Rows that open the three follow-on screens; each is registered with this activity as its
     * click listener in initView.
     */
    private LinearLayout ca_application, ca_withdrawal_record,
            ca_record_lending;
    /**
     * tv_bl, tv_fz and tv_cc are bound to tv_balance, tv_freeze and tv_cancash, and capitalacct
     * fills them in that order.
     */
    private TextView tv_bl, tv_fz, tv_cc;


    public static CapitalAccountActivity getIntance() {
        return intance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        intance = this;
        SharedPreferences share = getSharedPreferences(userinfo,
                Context.MODE_PRIVATE);
        token = share.getString("token", "");
        id = share.getInt("id", 0);
        initView();
    }

    protected int getContentView() {
        return R.layout.activity_capital_account;
    }

    private void initView() {
        ca_application = (LinearLayout) findViewById(R.id.ca_application);
        ca_withdrawal_record = (LinearLayout) findViewById(R.id.ca_withdrawal_record);
        ca_record_lending = (LinearLayout) findViewById(R.id.ca_record_lending);
        tv_bl = (TextView) findViewById(R.id.tv_balance);
        tv_fz = (TextView) findViewById(R.id.tv_freeze);
        tv_cc = (TextView) findViewById(R.id.tv_cancash);
        ca_application.setOnClickListener(this);
        ca_withdrawal_record.setOnClickListener(this);
        ca_record_lending.setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        // The request is queued before super.onResume; its listeners run later on the main thread.
        capitalacct();
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; an id not listed falls through to default and does
        // nothing.
        switch (v.getId()) {
            case R.id.ll_to_main:
                finish();
                break;
            case R.id.ca_application:// 申请提现
                Intent intent_pc = new Intent(this, WithdrawActivity.class);
                startActivity(intent_pc);
                break;

            case R.id.ca_withdrawal_record:// 提现记录
                Intent intent_pl = new Intent(this, WithdrawalRecordActivity.class);
                startActivity(intent_pl);
                break;
            case R.id.ca_record_lending:// 代垫记录
                Intent intent_ca = new Intent(this, EarningActivity.class);
                startActivity(intent_ca);
                break;
            default:
                break;
        }
    }

    /**
     * Each call creates and shows a new progress dialog, replacing the field's previous one.
     */
    private void capitalacct() {
        progressDialog = new CustomProgressDialog(this, "加载中...",
                R.anim.frame_51);
        progressDialog.show();
        DefaultRequestBuilder<FundsResponse> builder = new DefaultRequestBuilder<FundsResponse>(
                "/couriers/{user_id}/funds", MyApplication.getId());
        builder.setMethod(Request.Method.GET);
        builder.addParam(ApiKeys.TOKEN, MyApplication.getToken());
        builder.setSuccessListener(new Response.Listener<FundsResponse>() {

            @Override
            public void onResponse(FundsResponse response) {

                if (response == null) {
                    showToast("请求失败，请检查网络");
                } else if (response.getCode().equals(ApiConstants.ERROR_TOKEN)) {
                    UserAccountController.logOut(CapitalAccountActivity.this);
                } else if (response.isStatusOk()) {
                    // This local id is the funds record's id and shadows the user id field.
                    int id = response.getResult().getId();
                    String freeze = response.getResult().getFreeze();
                    String balance = response.getResult().getBalance();
                    String canCash = response.getResult().getCanCash();
                    // Amounts arrive as strings and are shown unformatted behind the yuan sign; a
                    // balance of "12.50" displays as "￥12.50".
                    tv_bl.setText("￥" + balance);
                    tv_fz.setText("￥" + freeze);
                    tv_cc.setText("￥" + canCash);
                    SharedPreferences sp = getSharedPreferences(userinfo,
                            Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    // commit() writes synchronously, so "fund_id" is on disk before the callback
                    // continues.
                    editor.putInt("fund_id", id);
                    editor.commit();
                } else {
                    showToast(response.getMessage());
                }
                // Reached after every branch, the logout branch included, so the dialog always
                // closes.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }).setErrorListener(new DefaultVolleyErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Dismisses the dialog, then delegates to the default error handling.
                progressDialog.dismiss();
                super.onErrorResponse(volleyError);
            }
        });

        Request<FundsResponse> request = builder.build(FundsResponse.class);
        MyVolley.addtoRequestQueue(request, TAG);

    }

    @Override
    protected void onDestroy() {
        // Clears the static reference only while it still points to this instance.
        if (intance == this) intance = null;
        super.onDestroy();
    }
}
