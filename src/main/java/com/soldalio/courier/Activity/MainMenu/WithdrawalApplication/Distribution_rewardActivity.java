/*
 * Shows the delivery reward rules. On creation it sends a GET for the server page
 * delivery_awarding_rules. When the status is OK, the returned HTML string is loaded into the
 * WebView; otherwise the server message is shown as a toast. A null reply leaves the WebView
 * empty. The request is queued under TAG, so onDestroy can cancel it if the screen closes first.
 */
package com.soldalio.courier.Activity.MainMenu.WithdrawalApplication;

import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.soldalio.commlib.http.network.toolbox.MyVolley;
import com.soldalio.courier.Activity.base.BaseActivity;
import com.soldalio.courier.Progress.CustomProgressDialog;
import com.soldalio.courier.R;
import com.soldalio.courier.api.DefaultRequestBuilder;
import com.soldalio.courier.api.response.AgreementResponse;

/**
 * 配送奖励
 */
public class Distribution_rewardActivity extends BaseActivity {
    /**
     * Holds the instance last passed through onCreate and is what getIntance returns; it is set
     * there and not reset when the activity is destroyed.
     */
    private static Distribution_rewardActivity intance;
    private WebView wb_p;
    private CustomProgressDialog progressDialog;

    public static Distribution_rewardActivity getIntance() {
        return intance;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        intance = this;
        wb_p = (WebView) findViewById(R.id.wb_p);
        Distribution_reward();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_distribution_reward;
    }

    /**
     * 配送奖励
     */
    private void Distribution_reward() {
        DefaultRequestBuilder<AgreementResponse> builder = new DefaultRequestBuilder<AgreementResponse>("/page/{page_id}", "delivery_awarding_rules");
        Request<AgreementResponse> request = builder.setMethod(Request.Method.GET).setSuccessListener(new Response.Listener<AgreementResponse>() {
            @Override
            public void onResponse(AgreementResponse agreementResponse) {
                if (agreementResponse != null) {
                    if (agreementResponse.isStatusOk()) {
                        // With a null base URL there is no origin for relative links to resolve
                        // against; the result string is loaded as UTF-8 HTML text.
                        wb_p.loadDataWithBaseURL(null, agreementResponse.getResult(), "text/html", "utf-8", "");
                    } else {
                        showToast(agreementResponse.getMessage());
                    }
                }
            }
        }).build(AgreementResponse.class);
        Log.v("dev", TAG);
        MyVolley.addtoRequestQueue(request, TAG);

    }

    @Override
    protected void onDestroy() {
        // Cancelling by TAG before super.onDestroy keeps a late reply from reaching the listener
        // that writes into wb_p.
        MyVolley.cancelPendingRequests(TAG);
        super.onDestroy();
    }

}
