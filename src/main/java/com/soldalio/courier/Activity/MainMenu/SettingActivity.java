/*
 * Settings screen with four rows: the invitation-code row opens BDActivity, the delivery-agreement
 * and reward-rule rows open DistributionActivity and Distribution_rewardActivity, and the quit
 * button sends a logout request. On an OK reply UserAccountController.logOut ends the session with
 * a success message. onDestroy cancels any request still pending under the activity's TAG.
 */
package com.soldalio.courier.Activity.MainMenu;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Response;
import com.soldalio.commlib.http.network.toolbox.BaseResponse;
import com.soldalio.commlib.http.network.toolbox.MyVolley;
import com.soldalio.courier.Activity.MainMenu.WithdrawalApplication.DistributionActivity;
import com.soldalio.courier.Activity.MainMenu.WithdrawalApplication.Distribution_rewardActivity;
import com.soldalio.courier.Activity.base.BaseActivity;
import com.soldalio.courier.Application.MyApplication;
import com.soldalio.courier.Constants.ApiKeys;
import com.soldalio.courier.Progress.CustomProgressDialog;
import com.soldalio.courier.R;
import com.soldalio.courier.api.DefaultRequestBuilder;
import com.soldalio.courier.controller.UserAccountController;

public class SettingActivity extends BaseActivity implements View.OnClickListener{
    private LinearLayout ittcode;
    private Button bt_quit;
    private LinearLayout ll_delivery_awarding_rules,ll_elivery_agreement;
    private int id;
    private String token;
    /**
     * Same SharedPreferences file name as PersonalCenterActivity; onCreate reads the stored id and
     * token from it, defaulting to 0 and an empty string.
     */
    private String userinfo="userfo";
    /**
     * Set in onCreate; onDestroy clears it only when it still points at this instance, so
     * getIntance returns null once that screen is gone.
     */
    private static SettingActivity intance;
    public static SettingActivity getIntance(){
        return intance;
    }
    private CustomProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        intance=this;
        SharedPreferences share = getSharedPreferences(userinfo,MODE_PRIVATE);
        id=share.getInt("id",0);
        token=share.getString("token","");
        initView();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_setting;
    }

    private void initView(){
        bt_quit=(Button)findViewById(R.id.bt_quit);
        ittcode=(LinearLayout)findViewById(R.id.Invitation_code);
        ll_delivery_awarding_rules=(LinearLayout)findViewById(R.id.ll_delivery_awarding_rules);
        ll_elivery_agreement=(LinearLayout)findViewById(R.id.ll_elivery_agreement);

        bt_quit.setOnClickListener(this);
        ittcode.setOnClickListener(this);
        ll_delivery_awarding_rules.setOnClickListener(this);
        ll_elivery_agreement.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.Invitation_code://邀请码
                Intent intent = new Intent(this, BDActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_elivery_agreement://配送员协议
                Intent intentea = new Intent(this, DistributionActivity.class);
                startActivity(intentea);
                break;
            case R.id.ll_delivery_awarding_rules://配送奖励规则
                Intent intentda = new Intent(this, Distribution_rewardActivity.class);
                startActivity(intentda);
                break;
            case R.id.bt_quit://退出
                QUIT();
                break;
            default:
                break;
        }
    }

    /**
     * 退出
     */
    private void QUIT() {
        // No method is set, so the builder's default is used; the token comes from MyApplication,
        // not from the field read in onCreate.
        DefaultRequestBuilder<BaseResponse> builder = new DefaultRequestBuilder<BaseResponse>("/couriers/logout");
        builder.addParam(ApiKeys.TOKEN, MyApplication.getToken())
                .setSuccessListener(new Response.Listener<BaseResponse>() {
                    @Override
                    public void onResponse(BaseResponse baseResponse) {
                        // A null response does nothing: no toast is shown and the user stays
                        // logged in.
                        if (baseResponse != null) {
                            if (baseResponse.isStatusOk()) {
                                // logOut runs first and is given the success message to show; the
                                // dialog check only matters if a progress dialog was assigned to
                                // this field.
                                UserAccountController.logOut(SettingActivity.this,"退出登录成功");
                                if(progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                            } else {
                                // A refused logout shows the server's message and leaves the
                                // session as it was.
                                Toast.makeText(SettingActivity.this, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
        MyVolley.addtoRequestQueue(builder.build(BaseResponse.class), TAG);
    }

    @Override
    protected void onDestroy() {
        if (intance == this) intance = null;
        super.onDestroy();
        // Cancelling by TAG stops a late logout reply from reaching the listener after
        // destruction, since Volley does not deliver responses for cancelled requests.
        MyVolley.cancelPendingRequests(TAG);
    }
}
