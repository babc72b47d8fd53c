/*
 * Shows the courier's orders that have status "ENROUTE" and lets each one be confirmed as
 * delivered. On every resume the list is fetched again: a loading view covers the list until the
 * reply or error arrives, and the order count goes into the delivery tab title of the parent
 * MyOrdersFragment. Confirming goes through ensureOrder. It uses the cached coordinates when the
 * last fix is under 15 seconds old; otherwise it requests a new fix, and
 * EnsureOrderLocationListener sends the finish request. A successful finish reloads the list and
 * lowers the main fragment's order count.
 */
package com.soldalio.courier.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.soldalio.commlib.http.network.toolbox.BaseResponse;
import com.soldalio.commlib.http.network.toolbox.MyVolley;
import com.soldalio.commlib.http.utils.DevUtil;
import com.soldalio.courier.Adapter.DeliveryingAdapter;
import com.soldalio.courier.Application.MyApplication;
import com.soldalio.courier.Constants.ApiKeys;
import com.soldalio.courier.Constants.ApiPaths;
import com.soldalio.courier.Fragment.index.MainFragment;
import com.soldalio.courier.R;
import com.soldalio.courier.Utils.FragmentUtils;
import com.soldalio.courier.Utils.picture.ApiMethods;
import com.soldalio.courier.api.DefaultRequestBuilder;
import com.soldalio.courier.api.DefaultVolleyErrorListener;
import com.soldalio.courier.api.response.Order;
import com.soldalio.courier.api.response.PickupOrders;
import com.soldalio.courier.location.MyLocationController;
import com.soldalio.courier.location.MyLocationListener;

import java.util.ArrayList;

/**
 * Passed to DeliveryingAdapter as its IOrderOperation callback, so row actions reach ensureOrder
 * here.
 */
public class DeliveryingOrderFragment extends Fragment implements DeliveryingAdapter.IOrderOperation {
    /**
     * Tags both the list request and the finish request, so onStop can cancel them together.
     */
    public static final String TAG = "Deliverying";
    private ListView list;
    private TextView emptyView;
    private DeliveryingAdapter adapter;
    /**
     * These fields keep the arguments of the latest ensureOrder call so the location listener can
     * send them once the fix arrives; a second call before then overwrites them.
     */
    private String mOrderId, mCaptcha;
    private int mResultCode;
    /**
     * The adapter holds this same list, so it is refilled in place with clear and addAll and never
     * replaced.
     */
    private ArrayList<Order> dataList = new ArrayList<Order>();

    private View loadingView;
    private View listContainer;

    /**
     * A single instance is registered by requestLocation and unregistered after a fix succeeds or
     * fails, and again in onStop.
     */
    public EnsureOrderLocationListener myListener = new EnsureOrderLocationListener();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_order_list, container, false);
        list = (ListView) view.findViewById(R.id.lt_fm);
        loadingView=view.findViewById(R.id.loading);
        listContainer=view.findViewById(R.id.listContainer);
        emptyView = (TextView) view.findViewById(R.id.tv_empty);
        // The ListView shows emptyView on its own whenever the adapter has no rows.
        list.setEmptyView(emptyView);
        emptyView.setText("当前无配送中订单");
        adapter = new DeliveryingAdapter(getActivity(), dataList, this);
        list.setAdapter(adapter);
        return view;
    }

    @Override
    public void onStart() {
        MyLocationController.start();
        super.onStart();
    }

    @Override
    public void onResume() {
        // Loading and fetching on every resume refreshes the list each time the fragment comes
        // back into view.
        showLoading();
        getDiliveringOrders();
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
     * Nothing more than a switch back to the list view; no dialog is involved.
     */
    private void dismissDialog(){
        showList();
    }
    @Override
    public void onStop() {
        // Cancelling by tag stops Volley from delivering replies to views after the fragment has
        // stopped.
        MyVolley.cancelPendingRequests(TAG);
        MyLocationController.unRegisterListener(myListener);
        super.onStop();
    }

    private void getDiliveringOrders() {
        DefaultRequestBuilder<PickupOrders> builder = new DefaultRequestBuilder<PickupOrders>(ApiMethods.ORDERS_FOR_PICK_UP,
                MyApplication.getId());
        // Same endpoint as the pickup tab; only the status value differs.
        builder.addParam(ApiKeys.STATUS, "ENROUTE")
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
                                Log.v("zlq", "DeliveryingAdapter  size:" + adapter.getCount());
                                // For example, three orders set the title to the delivery title
                                // followed by "(3)".
                                undateDeveryingOrderNum(dataList.size());
                            } else {
                                dataList.clear();
                                adapter.notifyDataSetChanged();
                                undateDeveryingOrderNum(0);
                            }
                        } else {
                            // On a failed status the count is removed from the title and the
                            // server message is shown, but dataList keeps its old rows.
                            undateDeveryingOrderNum(0);
                            Toast.makeText(getActivity(), r.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .setErrorListener(new DefaultVolleyErrorListener(){
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network error the list is shown and the title reset before the
                        // default error handling runs.
                        dismissDialog();
                        undateDeveryingOrderNum(0);
                        super.onErrorResponse(error);
                    }
                });
        MyVolley.addtoRequestQueue(builder.build(PickupOrders.class),TAG);
    }

    private void undateDeveryingOrderNum(int num) {
        // Resolves to null when this fragment is not nested in a MyOrdersFragment; the title is
        // then left alone.
        MyOrdersFragment parent = FragmentUtils.getParent(this,MyOrdersFragment.class);
        if(parent!=null){
            // Index 1 is the delivery tab; ForPickupFragment writes index 0.
            parent.updateTitle(1, getString(R.string.title_fragment_delivery)+getNumStr(num));
        }
    }

    private String getNumStr(int num) {
        // 0 gives an empty suffix and 5 gives "(5)".
        return (num == 0 ? "" : "(" + num + ")");
    }

    @Override
    public void onEnsureSuccess() {
        // Reloads the list so the confirmed order drops out.
        getDiliveringOrders();

        MyOrdersFragment parent=FragmentUtils.getParent(this,MyOrdersFragment.class);
        if(parent!=null) {
            parent.getParentFragment();
            MainFragment mainFragment = parent.getParent();

            if (mainFragment != null) {
                // Keeps the main screen's order count in step with one finished delivery.
                mainFragment.decreaseMyOrdersNum();
            }
        }
    }

    @Override
    public void ensureOrder(String order_id, String captcha, int resultCode) {
        mOrderId = order_id;
        mCaptcha = captcha;
        mResultCode = resultCode;
        // a location older than 15 seconds is refreshed before the order is confirmed
        if(System.currentTimeMillis() - MyApplication.getLastLocationSuccessTime() > 15000L){
            // The finish request is then sent from EnsureOrderLocationListener once the fix
            // succeeds or fails.
            MyLocationController.requestLocation(myListener);
            DevUtil.v("zlq:","定位+操作");
        }else{
            // The fix is recent enough, so the cached coordinates are sent at once.
            ensureOrderApi(order_id, captcha, resultCode, MyApplication.getLat(), MyApplication.getLng());
            DevUtil.v("zlq","只进行操作");
        }
    }

    private void ensureOrderApi(String order_id, String captcha, final int resultCode, double lat, double lng) {
        // The URL is built from the finish path, the courier id and the order id; token,
        // coordinates and captcha go as parameters.
        DefaultRequestBuilder<BaseResponse> requestBuilder = new DefaultRequestBuilder<BaseResponse>(ApiPaths.FINISH_ORDER,
                MyApplication.getId(), order_id);
        requestBuilder.addParam(ApiKeys.TOKEN, MyApplication.getToken())
                .addParam("user_lat", lat)
                .addParam("user_lng", lng)
                .addParam(ApiKeys.CAPTCHA, captcha)
                .setSuccessListener(new Response.Listener<BaseResponse>() {
                    @Override
                    public void onResponse(BaseResponse baseResponse) {
                        // A null reply is ignored, with no message shown.
                        if (baseResponse != null) {
                            if (baseResponse.isStatusOk()) {
                                // With resultCode 1 the adapter shows the outcome; with any other
                                // code a failure only appears as a toast. Success always shows a
                                // toast and runs onEnsureSuccess.
                                if(resultCode==1) {
                                    adapter.ensureSuccess();
                                }
                                Toast.makeText(getActivity(), "确认成功", Toast.LENGTH_SHORT).show();
                                onEnsureSuccess();
                            } else {
                                String res = baseResponse.getMessage();
                                if(resultCode==1) {
                                    adapter.ensureFail(res);
                                }else{
                                    Toast.makeText(getActivity(),res,Toast.LENGTH_SHORT).show();
                                }

                            }
                        }
                    }
                });
        MyVolley.addtoRequestQueue(requestBuilder.build(BaseResponse.class), TAG);
    }
    /**
     * Completes an ensureOrder call that had to wait for a new location fix.
     */
    public class EnsureOrderLocationListener extends MyLocationListener {
        @Override
        public void onLocationSuccess(BDLocation location) {

            // Coordinates are read from MyApplication, not from the location argument.
            ensureOrderApi(mOrderId, mCaptcha, mResultCode, MyApplication.getLat(), MyApplication.getLng());
            // Unregistering means one fix sends at most one finish request.
            MyLocationController.unRegisterListener(myListener);
            super.onLocationSuccess(location);
        }

        @Override
        public void onLocationFail(BDLocation location) {
            super.onLocationFail(location);
            dismissDialog();
            // A failed fix still finishes the order, sending 0 and 0 as coordinates.
            ensureOrderApi(mOrderId, mCaptcha, mResultCode, 0, 0);
            MyLocationController.unRegisterListener(myListener);
        }
    }

}
