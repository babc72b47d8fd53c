/*
 * Downloads the delivery agreement page as HTML and renders it in a WebView. onCreate binds the
 * WebView and calls Distribution, which GETs the page with id delivery_agreement. An OK reply
 * loads the result string into the view, a failed status shows the server's message, and onDestroy
 * cancels the request by TAG.
 */
package com.soldalio.courier.Activity.MainMenu.WithdrawalApplication;

import android.os.Bundle;
import android.webkit.WebView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.soldalio.commlib.http.network.toolbox.MyVolley;
import com.soldalio.courier.Activity.base.BaseActivity;
import com.soldalio.courier.Progress.CustomProgressDialog;
import com.soldalio.courier.R;
import com.soldalio.courier.api.DefaultRequestBuilder;
import com.soldalio.courier.api.response.AgreementResponse;

public class DistributionActivity extends BaseActivity{
    private WebView wb_p;
    private static DistributionActivity intance;
    public static DistributionActivity getIntance(){
        return intance;
    }
    private CustomProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        intance=this;
        // The WebView must be bound before Distribution runs, because the success listener loads
        // into it.
        wb_p=(WebView)findViewById(R.id.wb_p);
        Distribution();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_protocol;
    }



    /**
     * 配送员协议
     */
    private void Distribution() {
        DefaultRequestBuilder<AgreementResponse> builder = new DefaultRequestBuilder<AgreementResponse>("/page/{page_id}","delivery_agreement");
        Request<AgreementResponse> request = builder.setMethod(Request.Method.GET)
                .setSuccessListener(new Response.Listener<AgreementResponse>() {
                    @Override
                    public void onResponse(AgreementResponse agreementResponse) {
                        // A null response is ignored, leaving the WebView blank with no message.
                        if (agreementResponse != null) {
                            if (agreementResponse.isStatusOk()) {
                                // The result string is read as UTF-8 HTML; with a null base URL,
                                // relative links in it have no real origin to resolve against.
                                wb_p.loadDataWithBaseURL(null, agreementResponse.getResult(), "text/html", "utf-8", "");
                            } else {
                                DistributionActivity.this.showToast(agreementResponse.getMessage());
                            }
                        }
                    }
                })
                .build(AgreementResponse.class);
        MyVolley.addtoRequestQueue(request, TAG);
    }

    @Override
    protected void onDestroy() {
        // Cancelling before super.onDestroy keeps a late reply from loading into the WebView after
        // the screen closes.
        MyVolley.cancelPendingRequests(TAG);
        super.onDestroy();
    }

}
