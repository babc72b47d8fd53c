/*
 * Shows the courier's orders that have status "PICKUP" through PickUpAdapter. Each resume shows a
 * loading view and sends a GET request; the reply or error swaps the loading view back for the
 * list. The order count goes into the pickup tab title of the parent MyOrdersFragment. Requests
 * tagged TAG are cancelled in onStop. The fragment only reads orders and takes no order actions.
 */
package com.soldalio.courier.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.soldalio.commlib.http.network.toolbox.MyVolley;
import com.soldalio.courier.Adapter.PickUpAdapter;
import com.soldalio.courier.Application.MyApplication;
import com.soldalio.courier.Constants.ApiKeys;
import com.soldalio.courier.R;
import com.soldalio.courier.Utils.FragmentUtils;
import com.soldalio.courier.Utils.picture.ApiMethods;
import com.soldalio.courier.api.DefaultRequestBuilder;
import com.soldalio.courier.api.DefaultVolleyErrorListener;
import com.soldalio.courier.api.response.Order;
import com.soldalio.courier.api.response.PickupOrders;

import java.util.ArrayList;

public class ForPickupFragment extends Fragment {
    private ListView list;
    private TextView emptyView;
    private PickUpAdapter adapter;

    /**
     * Shared with the adapter and refilled in place, so the adapter's reference stays valid.
     */
    private ArrayList<Order> dataList = new ArrayList<Order>();
    /**
     * Tags the list request so onStop can cancel it.
     */
    private static final String TAG =  "ForPickup";

    private View loadingView;
    private View listContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_order_list, container, false);
        list = (ListView) view.findViewById(R.id.lt_fm);

        loadingView=view.findViewById(R.id.loading);
        listContainer=view.findViewById(R.id.listContainer);

        emptyView = (TextView) view.findViewById(R.id.tv_empty);
        emptyView.setText("当前无待取货订单");
        // The ListView shows emptyView when the adapter has no rows.
        list.setEmptyView(emptyView);
        adapter = new PickUpAdapter(getActivity(), dataList);
        list.setAdapter(adapter);
        return view;
    }

    @Override
    public void onResume() {
        // Loading and fetching on every resume refreshes the list whenever the fragment returns.
        showLoading();
        PickUp();
        super.onResume();
    }

    private void showLoading(){
        loadingView.setVisibility(View.VISIBLE);
        listContainer.setVisibility(View.GONE);
    }
    private void showList(){
        loadingView.setVisibility(View.GONE);
        listContainer.setVisibility(View.VISIBLE);
    }
    /**
     * Nothing more than a switch back to the list view.
     */
    private void dismissDialog(){
        showList();
    }
    private void PickUp() {
        DefaultRequestBuilder<PickupOrders>  builder = new DefaultRequestBuilder<PickupOrders>(ApiMethods.ORDERS_FOR_PICK_UP,
                MyApplication.getId());
        // Same endpoint as the delivery tab; the status value "PICKUP" picks this tab's orders.
        builder.addParam(ApiKeys.STATUS, "PICKUP")
                .addParam(ApiKeys.TOKEN, MyApplication.getToken())
                .setMethod(Request.Method.GET)
                .setSuccessListener(new Response.Listener<PickupOrders>() {
                    @Override
                    public void onResponse(PickupOrders r) {
                        // The loading view is hidden on every reply, before the status is checked.
                        dismissDialog();
                        if (r.isStatusOk()) {
                            ArrayList<Order> orderList = r.getResult();
                            // A null or empty result clears the list and drops the count from the
                            // title.
                            if (orderList != null && !orderList.isEmpty()) {
                                dataList.clear();
                                dataList.addAll(orderList);
                                adapter.notifyDataSetChanged();
                                updatePickUploadNum(dataList.size());
                            } else {
                                dataList.clear();
                                adapter.notifyDataSetChanged();
                                updatePickUploadNum(0);
                            }
                        } else {
                            // On a failed status the server message is shown and the count
                            // removed, but dataList keeps its old rows.
                            Toast.makeText(getActivity(), r.getMessage(), Toast.LENGTH_SHORT).show();
                            updatePickUploadNum(0);
                        }
                    }
                })
        .setErrorListener(new DefaultVolleyErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the list is shown and the title reset before the default
                // error handling runs.
                dismissDialog();
                updatePickUploadNum(0);
                super.onErrorResponse(error);
            }
        });
        MyVolley.addtoRequestQueue(builder.build(PickupOrders.class),TAG);
    }


    private void updatePickUploadNum(int num) {
        // Resolves to null outside a MyOrdersFragment, and the title is then left alone.
        MyOrdersFragment parent=FragmentUtils.getParent(this,MyOrdersFragment.class);
        if(parent!=null) {
            // Index 0 is the pickup tab; for example, 2 orders add "(2)" to its title.
            parent.updateTitle(0, getString(R.string.title_fragment_to_pickup)+getNumStr(num));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancelling by tag stops replies from reaching this fragment's views after it has
        // stopped.
        MyVolley.cancelPendingRequests(TAG);
    }

    private String getNumStr(int num) {
        // 0 gives an empty suffix, so the title then shows no count.
        return (num == 0 ? "" : "(" + num + ")");
    }
}
