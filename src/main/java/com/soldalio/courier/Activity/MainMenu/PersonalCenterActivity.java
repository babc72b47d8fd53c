/*
 * Shows the logged-in courier's profile screen: phone number, count of finished orders, money
 * held, and identity-verification status with the ID number. onCreate reads a token and id from
 * SharedPreferences and binds the views. Every onResume calls PersonalC, which shows a progress
 * dialog and sends a GET for the courier record through Volley. The success listener fills the
 * TextViews, picks a verification state to set tv_check's text and click behaviour, and closes the
 * dialog. A token-error reply goes through UserAccountController.logOut instead. Tapping the
 * finished-orders row opens CompletedActivity.
 */
package com.soldalio.courier.Activity.MainMenu;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.soldalio.commlib.http.network.toolbox.MyVolley;
import com.soldalio.courier.Activity.base.BaseActivity;
import com.soldalio.courier.Application.MyApplication;
import com.soldalio.courier.Constants.ApiConstants;
import com.soldalio.courier.Constants.ApiKeys;
import com.soldalio.courier.Progress.CustomProgressDialog;
import com.soldalio.courier.R;
import com.soldalio.courier.api.DefaultRequestBuilder;
import com.soldalio.courier.api.DefaultVolleyErrorListener;
import com.soldalio.courier.api.response.UserInfoResponse;
import com.soldalio.courier.controller.UserAccountController;

public class PersonalCenterActivity extends BaseActivity implements View.OnClickListener {
    private String token;
    private int id;
    /**
     * Name of the private SharedPreferences file that onCreate reads from; SettingActivity and
     * AddPayTreasureActivity open the same name.
     */
    private String userinfo="userfo";
    private LinearLayout ll_completed;
    private TextView tv_mobile,tv_completed,tv_have_money,tv_idcard_number,tv_check,tv_pass,tv_card;
    /**
     * Set in onCreate and cleared when that instance is destroyed, so getIntance returns the most
     * recently created instance while it lives, and null otherwise.
     */
    private static PersonalCenterActivity intance;
    public static PersonalCenterActivity getIntance(){
        return intance;
    }
    private CustomProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before any view setup, so getIntance already returns this instance while the
        // rest of onCreate runs.
        intance=this;
        SharedPreferences share = getSharedPreferences(userinfo,MODE_PRIVATE);
        // Absent keys fall back to an empty token and an id of 0 rather than null, so a run with
        // no stored login still starts.
        token=share.getString("token","");
        id=share.getInt("id",0);
        // Views must be bound here because onResume, which Android calls after onCreate, starts
        // the load whose callback writes into them.
        initView();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_personal_center;
    }

    private void initView(){
        ll_completed=(LinearLayout)findViewById(R.id.ll_completed);
        tv_mobile=(TextView)findViewById(R.id.tv_mobile);
        tv_completed=(TextView)findViewById(R.id.tv_completed);
        tv_have_money=(TextView)findViewById(R.id.tv_have_money);
        tv_idcard_number=(TextView)findViewById(R.id.tv_idcard_number);
        tv_check=(TextView)findViewById(R.id.tv_check);
        tv_pass=(TextView)findViewById(R.id.tv_pass);
        tv_card=(TextView)findViewById(R.id.tv_card);
        // Only the finished-orders row is routed through onClick; tv_check gets its own listener
        // each time a profile response arrives.
        ll_completed.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        // Loading here rather than in onCreate refreshes the figures and ID status after returning
        // from CompletedActivity or IdentityAuthenticationActivity. Each call creates and shows a
        // new progress dialog, closing one an earlier load left showing.
        PersonalC();
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.ll_completed:
                Intent intent = new Intent(this, CompletedActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 个人中心
     */
    private void PersonalC() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = new CustomProgressDialog(this, "加载中...",R.anim.frame_51);//加载进度条
        progressDialog.show();
        // The courier id and token sent here come from MyApplication, not from the token and id
        // fields read in onCreate.
        DefaultRequestBuilder<UserInfoResponse> builder = new DefaultRequestBuilder<UserInfoResponse>("/couriers/{user_id}", MyApplication.getId());
        builder.setMethod(Request.Method.GET)
                .addParam(ApiKeys.TOKEN, MyApplication.getToken())
                .setSuccessListener(new Response.Listener<UserInfoResponse>() {
                    @Override
                    public void onResponse(UserInfoResponse userInfoResponse) {
                        // A null response only shows a network toast; the check at the end of the
                        // listener still closes the dialog.
                        if(userInfoResponse==null){
                            PersonalCenterActivity.this.showToast("请求失败，请检查网络");
                        }else {
                            // The token-error code is checked before isStatusOk, so an expired
                            // session logs out instead of showing the server message, and no view
                            // is updated.
                            if(userInfoResponse.getCode().equals(ApiConstants.ERROR_TOKEN)){
                                UserAccountController.logOut(PersonalCenterActivity.this);
                            }else {
                                if (userInfoResponse.isStatusOk()) {
                                    final String phone = userInfoResponse.getResult().getMobile();
                                    String completed=userInfoResponse.getResult().getOrder_finished_count();
                                    String have_money=userInfoResponse.getResult().getHave_money_count();
                                    String idcard_number=userInfoResponse.getResult().getIdcard_number();
                                    String idcard_status= userInfoResponse.getResult().getIdcard_status();
                                    // Counts are shown as received with a unit appended: a
                                    // finished count of "12" becomes "12单" and a money value of
                                    // "35.5" becomes "35.5元".
                                    tv_mobile.setText(phone);
                                    tv_completed.setText(completed+"单");
                                    tv_have_money.setText(have_money+"元");
                                    // PENDING and APPROVING share one branch and both show the
                                    // under-review label; any status other than the four named
                                    // strings falls to the last else.
                                    if(idcard_status.equals("PENDING")|idcard_status.equals("APPROVING")) {
                                        tv_check.setText("审核中");
                                        tv_check.setTextColor(Color.BLUE);
                                        // An empty listener is set instead of none, so a handler
                                        // left by an earlier load, such as the REJECTED one, stops
                                        // opening the verification screen once the status changes.
                                        tv_check.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View arg0) {
                                            }
                                        });
                                        tv_card.setText("证件号码：");
                                        tv_idcard_number.setText(idcard_number);
                                    }else if(idcard_status.equals("APPROVED")){
                                        tv_check.setText("已通过");
                                        tv_check.setTextColor(Color.BLUE);
                                        tv_check.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View arg0) {
                                            }
                                        });
                                        tv_card.setText("证件号码：");
                                        tv_idcard_number.setText(idcard_number);
                                    }else if(idcard_status.equals("REJECTED")){
                                        tv_check.setText("不通过，请重提交 >>");
                                        tv_check.setTextColor(Color.BLUE);
                                        // Only the REJECTED branch and the final else make
                                        // tv_check open IdentityAuthenticationActivity; coming
                                        // back from it triggers onResume and a fresh load.
                                        tv_check.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View arg0) {
                                                Intent intent = new Intent(PersonalCenterActivity.this,IdentityAuthenticationActivity.class);
                                                startActivity(intent);
                                            }
                                        });
                                        tv_card.setText("证件号码：");
                                        tv_idcard_number.setText(idcard_number);
                                    }else{
                                        tv_check.setText("请先完成身份验证");
                                        tv_check.setTextColor(Color.BLUE);
                                        tv_check.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View arg0) {
                                                Intent intent = new Intent(PersonalCenterActivity.this,IdentityAuthenticationActivity.class);
                                                startActivity(intent);
                                            }
                                        });
                                    }
                                } else {
                                    // Any other failed status shows the server's message and keeps
                                    // the values already on screen.
                                    PersonalCenterActivity.this.showToast(userInfoResponse.getMessage());
                                }
                            }
                        }
                        // Runs after every branch above, so the dialog closes whether the data
                        // loaded, failed, or triggered a logout.
                        if(progressDialog!=null&&progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                })
                .setErrorListener(new DefaultVolleyErrorListener(){
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Volley failures skip the success listener, so the dialog is closed here
                        // before DefaultVolleyErrorListener's own handling runs.
                        progressDialog.dismiss();
                        super.onErrorResponse(error);
                    }
                });
        MyVolley.addtoRequestQueue(builder.build(UserInfoResponse.class), TAG);
    }

    @Override
    protected void onDestroy() {
        // The identity check keeps an older instance's destruction from clearing the reference a
        // newer instance has already set.
        if (intance == this) intance = null;
        super.onDestroy();
    }
}
