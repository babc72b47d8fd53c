/*
 * Lists the courier's withdrawal records page by page. onCreate wires the pull-to-refresh layout
 * and the adapter over drawList, then loads page 1. WithdrawalR fetches one page of UNCHARGE
 * entries for the fund; it replaces the list when the page is 1 or lower, appends otherwise, and
 * then notifies the adapter. Pulling down only ends the refresh indicator after 500 ms. Pulling up
 * ends the load indicator and, when enough records are already held, asks for the page after the
 * last one that arrived. Pending requests are cancelled by TAG in onDestroy.
 */
package com.soldalio.courier.Activity.MainMenu.WithdrawalApplication;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.soldalio.commlib.http.network.toolbox.MyVolley;
import com.soldalio.courier.Activity.base.BaseActivity;
import com.soldalio.courier.Adapter.WithdrawalRecordAdapter;
import com.soldalio.courier.Application.MyApplication;
import com.soldalio.courier.Constants.ApiKeys;
import com.soldalio.courier.Progress.CustomProgressDialog;
import com.soldalio.courier.PullToRefreshLayout;
import com.soldalio.courier.R;
import com.soldalio.courier.api.DefaultRequestBuilder;
import com.soldalio.courier.api.DefaultVolleyErrorListener;
import com.soldalio.courier.api.response.WithDrawRecordResponse;

import java.util.ArrayList;

/**
 * 提现记录
 */
public class WithdrawalRecordActivity extends BaseActivity {
    /**
     * Points at the last instance created; onDestroy does not reset it.
     */
    private static WithdrawalRecordActivity intance;
    private String userinfo = "userfo";
    private String token;
    private int fund_id, id;
    private CustomProgressDialog progressDialog;

    private ListView lv_wr;
    /**
     * Shared by reference with the adapter, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private ArrayList<WithDrawRecordResponse.WithDrawRecord> drawList = new ArrayList<>();
    /**
     * The last page that came back with records; refresh never resets it.
     */
    private int page = 1;
    /**
     * Threshold for asking for another page; the request itself sends a literal 10.
     */
    private int limit = 10;
    private WithdrawalRecordAdapter mAdapter;

    public static WithdrawalRecordActivity getIntance() {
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
        PullToRefreshLayout view = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        view.setOnRefreshListener(new MyListener());
        lv_wr = (ListView) findViewById(R.id.content_view);
        mAdapter = new WithdrawalRecordAdapter(this, drawList);
        lv_wr.setAdapter(mAdapter);
        WithdrawalR(1);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_withdrawal_record;
    }


    /**
     * The parameter shadows the page field and is copied into it only after a non-empty reply, so
     * a request for page 3 that returns nothing leaves the field at 2.
     */
    private void WithdrawalR(final int page) {
        DefaultRequestBuilder<WithDrawRecordResponse> builder = new DefaultRequestBuilder<WithDrawRecordResponse>("/couriers/{user_id}/funds/{fund_id}", MyApplication.getId(), MyApplication.getFundId() + "");
        builder.setMethod(Request.Method.GET)
                .addParam(ApiKeys.TYPE, "UNCHARGE")
                .addParam(ApiKeys.TOKEN, MyApplication.getToken())
                .addParam(ApiKeys.PAGE, page)
                .addParam(ApiKeys.LIMIT, 10)
                .setSuccessListener(new Response.Listener<WithDrawRecordResponse>() {
                    @Override
                    public void onResponse(WithDrawRecordResponse withDrawRecordResponse) {

                        if (progressDialog != null)
                            progressDialog.dismiss();
                        if (withDrawRecordResponse != null) {
                            if (withDrawRecordResponse.isStatusOk()) {
                                // An empty page shows 暂无记录 and leaves the list as it was, even on
                                // page 1.
                                if (withDrawRecordResponse.getResult().isEmpty()) {
                                    showToast("暂无记录");
                                } else {
                                    // Page 1 or lower clears first, so a reload replaces the list
                                    // rather than duplicating it; later pages append.
                                    if (page <= 1)
                                        drawList.clear();
                                    drawList.addAll(withDrawRecordResponse.getResult());
                                    WithdrawalRecordActivity.this.page = page;
                                }
                            } else {
                                showToast(withDrawRecordResponse.getMessage());
                            }
                        }
                        // Runs for every reply, including null and failed ones; drawList itself
                        // changes only on a non-empty success.
                        mAdapter.notifyDataSetChanged();
                    }
                }).setErrorListener(new DefaultVolleyErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                if (progressDialog != null)
                    progressDialog.dismiss();
            }
        });
        MyVolley.addtoRequestQueue(builder.build(WithDrawRecordResponse.class), TAG);
    }


    //上拉加载，下拉刷新
    private class MyListener implements PullToRefreshLayout.OnRefreshListener {


        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            // 下拉刷新操作

            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                }
            }.sendEmptyMessageDelayed(0, 500);


        }

        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
            // 加载操作
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    // The size of the whole list is compared with limit: after two full pages, 20
                    // >= 10 asks for page 3, while with 7 records held no further page is
                    // requested.
                    int length = drawList.size();
                    boolean haveNextPage = length >= limit;
                    if (haveNextPage) {
                        // The page number advances only when that page arrives, so a failed or
                        // empty page is asked for again on the next load.
                        WithdrawalR(page + 1);
                    }
                }
            }.sendEmptyMessageDelayed(0, 500);
        }

    }

    @Override
    protected void onDestroy() {
        // Cancelling by TAG keeps late replies from updating drawList and the adapter after the
        // screen is gone.
        MyVolley.cancelPendingRequests(TAG);
        super.onDestroy();
    }
}
