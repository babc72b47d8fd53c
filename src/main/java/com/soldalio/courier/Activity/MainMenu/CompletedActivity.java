/*
 * Lists the courier's completed delivery tasks in a pull-to-refresh ListView. onCreate sends a
 * first request with no page or limit, and each load-more gesture asks for the page after the last
 * one that returned tasks. Every successful response turns each task into a HashMap row appended
 * to drawList, which one CompletedAdapter shows. Pull-down refresh only ends the refresh animation
 * after 500 ms and reloads nothing. A token-error code logs the user out; a null response or any
 * other non-OK status shows a toast.
 */
package com.soldalio.courier.Activity.MainMenu;

import android.content.Context;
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
import com.soldalio.courier.Adapter.CompletedAdapter;
import com.soldalio.courier.Application.MyApplication;
import com.soldalio.courier.Constants.ApiConstants;
import com.soldalio.courier.Constants.ApiKeys;
import com.soldalio.courier.Progress.CustomProgressDialog;
import com.soldalio.courier.PullToRefreshLayout;
import com.soldalio.courier.R;
import com.soldalio.courier.api.DefaultRequestBuilder;
import com.soldalio.courier.api.DefaultVolleyErrorListener;
import com.soldalio.courier.api.response.FinishTaskResponse;
import com.soldalio.courier.controller.UserAccountController;

import java.util.ArrayList;
import java.util.HashMap;

public class CompletedActivity extends BaseActivity {
    private String userinfo = "userfo";
    private CustomProgressDialog progressDialog;
    private static CompletedActivity intance;
    /**
     * Grows with every page that returns tasks and is never cleared here, so rows are only ever
     * appended.
     */
    private ArrayList<HashMap<String, Object>> drawList = new ArrayList<HashMap<String, Object>>();
    private ListView list;
    /**
     * These fields drive load-more only. The first request passes 0, 0, and the first load-more
     * sends page 2 with limit 10. page is the last page that came back with tasks.
     */
    int page = 1;
    int limit = 10;

    //userid
    private int id;
    //token
    private String token;

    public static CompletedActivity getIntance() {
        return intance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        intance = this;
        SharedPreferences share = getSharedPreferences(userinfo, Context.MODE_PRIVATE);
        token = share.getString("token", "");
        id = share.getInt("id", 0);
        ((PullToRefreshLayout) findViewById(R.id.refresh_view))
                .setOnRefreshListener(new MyListener());
        list = (ListView) findViewById(R.id.content_view);

        // Passing zeros means neither PAGE nor LIMIT is added to this first request.
        completedlist(0, 0);
    }

    protected int getContentView() {
        return R.layout.activity_completed;
    }

    /**
     * Nothing reloads here; the list changes only through the first load and load-more.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The parameters shadow the page and limit fields, so inside the listener a bare page is this
     * call's argument and CompletedActivity.this.page is the field.
     */
    private void completedlist(int page, int limit) {
        progressDialog = new CustomProgressDialog(this, "加载中...", R.anim.frame_51);
        progressDialog.show();
        DefaultRequestBuilder<FinishTaskResponse> builder = new
                DefaultRequestBuilder<FinishTaskResponse>("/couriers/{user_id}/tasks", MyApplication.getId());
        builder.setMethod(Request.Method.GET);
        builder.addParam(ApiKeys.TOKEN, MyApplication.getToken());
        // Zero stands for "omit the parameter", which only the first load uses.
        if (page != 0) {
            builder.addParam(ApiKeys.PAGE, page);
        }
        if (limit != 0) {
            builder.addParam(ApiKeys.LIMIT, limit);
        }
        builder.setSuccessListener(new Response.Listener<FinishTaskResponse>() {

            @Override
            public void onResponse(FinishTaskResponse response) {

                if (response == null) {
                    showToast("请求失败，请检查网络");
                } else if (ApiConstants.ERROR_TOKEN.equals(response.getCode())) {
                    UserAccountController.logOut(CompletedActivity.this);
                } else if (response.isStatusOk()) {

                    // This also catches an empty load-more page; the toast then appears above rows
                    // that are already listed.
                    if (response.getResult().size() == 0) {
                        showToast("暂无已完成订单");
                    } else {

                        // Each task becomes a map keyed order_id, store_address, delivery_freight,
                        // subsidy_freight, gratuity_freight and finish_at, with the three freights
                        // stored as doubles.
                        for (int i = 0; i < response.getResult().size(); i++) {
                            HashMap<String, Object> map = new HashMap<String, Object>();
                            FinishTaskResponse.Tasks task = response.getResult().get(i);
                            String store_address = task.getStore_address();
                            double delivery_freight = task.getDelivery_freight();
                            double subsidy_freight = task.getSubsidy_freight();
                            double gratuity_freight = task.getGratuity_freight();
                            String finish_at = task.getFinish_at();
                            map.put("order_id", task.getId());
                            map.put("store_address", store_address);
                            map.put("delivery_freight", delivery_freight);
                            map.put("subsidy_freight", subsidy_freight);
                            map.put("gratuity_freight", gratuity_freight);
                            map.put("finish_at", finish_at);
                            drawList.add(map);
                        }
                        // The first load passes 0, so the field stays 1. If page 2 returns ten
                        // tasks the field becomes 2 and the next load-more asks for 3; if page 3
                        // is empty the field stays 2 and the next gesture asks for 3 again.
                        if (page != 0) {
                            CompletedActivity.this.page = page;
                        }
                        // One adapter over the whole accumulated drawList, refreshed after each
                        // page, so the list shows every page loaded so far and keeps its scroll.
                        if (list.getAdapter() == null) {
                            list.setAdapter(new CompletedAdapter(CompletedActivity.this, drawList));
                        } else {
                            ((CompletedAdapter) list.getAdapter()).notifyDataSetChanged();
                        }
                    }

                } else {
                    showToast(response.getMessage());
                }
                // Closes the dialog whichever branch ran.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
        builder.setErrorListener(new DefaultVolleyErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Dismisses the dialog, then hands the error to the default listener.
                progressDialog.dismiss();
                super.onErrorResponse(volleyError);
            }
        });

        Request<FinishTaskResponse> request = builder.build(FinishTaskResponse.class);
        MyVolley.addtoRequestQueue(request, TAG);
    }

    /**
     * Handles both pull gestures; each waits 500 ms on a main-thread Handler before acting.
     */
    private class MyListener implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            // 下拉刷新操作
            new Handler() {
                // Refresh only ends the animation; the data already loaded stays as it is.
                @Override
                public void handleMessage(Message msg) {

                    // 千万别忘了告诉控件刷新完毕了哦！
                    pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);

                }
            }.sendEmptyMessageDelayed(0, 500);

        }

        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
            new Handler() {
                // The load indicator is ended before the request goes out, so new rows show up
                // later, when the response arrives.
                @Override
                public void handleMessage(Message msg) {
                    // 千万别忘了告诉控件加载完毕了哦！
                    pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    // page goes up only when the next page arrives with tasks, so a page that
                    // failed or came back empty is asked for again.
                    completedlist(page + 1, limit);

                }
            }.sendEmptyMessageDelayed(0, 500);

        }
    }

}
