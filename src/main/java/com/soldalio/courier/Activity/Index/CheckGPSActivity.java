/*
 * Gates the courier's entry on GPS and identity status. Each time the screen resumes it resets its
 * labels and asks the LocationManager whether the GPS provider is enabled. If GPS is off, the
 * button opens the system location settings, and coming back triggers onResume again so the check
 * repeats. If GPS is on, PersonalID fetches the user info. A NORMAL identity-card status keeps the
 * user here with a prompt that leads to identity authentication. Any other status forwards to
 * MainActivity and finishes this screen.
 */
package com.soldalio.courier.Activity.Index;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.soldalio.commlib.http.network.toolbox.MyVolley;
import com.soldalio.courier.Activity.MainMenu.IdentityAuthenticationActivity;
import com.soldalio.courier.Application.MyApplication;
import com.soldalio.courier.Constants.ApiConstants;
import com.soldalio.courier.Constants.ApiKeys;
import com.soldalio.courier.Constants.ApiPaths;
import com.soldalio.courier.Progress.CustomProgressDialog;
import com.soldalio.courier.R;
import com.soldalio.courier.Utils.ToastUtils;
import com.soldalio.courier.api.DefaultRequestBuilder;
import com.soldalio.courier.api.response.LoginResponse;
import com.soldalio.courier.controller.UserAccountController;

public class CheckGPSActivity extends Activity {

    private static final String TAG = CheckGPSActivity.class.getSimpleName();

    /**
     * Row that opens identity authentication, but only after a NORMAL status response has attached
     * its click listener.
     */
    private LinearLayout ll_my_order;

    /**
     * Set in onCreate and cleared in onDestroy, so getIntance returns the most recently created
     * instance while it lives, or null.
     */
    private static CheckGPSActivity intance = null;

    /**
     * Gets its settings-opening listener only while GPS is off, and is hidden once a NORMAL status
     * arrives.
     */
    private Button bt_GPS;

    private TextView tv_auth;

    private TextView tv_check_gps;
    private CustomProgressDialog progressDialog;
    private LocationManager locationManager;

    public static CheckGPSActivity getIntance() {
        return intance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_gps);

        intance = this;

        // Obtained before the first onResume, which needs it for the GPS check.
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        initView();
    }

    @Override
    protected void onDestroy() {
        // The identity check stops an older instance that is destroyed after a newer one was
        // created from clearing the newer reference.
        if (intance == this) {
            intance = null;
        }
        super.onDestroy();
    }

    private void initView() {
        bt_GPS = (Button) findViewById(R.id.GPS);

        tv_auth = (TextView) findViewById(R.id.tv_auth);

        tv_check_gps = (TextView) findViewById(R.id.tv_check_gps);

        ll_my_order = (LinearLayout) findViewById(R.id.ll_my_order);
    }

    @Override
    protected void onResume() {
        // Labels are reset on every resume, so a prompt left by an earlier NORMAL response is
        // overwritten before the state is checked again.
        tv_auth.setText("我的订单  ( 0 )");
        tv_check_gps.setText("请打开GPS，否则无法接单");

        // Checking on each resume means the state is re-read when the user comes back from the
        // settings screen opened by the button.
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!gps) {
            bt_GPS.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                }
            });
        } else {
            PersonalID();
        }
        super.onResume();
    }

    private void PersonalID() {
        // Builds a GET for the user-info path with the stored user id, and sends the saved token
        // as a parameter; the request is tagged with TAG.
        DefaultRequestBuilder<LoginResponse> builder = new DefaultRequestBuilder<>(ApiPaths.USERINFO, MyApplication.getId());
        MyVolley.addtoRequestQueue(
                builder.addParam(ApiKeys.TOKEN, MyApplication.getToken())
                        .setMethod(Request.Method.GET)
                        .setSuccessListener(new Response.Listener<LoginResponse>() {
                            @Override
                            public void onResponse(LoginResponse loginResponse) {
                                if (loginResponse != null) {
                                    if (loginResponse.isStatusOk()) {
                                        // Only the exact string "NORMAL" keeps the user here;
                                        // every other status value falls to the default branch.
                                        switch (loginResponse.getResult().getIdcard_status()) {
                                            case "NORMAL":
                                                tv_check_gps.setText("请先填写个人信息");
                                                tv_auth.setText("身份验证");
                                                ll_my_order.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        Intent intent = new Intent(CheckGPSActivity.this,
                                                                IdentityAuthenticationActivity.class);
                                                        startActivity(intent);
                                                    }
                                                });
                                                bt_GPS.setVisibility(View.GONE);
                                                if (progressDialog != null) progressDialog.dismiss();
                                                break;
                                            default:
                                                // The self_worker value from the same response is
                                                // passed on as the "selfWorker" extra, and finish()
                                                // removes this screen from the back stack.
                                                Intent intent = new Intent(CheckGPSActivity.this,
                                                        MainActivity.class);
                                                intent.putExtra("selfWorker", loginResponse.getResult().getSelf_worker());
                                                startActivity(intent);
                                                finish();
                                                if (progressDialog != null) progressDialog.dismiss();
                                                break;
                                        }
                                    } else {
                                        // A token error code logs the user out, but the server
                                        // message is toasted in every non-OK case. A null response
                                        // is ignored entirely.
                                        if (loginResponse.getCode().equals(ApiConstants.ERROR_TOKEN)) {
                                            UserAccountController.logOut(CheckGPSActivity.this);
                                        }
                                        ToastUtils.show(CheckGPSActivity.this, loginResponse.getMessage());
                                    }
                                }
                            }
                        })
                        .build(LoginResponse.class), TAG);
    }
}
