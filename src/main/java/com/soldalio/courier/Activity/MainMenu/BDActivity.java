/*
 * Lets a courier submit an invitation code: the button's click handler calls BDcode, which reads
 * the code field and POSTs it with the session token to the courier's invitation endpoint through
 * Volley. A progress dialog is shown before the request is queued and dismissed by either the
 * success or the error listener. Only failures are reported, as toasts; an accepted code closes
 * the dialog and leaves the screen open. The latest created instance is kept in a static field
 * that getIntance returns.
 */
package com.soldalio.courier.Activity.MainMenu;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.soldalio.commlib.http.network.toolbox.BaseResponse;
import com.soldalio.commlib.http.network.toolbox.MyVolley;
import com.soldalio.courier.Activity.base.BaseActivity;
import com.soldalio.courier.Application.MyApplication;
import com.soldalio.courier.Constants.ApiKeys;
import com.soldalio.courier.Progress.CustomProgressDialog;
import com.soldalio.courier.R;
import com.soldalio.courier.api.DefaultRequestBuilder;
import com.soldalio.courier.api.DefaultVolleyErrorListener;

public class BDActivity extends BaseActivity {
    /**
     * Name of the SharedPreferences file holding the stored login fields; the other screens here
     * read the same file.
     */
    private String userinfo = "userfo";
    private CustomProgressDialog progressDialog;

    /**
     * Set in onCreate to whichever instance was created last.
     */
    private static BDActivity intance;
    //userid
    private int id;
    //token
    private String token;

    private EditText ed_init;
    private Button bt_verify;

    public static BDActivity getIntance() {
        return intance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        intance = this;
        SharedPreferences share = getSharedPreferences(userinfo, Context.MODE_PRIVATE);
        // Without a stored login these fall back to 0 and an empty string.
        id = share.getInt("id", 0);
        token = share.getString("token", "");
        ed_init = ((EditText) findViewById(R.id.ed_init));
        bt_verify = (Button) findViewById(R.id.bt_verify);

        // Each tap calls BDcode, so each tap builds and sends a new request with its own dialog.
        bt_verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BDcode();
            }
        });

    }

    protected int getContentView() {
        return R.layout.activity_bd;
    }

    /**
     * The code is sent exactly as typed, untrimmed and even when empty; the user id and token come
     * from MyApplication, not from the fields read in onCreate.
     */
    private void BDcode() {
        progressDialog = new CustomProgressDialog(this, "提交中...", R.anim.frame_51);
        progressDialog.show();
        String code = ed_init.getText().toString();
        DefaultRequestBuilder<BaseResponse> builder = new
                DefaultRequestBuilder<BaseResponse>("/couriers/{user_id}/invitation", MyApplication.getId());
        builder.setMethod(Request.Method.POST);
        builder.addParam(ApiKeys.TOKEN, MyApplication.getToken())
                .addParam(ApiKeys.CODE, code)
                .setSuccessListener(new Response.Listener<BaseResponse>() {


                    @Override
                    public void onResponse(BaseResponse response) {

                        // A null response means nothing usable came back and gets the network
                        // toast; a non-OK status shows the server's message; an OK status shows
                        // nothing.
                        if (response != null) {
                            if (!response.isStatusOk()) {
                                showToast(response.getMessage());
                            }

                        } else {
                            showToast("请求失败，请检查网络");
                        }
                        // Runs after every branch, so the dialog never stays up once a response
                        // arrives.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                }).setErrorListener(new DefaultVolleyErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Dismisses the dialog first, then lets the default listener handle the error.
                progressDialog.dismiss();
                super.onErrorResponse(volleyError);
            }
        });


        Request<BaseResponse> request = builder.build(BaseResponse.class);
        // Queued under TAG, the tag this screen uses for its requests.
        MyVolley.addtoRequestQueue(request, TAG);

    }

}
