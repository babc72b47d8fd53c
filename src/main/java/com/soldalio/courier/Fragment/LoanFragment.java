/*
 * Shows one kind of subsidy record, chosen by the type argument, as a paged list built on
 * PageItemFragment. The type picks the row adapter and is sent with every request. It is also
 * appended to TAG, so fragments for different types cancel only their own requests in onStop.
 * onActivityCreated loads page 1, showMore asks for the next page, and forceRefresh starts again
 * from page 1. Each response goes to onLoadFinished with the force flag, which tells a fresh load
 * from an appended page. Tapping a row opens the completed-order detail for that row's id.
 */
package com.soldalio.courier.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.soldalio.commlib.http.network.toolbox.MyVolley;
import com.soldalio.courier.Activity.Order.CompletedDetailActivity;
import com.soldalio.courier.Adapter.SubsidyAuditAdapter;
import com.soldalio.courier.Adapter.SubsidyFailAdapter;
import com.soldalio.courier.Adapter.SubsidySuccessAdapter;
import com.soldalio.courier.Application.MyApplication;
import com.soldalio.courier.Constants.ApiKeys;
import com.soldalio.courier.R;
import com.soldalio.courier.Utils.ToastUtils;
import com.soldalio.courier.Utils.picture.ApiMethods;
import com.soldalio.courier.api.DefaultRequestBuilder;
import com.soldalio.courier.api.DefaultVolleyErrorListener;
import com.soldalio.courier.api.response.Subsidy;
import com.soldalio.courier.api.response.SubsidyResponse;
import com.soldalio.courier.ui.SingleTypeAdapter;

import java.util.ArrayList;
import java.util.List;

public class LoanFragment extends PageItemFragment<Subsidy> {
    private static final String ARG_TYPE = "loan_type";
    private String type;
    /**
     * One-based number of the last page requested, sent as the page number parameter.
     */
    private int page = 1;
    /**
     * Not final because onCreate appends the type, giving for example LoanFragmentPENDING.
     */
    private String TAG = "LoanFragment";

    /**
     * The type is stored in the arguments bundle, so it is still there when the fragment is
     * recreated.
     */
    public static LoanFragment newInstance(String type) {
        LoanFragment fragment = new LoanFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getString(ARG_TYPE);
            TAG = TAG + type;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setEmptyText("暂无数据");
        // force is true here, so the first page is treated as a fresh load.
        requestList(page, true);
    }

    /**
     * The page parameter shadows the field, which the error listener reaches as
     * LoanFragment.this.page. Each request asks for ten records of this fragment's type as a GET
     * queued under TAG.
     */
    private void requestList(int page, final boolean force) {
        DefaultRequestBuilder<SubsidyResponse> builder = new DefaultRequestBuilder<SubsidyResponse>(ApiMethods.SUBDISY, MyApplication.getId());
        builder.setMethod(Request.Method.GET);
        builder.addParam(ApiKeys.PAGE_NO, Integer.toString(page));
        builder.addParam(ApiKeys.TOKEN, MyApplication.getToken());
        builder.addParam(ApiKeys.LIMIT, 10);
        builder.addParam(ApiKeys.TYPE, type);
        builder.setSuccessListener(new Response.Listener<SubsidyResponse>() {
            @Override
            public void onResponse(SubsidyResponse subsidyResponse) {
                if (subsidyResponse.isStatusOk()) {
                    if (subsidyResponse.getResult().isEmpty()) {
                    }
                    // A full page of ten sets hasMore so another page is offered; for example, 10
                    // results allow showMore and 7 end the paging. The limit of 10 sent above and
                    // this check must change together.
                    if (subsidyResponse.getResult().size() >= 10) {
                        hasMore = true;
                    } else {
                        hasMore = false;
                    }
                    onLoadFinished(subsidyResponse, subsidyResponse.getResult(), force);
                } else {
                    ToastUtils.show(getActivity(), subsidyResponse.getMessage());
                }
            }
        }).setErrorListener(new DefaultVolleyErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Switches back to the list on failure so the loading state does not stay visible.
                // A failed page is given back, so asking for more requests it again.
                if (!force && LoanFragment.this.page == page) LoanFragment.this.page--;
                showList();
                super.onErrorResponse(volleyError);
            }
        });
        MyVolley.addtoRequestQueue(builder.build(SubsidyResponse.class), TAG);
    }

    private ArrayList<Subsidy> generateDummyData() {
        ArrayList<Subsidy> result = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            Subsidy subsidy = new Subsidy();
            subsidy.setFinish_at("2015-07-01  11:21");
            subsidy.setFinish_day("2015-07-01");
            subsidy.setId("213424443");
            subsidy.setSubsidy("8");
            subsidy.setReason("拍的小票是假的");
            result.add(subsidy);
        }
        return result;
    }

    @Override
    public void forceRefresh() {
        // The field is reset before the request, so forceRefresh always asks for page 1.
        page = 1;
        requestList(page, true);
        super.forceRefresh();
    }

    @Override
    protected SingleTypeAdapter<Subsidy> createAdapter(List<Subsidy> items) {
        SingleTypeAdapter<Subsidy> adapter = new SubsidyAuditAdapter(getActivity().getLayoutInflater(), items);
        switch (type) {
            case "PENDING":
                adapter = new SubsidyAuditAdapter(getActivity().getLayoutInflater(), items);
                break;
            case "SUCCESS":
                adapter = new SubsidySuccessAdapter(getActivity().getLayoutInflater(), items);
                break;
            case "FAIL":
                adapter = new SubsidyFailAdapter(getActivity().getLayoutInflater(), items);
                break;
            default:
                break;
        }
        return adapter;
    }

    @Override
    public void onStop() {
        // TAG includes the type, so only this fragment's requests are cancelled.
        MyVolley.cancelPendingRequests(TAG);
        super.onStop();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // items is the inherited list; the clicked record's id is passed as order_id to the detail
        // screen.
        String order_id = items.get(position).getId();
        Intent intent = new Intent(getActivity(), CompletedDetailActivity.class);
        intent.putExtra("order_id", order_id);
        startActivity(intent);
        super.onListItemClick(l, v, position, id);
    }

    @Override
    protected void showMore() {
        super.showMore();
        // The page is advanced before the request, so the next request asks for the following
        // page; a request that fails takes it back.
        page++;
        requestList(page, false);
    }

    @Override
    protected int getLoadingMessage() {
        return R.string.loading_more;
    }
}
