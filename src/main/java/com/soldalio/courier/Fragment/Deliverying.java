/*
 * Shows the courier's orders in the ENROUTE state as a list, and keeps the application's location
 * client running while the screen is visible. onCreateView binds a DeliveryingAdapter to the
 * shared dataList. Each onResume shows a progress dialog and requests the orders, and the response
 * refills dataList in place and notifies the adapter. onStart registers myListener and starts the
 * location client; onStop cancels pending requests, closes the dialog and unregisters the
 * listener. The adapter reports order confirmation through IOrderOperation: ensureOrder hands the
 * work back to the adapter, and onEnsureSuccess reloads the list.
 */
package com.soldalio.courier.Fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocationListener;
import com.soldalio.commlib.http.network.toolbox.MyVolley;
import com.soldalio.courier.Adapter.DeliveryingAdapter;
import com.soldalio.courier.Application.MyApplication;
import com.soldalio.courier.Constants.ApiKeys;
import com.soldalio.courier.MyLocationListener;
import com.soldalio.courier.Progress.CustomProgressDialog;
import com.soldalio.courier.R;
import com.soldalio.courier.Utils.picture.ApiMethods;
import com.soldalio.courier.api.DefaultRequestBuilder;
import com.soldalio.courier.api.DefaultVolleyErrorListener;
import com.soldalio.courier.api.response.Order;
import com.soldalio.courier.api.response.PickupOrders;

import java.util.ArrayList;

/**
 * Implements the adapter's IOrderOperation, so the adapter, which receives this fragment when it
 * is built, can call back when an order is confirmed.
 */
public class Deliverying extends Fragment implements DeliveryingAdapter.IOrderOperation {
    public static final String TAG = "Deliverying";

    /**
     * The same instance is registered in onStart and unregistered in onStop, so the shared client
     * drops this listener and not another.
     */
    public BDLocationListener myListener = new MyLocationListener();
    private ListView list;
    private DeliveryingAdapter adapter;
    /**
     * The adapter holds this list from onCreateView on, so responses clear and refill it in place;
     * assigning a new list would leave the adapter showing the old one.
     */
    private ArrayList<Order> dataList = new ArrayList();
    private CustomProgressDialog progressDialog;
    private int id;
    private String token;
    private String userinfo = "userfo";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.my_order_list, container, false);
        list = (ListView) mView.findViewById(R.id.lt_fm);
        adapter = new DeliveryingAdapter(getActivity(), dataList, this);
        list.setAdapter(adapter);
        // Reads the saved id and token from the private preferences file named by userinfo; id is
        // 0 when none is stored.
        SharedPreferences share = getActivity().getSharedPreferences(userinfo, getActivity().MODE_PRIVATE);
        id = share.getInt("id", 0);
        token = share.getString("token", "");
        return mView;
    }

    @Override
    public void onStart() {
        // The listener is registered before start so it is already attached when the client begins
        // delivering locations.
        MyApplication.getInstance().mLocationClient.registerLocationListener(myListener);
        MyApplication.getInstance().mLocationClient.start();
        super.onStart();
    }

    @Override
    public void onResume() {
        // A new dialog is shown on every resume, after closing one an earlier resume left up while
        // its request was pending. Both the success and error callbacks call dismissDialog, so any
        // new response path must do the same or the dialog stays up.
        dismissDialog();
        progressDialog = new CustomProgressDialog(getActivity(), "正在努力加载中...", R.anim.frame_51);
        progressDialog.show();
        getDiliveringOrders();
        super.onResume();
    }

    @Override
    public void onStop() {
        // Requests are queued under TAG in getDiliveringOrders, so this cancel only reaches them
        // while the two tags match. A cancelled request runs no callback, so its dialog is closed
        // here; onResume shows a new one with the next load.
        MyVolley.cancelPendingRequests(TAG);
        dismissDialog();
        MyApplication.getInstance().mLocationClient.unRegisterLocationListener(myListener);
        super.onStop();
    }


    /**
     * Requests the orders in status ENROUTE as a GET with the application's token, queued under
     * TAG so onStop can cancel it. Every callback closes the dialog first.
     */
    private void getDiliveringOrders() {
        DefaultRequestBuilder<PickupOrders> builder = new DefaultRequestBuilder<>(ApiMethods.ORDERS_FOR_PICK_UP, MyApplication.getId());
        builder.addParam(ApiKeys.STATUS, "ENROUTE")
                .addParam(ApiKeys.TOKEN, MyApplication.getToken())
                .setMethod(Request.Method.GET)
                .setSuccessListener(new Response.Listener<PickupOrders>() {
                    @Override
                    public void onResponse(PickupOrders pickupOrders) {
                        dismissDialog();
                        if (pickupOrders.isStatusOk()) {
                            ArrayList<Order> orders = pickupOrders.getResult();
                            // A null or empty result clears the list, so the previous orders are
                            // not left on screen.
                            if (orders != null && !orders.isEmpty()) {
                                dataList.clear();
                                dataList.addAll(orders);
                                adapter.notifyDataSetChanged();
                                Log.v("zlq", "DeliveryingAdapter  size:" + adapter.getCount());
                            } else {
                                dataList.clear();
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            // A rejected status shows the server's message and leaves the current
                            // list unchanged.
                            Toast.makeText(getActivity(), pickupOrders.getMessage(), Toast.LENGTH_SHORT).show();
                        }

                    }
                }).setErrorListener(new DefaultVolleyErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dismissDialog();
                super.onErrorResponse(volleyError);
            }
        });
        MyVolley.addtoRequestQueue(builder.build(PickupOrders.class), TAG);
    }

    /**
     * progressDialog stays null until the first onResume, which is why the check is needed.
     */
    private void dismissDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void ensureOrder(String order_id, String captcha, int resultCode) {
        adapter.finishOrder(order_id, captcha, resultCode);
    }

    @Override
    public void onEnsureSuccess() {
        getDiliveringOrders();
    }
}
