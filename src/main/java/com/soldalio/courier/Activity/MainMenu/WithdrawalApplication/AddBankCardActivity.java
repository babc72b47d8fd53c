/*
 * Form for binding a bank card to the courier's account. onCreate binds the views and calls
 * bankList, which GETs the list of transfer banks and fills the spinner with one map per bank.
 * When the add button is pressed, addBank reads the real name, branch, account number and chosen
 * bank and sends them with type BANK to the courier's banks endpoint. An OK reply shows a toast
 * and closes the screen. Tapping the background hides the soft keyboard, and onDestroy cancels
 * both requests through the shared TAG.
 */
package com.soldalio.courier.Activity.MainMenu.WithdrawalApplication;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.soldalio.commlib.http.network.toolbox.BaseResponse;
import com.soldalio.commlib.http.network.toolbox.MyVolley;
import com.soldalio.courier.Activity.base.BaseActivity;
import com.soldalio.courier.Adapter.CityAdapter;
import com.soldalio.courier.Application.MyApplication;
import com.soldalio.courier.Constants.ApiKeys;
import com.soldalio.courier.R;
import com.soldalio.courier.api.DefaultRequestBuilder;
import com.soldalio.courier.api.response.TransferBanksListResponse;

import java.util.ArrayList;
import java.util.HashMap;

public class AddBankCardActivity extends BaseActivity {
    private Spinner bank_name;
    private EditText ed_bank_realName,ed_bank_branch,ed_bank_account;
    private Button bt_add_bank;
    //银行名称列表，供Spinner使用
    private ArrayList<HashMap<String, Object>> bankNameList= new ArrayList<>();
    private LinearLayout main;
    private static AddBankCardActivity intance;
    public static AddBankCardActivity getIntance(){
        return intance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        intance=this;
        // initView must come before bankList because the list callback sets the adapter on the
        // spinner found there.
        initView();
        bankList();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_add_bank_card;
    }

    private void initView(){
        bank_name=(Spinner)findViewById(R.id.bank_name);
        ed_bank_realName=(EditText)findViewById(R.id.ed_bank_realName);
        ed_bank_branch=(EditText)findViewById(R.id.ed_bank_branch);
        ed_bank_account=(EditText)findViewById(R.id.ed_bank_account);
        bt_add_bank=(Button)findViewById(R.id.bt_add_bank);
        main=(LinearLayout)findViewById(R.id.main);

        // The listener sits on the root layout, so a tap on empty space outside the fields hides
        // the keyboard.
        main.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(v.getId()==R.id.main){
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //强制隐藏键盘
                }
            }
        });

        bt_add_bank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addBank();
            }
        });
    }


    /**
     * 绑定银行卡
     */
    private void addBank() {
        // The text fields are sent exactly as typed, with no trimming or local checks.
        String bank_branch=ed_bank_branch.getText().toString();
        String real_name=ed_bank_realName.getText().toString();
        // Until bankList has filled the spinner (or when its list came back empty or failed) no bank
        // is selected, and nothing is sent. It reads back the one "bank_name" key each map holds,
        // so both key strings must stay identical.
        if (bank_name.getSelectedItem() == null) {
            Toast.makeText(AddBankCardActivity.this, "请选择银行", Toast.LENGTH_SHORT).show();
            return;
        }
        String bank_name1 = ((HashMap<String, Object>) bank_name.getSelectedItem()).get("bank_name").toString();
        String account=ed_bank_account.getText().toString();
        // Same endpoint as AddPayTreasureActivity; the TYPE value BANK and the extra bank name and
        // branch parameters set a card apart from an ALIPAY account.
        DefaultRequestBuilder<BaseResponse> builder = new DefaultRequestBuilder<BaseResponse>("/couriers/{user_id}/banks", MyApplication.getId());
        builder.addParam(ApiKeys.TOKEN, MyApplication.getToken())
                .addParam(ApiKeys.TYPE,"BANK")
                .addParam(ApiKeys.REAL_NAME,real_name)
                .addParam(ApiKeys.ACCOUNT,account)
                .addParam(ApiKeys.BANK_NAME,bank_name1)
                .addParam(ApiKeys.BANK_BRANCH,bank_branch)
                .setSuccessListener(new Response.Listener<BaseResponse>() {
                    @Override
                    public void onResponse(BaseResponse response) {
                        // On success the toast is shown and finish returns to the previous screen;
                        // otherwise the server's message is shown and the typed values stay for
                        // another try.
                        if(response.isStatusOk()) {
                            Toast.makeText(AddBankCardActivity.this,"添加成功",Toast.LENGTH_SHORT).show();
                            finish();
                        }else {
                            Toast.makeText(AddBankCardActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        MyVolley.addtoRequestQueue(builder.build(BaseResponse.class), TAG);
    }


    /**
     * 获取银行名称
     */
    private void bankList() {
        DefaultRequestBuilder<TransferBanksListResponse> builder = new DefaultRequestBuilder<TransferBanksListResponse>("/couriers/{user_id}/transferBanks", MyApplication.getId());
        builder.setMethod(Request.Method.GET)
                .addParam(ApiKeys.TOKEN, MyApplication.getToken())
                .setSuccessListener(new Response.Listener<TransferBanksListResponse>() {
                    @Override
                    public void onResponse(TransferBanksListResponse response) {
                        if(response.isStatusOk()){
                            // An empty or missing list returns before any adapter is set, so the
                            // spinner stays empty and addBank refuses to send.
                            if(response.getResult() == null || response.getResult().size() == 0) {
                                return;
                            }
                            // For a result of three banks this adds three maps at positions 0 to
                            // 2, matching the spinner positions.
                            for (int i = 0; i < response.getResult().size(); i++) {
                                HashMap<String, Object> map = new HashMap<String, Object>();
                                map.put("bank_name", response.getResult().get(i).getBank_name());
                                bankNameList.add(map);
                            }
                            // The adapter is set after the loop, so the spinner is populated in
                            // one step with the whole list.
                            bank_name.setAdapter(new CityAdapter(AddBankCardActivity.this,bankNameList));
                        }else{
                            // A failed status leaves the list and spinner empty, so the form
                            // cannot be submitted until the screen is opened again.
                            Toast.makeText(AddBankCardActivity.this,"系统出了点小小的问题，请重启软件",Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        MyVolley.addtoRequestQueue(builder.build(TransferBanksListResponse.class), TAG);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both requests share TAG, so this cancels a pending bank-list or add-card request and
        // keeps its listener from touching views or calling finish after destruction.
        MyVolley.cancelPendingRequests(TAG);
    }
}
