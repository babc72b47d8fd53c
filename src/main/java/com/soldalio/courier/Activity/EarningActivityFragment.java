/*
 * Shows the courier's earning log as a paged list, ten entries per request. onActivityCreated
 * loads page 1, showMore asks for the next page and forceRefresh starts again at page 1. All three
 * go through requestLogs, whose success callback hands the entries to the base class's
 * onLoadFinished. The page field and the inherited hasMore flag hold the paging state, and onStop
 * cancels any request still queued under TAG.
 */
package com.soldalio.courier.Activity;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.android.volley.Response;
import com.soldalio.commlib.http.network.toolbox.BaseResponse;
import com.soldalio.commlib.http.network.toolbox.MyVolley;
import com.soldalio.courier.Adapter.EarningListAdapter;
import com.soldalio.courier.Application.MyApplication;
import com.soldalio.courier.Constants.ApiKeys;
import com.soldalio.courier.Fragment.PageItemFragment;
import com.soldalio.courier.R;
import com.soldalio.courier.Utils.ToastUtils;
import com.soldalio.courier.Utils.picture.ApiMethods;
import com.soldalio.courier.api.DefaultRequestBuilder;
import com.soldalio.courier.api.DefaultVolleyErrorListener;
import com.soldalio.courier.api.response.EarningLog;
import com.soldalio.courier.api.response.EarningLogResponse;
import com.soldalio.courier.ui.SingleTypeAdapter;

import java.util.List;

public class EarningActivityFragment extends PageItemFragment<EarningLog> {
    private static final String TAG = "EarningActivityFragment";
    /**
     * Next page number to request; it starts at 1, showMore increments it and forceRefresh resets
     * it.
     */
    private int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.item_list, container, false);
    }

    @Override
    protected SingleTypeAdapter<EarningLog> createAdapter(List<EarningLog> items) {
        return new EarningListAdapter(getActivity().getLayoutInflater(), R.layout.record_lending_item, items);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after super so that getActivity() is available to the toast in the response
        // callback.
        requestLogs(page, true);
    }

    @Override
    public void forceRefresh() {
        // Reset before requesting so the refreshed list restarts at page 1 rather than after the
        // last page loaded.
        page = 1;
        requestLogs(page, true);
        super.forceRefresh();
    }

    /**
     * The page argument shadows the field. forceRefresh is true for the first page and false when
     * showMore loads more, and it is passed unchanged to onLoadFinished.
     */
    private void requestLogs(int page, final boolean forceRefresh) {
        DefaultRequestBuilder<EarningLogResponse> builder = new DefaultRequestBuilder<EarningLogResponse>(ApiMethods.EARNING_LOGS, MyApplication.getId(), MyApplication.getFundId() + "");
        Request<EarningLogResponse> request = builder.setMethod(Request.Method.GET).
                addParam(ApiKeys.PAGE, page).
                addParam(ApiKeys.TOKEN, MyApplication.getToken()).
                addParam(ApiKeys.LIMIT, 10)
                .setSuccessListener(new Response.Listener<EarningLogResponse>() {
                    @Override
                    public void onResponse(EarningLogResponse logResponse) {
                        if (logResponse.isStatusOk()) {
                            // a full page means more entries may follow
                            if (logResponse.getResult().size() == 10) {
                                // With LIMIT 10, a reply of 10 entries sets hasMore. A reply of 7
                                // leaves it as showMore left it, false.
                                hasMore = true;
                            }
                            onLoadFinished(logResponse, logResponse.getResult(), forceRefresh);
                        } else {
                            ToastUtils.show(getActivity(), logResponse.getMessage());
                        }
                    }
                })
                .setErrorListener(new DefaultVolleyErrorListener()).build(EarningLogResponse.class);
        // Queued under TAG so that onStop can cancel it.
        MyVolley.addtoRequestQueue(request, TAG);
    }

    @Override
    public void onStop() {
        MyVolley.cancelPendingRequests(TAG);
        super.onStop();
    }

    @Override
    public void onLoadFinished(BaseResponse response, List<EarningLog> earningLogs, boolean forceRefresh) {
        super.onLoadFinished(response, earningLogs, forceRefresh);
        Log.v("zlq", "列表数据数量：" + earningLogs.size());
    }

    @Override
    protected int getLoadingMessage() {
        return R.string.loading_more;
    }

    @Override
    protected void showMore() {
        // Cleared first so that hasMore stays false unless the reply to this page holds a full 10
        // entries.
        hasMore = false;
        page++;
        requestLogs(page, false);
    }
}
