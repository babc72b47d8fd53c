/*
 * Form that registers an account of type ALIPAY for the courier: addPay sends the real name and
 * account number typed into two fields to the same banks endpoint AddBankCardActivity uses. An OK
 * reply shows a toast and closes the screen, any other status shows the server's message, and
 * onDestroy cancels a pending request by TAG.
 */
package com.soldalio.courier.Activity.MainMenu.WithdrawalApplication;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Response;
import com.soldalio.commlib.http.network.toolbox.BaseResponse;
import com.soldalio.commlib.http.network.toolbox.MyVolley;
import com.soldalio.courier.Activity.base.BaseActivity;
import com.soldalio.courier.Application.MyApplication;
import com.soldalio.courier.Constants.ApiKeys;
import com.soldalio.courier.R;
import com.soldalio.courier.api.DefaultRequestBuilder;

public class AddPayTreasureActivity  extends BaseActivity {
    private EditText ed_real_name,ed_pay_name;
    private Button bt_add_pay;
    private static AddPayTreasureActivity intance;
    public static AddPayTreasureActivity getIntance(){
        return intance;
    }
    private String userinfo="userfo";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        intance=this;
        getSharedPreferences(userinfo,MODE_PRIVATE);

        initView();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_add_pay_treasure;
    }

    private void initView(){
        ed_real_name=(EditText)findViewById(R.id.ed_real_name);
        ed_pay_name=(EditText)findViewById(R.id.ed_pay_name);
        bt_add_pay=(Button)findViewById(R.id.bt_add_pay);

        bt_add_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addPay();
            }
        });
    }

    /**
     * 新增支付宝
     */
    private void addPay() {
        // Both values go out exactly as typed; an empty field is sent as an empty string with no
        // local check.
        String real_name=ed_real_name.getText().toString();
        String account=ed_pay_name.getText().toString();
        // No bank name or branch is added here, unlike AddBankCardActivity; the TYPE parameter
        // tells the two kinds apart on the same endpoint.
        DefaultRequestBuilder<BaseResponse> builder = new DefaultRequestBuilder<BaseResponse>("/couriers/{user_id}/banks", MyApplication.getId());
        builder.addParam(ApiKeys.TOKEN, MyApplication.getToken())
                .addParam(ApiKeys.TYPE,"ALIPAY")
                .addParam(ApiKeys.REAL_NAME,real_name)
                .addParam(ApiKeys.ACCOUNT,account)
                .setSuccessListener(new Response.Listener<BaseResponse>() {
                                        @Override
                                        public void onResponse(BaseResponse response) {
                                            // finish only runs on an OK status, so a refused
                                            // account keeps the form filled for correction.
                                            if(response.isStatusOk()) {
                                                Toast.makeText(AddPayTreasureActivity.this,"添加成功",Toast.LENGTH_SHORT).show();
                                                finish();
                                            }else {
                                                Toast.makeText(AddPayTreasureActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
        MyVolley.addtoRequestQueue(builder.build(BaseResponse.class), TAG);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling after destruction keeps a late reply from showing a toast or calling finish
        // on a closed screen.
        MyVolley.cancelPendingRequests(TAG);
    }

}
