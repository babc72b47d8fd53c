/*
 * Shows the orders a courier can grab near the current location, with pull-to-refresh and a
 * broadcast notice above the list. Each resume fetches the notice and starts an order load through
 * getOrders. getOrders either takes a fresh location fix first or, if one succeeded within the
 * last ten seconds, asks for orders straight away. The loadingOrders flag keeps loads from
 * overlapping; a response, a network error and a failed fix all pass through onLoadFinished to
 * clear it and stop the list's refresh state. All requests share TAG so onDestroyView can cancel
 * them.
 */
package com.soldalio.courier.Fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.soldalio.commlib.http.network.toolbox.MyVolley;
import com.soldalio.commlib.http.utils.DevUtil;
import com.soldalio.courier.Activity.OrderMainActivity;
import com.soldalio.courier.Activity.xlistview.XListView;
import com.soldalio.courier.Adapter.EmptyAdapter;
import com.soldalio.courier.Adapter.MainAdapter;
import com.soldalio.courier.Application.MyApplication;
import com.soldalio.courier.Constants.ApiConstants;
import com.soldalio.courier.Constants.ApiKeys;
import com.soldalio.courier.Constants.ApiPaths;
import com.soldalio.courier.Fragment.index.MainFragment;
import com.soldalio.courier.R;
import com.soldalio.courier.Utils.FragmentUtils;
import com.soldalio.courier.Utils.picture.ApiMethods;
import com.soldalio.courier.api.DefaultRequestBuilder;
import com.soldalio.courier.api.DefaultVolleyErrorListener;
import com.soldalio.courier.api.response.BroadcastResponse;
import com.soldalio.courier.api.response.Order;
import com.soldalio.courier.api.response.OrdersResponse;
import com.soldalio.courier.controller.UserAccountController;
import com.soldalio.courier.location.MyLocationController;
import com.soldalio.courier.location.MyLocationListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * @DESC 抢单界面的Fragment
 */
public class GrabOrderFragment extends Fragment implements MainAdapter.GrabOrdersCallBack, XListView.IXListViewListener {
    /**
     * Tag for every Volley request this fragment queues, used by onDestroyView to cancel them
     * together.
     */
    private static final String TAG = "GrabOrderFragment";
    @InjectView(R.id.notification_tv)
    TextView mNotificationTv;
    @InjectView(R.id.grab_lv_order)
    XListView mListOrders;
    /**
     * Handed to MainAdapter in onCreateView, then cleared and refilled in place so the adapter
     * sees each new result without being rebuilt.
     */
    private ArrayList<Order> dataList = new ArrayList<>();
    OrderMainActivity mainActivity;
    private MainAdapter mainAdapter;
    private EmptyAdapter emptyAdapter;


    @Override
    public void onAttach(Activity activity) {
        // The cast requires the host to be an OrderMainActivity, whose progress dialog the loads
        // show and dismiss; any other host throws ClassCastException here.
        mainActivity = (OrderMainActivity) activity;
        super.onAttach(activity);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.grab_order_list, container, false);
        ButterKnife.inject(this, view);
        mainAdapter = new MainAdapter(getActivity(), dataList, GrabOrderFragment.this);
        emptyAdapter = new EmptyAdapter(getActivity());
        initListViewAndAdapter();
        return view;
    }

    private void initListViewAndAdapter() {
        mListOrders.setPullLoadEnable(false);//不支持上拉加载更多
        mListOrders.setPullRefreshEnable(true);//支持下拉刷新
        mListOrders.setAutoLoadEnable(true);//滚动時自動加載
        mListOrders.setXListViewListener(this);//添加列表项监听器
        mListOrders.setRefreshTime(getCurTime());//显示上次刷新的时间

    }

    @Override
    public void onResume() {
        // Each resume reloads the notice and the orders with a progress dialog; if a load is still
        // running, getOrders returns without starting another.
        getBroadcast();
        getOrders(true);
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * One listener instance is kept so the same object can be unregistered after a fix and in
     * onDestroyView.
     */
    MyLocationListeners listener = new MyLocationListeners();

    /**
     * Set in both branches of getOrders and cleared by onLoadFinished and onDestroyView.
     */
    private boolean loadingOrders = false;

    private void getOrders(boolean needProgressDialog) {

        // Drops the call while a load runs, so a refresh or grab during a load starts nothing and
        // shows no dialog.
        if (loadingOrders) return;
        if (needProgressDialog) mainActivity.showProgressDialog("请稍候", "正在努力加载中...");
        // A fix counts as fresh for 10000 ms: if the last success was 4 s ago the cached
        // coordinates are used; if it was 12 s ago a new fix is requested and the orders follow
        // from onLocationSuccess.
        if (System.currentTimeMillis() - MyApplication.getLastLocationSuccessTime() > 10000) {
            MyLocationController.requestLocation(listener);

            loadingOrders = true;
        } else {
            getAvailableOrders();
            DevUtil.v("courier", "只请求订单");
            loadingOrders = true;
        }
    }

    /**
     * Receives the fix requested by getOrders and turns it into an order request or a failed load.
     */
    public class MyLocationListeners extends MyLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            super.onReceiveLocation(bdLocation);
            // Removes itself once a location arrives, after the base class has handled it.
            MyLocationController.unRegisterListener(listener);
        }

        @Override
        public void onLocationSuccess(BDLocation location) {
            super.onLocationSuccess(location);
            // A zero latitude or longitude counts as no fix: no orders are requested, and the load
            // ends as a failed fix does.
            if (!(MyApplication.getLat() == 0) && !(MyApplication.getLng() == 0)) {
                // When DevUtil reports debug mode, shows the coordinates about to be sent.
                if (DevUtil.isDebug())
                    Toast.makeText(getActivity(), "定位成功:" + MyApplication.getLat() + "--" + MyApplication.getLng(), Toast.LENGTH_SHORT).show();
                getAvailableOrders();
            } else {
                onLocationFail(location);
            }
        }

        @Override
        public void onLocationFail(BDLocation location) {
            onLoadFinished();
            // Without a location the list switches to the empty adapter rather than keep showing
            // the previous orders.
            mListOrders.setAdapter(emptyAdapter);
            Toast.makeText(getActivity(), "定位失败,无法抢单", Toast.LENGTH_LONG).show();
            super.onLocationFail(location);
        }
    }

    public void getAvailableOrders() {
        // Sends the cached coordinates and the token as GET parameters.
        DefaultRequestBuilder<OrdersResponse> builder = new DefaultRequestBuilder<>(ApiMethods.ORDERS);
        builder.setMethod(Request.Method.GET);
        builder.addParam("user_lat", MyApplication.getLat());
        builder.addParam("user_lng", MyApplication.getLng());
        builder.addParam(ApiKeys.TOKEN, MyApplication.getToken());
        MyVolley.addtoRequestQueue(builder.setSuccessListener(new Response.Listener<OrdersResponse>() {
            @Override
            public void onResponse(OrdersResponse ordersResponse) {
                mainActivity.dismissDialog();
                onLoadFinished();
                // Only a status-ok response changes the list; an error status leaves the current
                // list and adapter as they were.
                if (ordersResponse.isStatusOk()) {
                    ArrayList<Order> resultList = ordersResponse.getResult();
                    // A null or empty result clears the shared list and switches to the empty
                    // adapter, so no old orders stay on screen.
                    if (resultList == null || resultList.isEmpty()) {
                        dataList.clear();
                        mListOrders.setAdapter(emptyAdapter);

                    } else {
                        dataList.clear();
                        dataList.addAll(resultList);
                        mListOrders.setAdapter(mainAdapter);
                        mainAdapter.notifyDataSetChanged();
                        mainAdapter.notifyDataSetInvalidated();

                    }
                } else {
                    // A token error code logs the courier out; any error status also shows the
                    // server's message.
                    if (ordersResponse.getCode().equals(ApiConstants.ERROR_TOKEN)) {
                        UserAccountController.logOut(getActivity());
                    }
                    Toast.makeText(getActivity(), ordersResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }).setErrorListener(new DefaultVolleyErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The load ends before the default listener reports the error, so the flag is
                // cleared and the pull header stops.
                onLoadFinished();
                super.onErrorResponse(volleyError);
            }
        }).build(OrdersResponse.class), TAG);
    }

    /**
     * Clears loadingOrders and ends the pull-to-refresh state.
     */
    private void onLoadFinished() {
        // Without this, loadingOrders would stay true and every later getOrders call would return
        // at once.
        loadingOrders = false;
        mainActivity.dismissDialog();
        mListOrders.stopRefresh();
        mListOrders.stopLoadMore();
        mListOrders.setRefreshTime(getCurTime());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mainActivity.dismissDialog();
        // Requests and the location listener are cancelled before reset nulls the views, so late
        // callbacks don't touch them. A cancelled load runs no callback, so the flag is cleared
        // here and a recreated view loads again.
        MyVolley.cancelPendingRequests(TAG);
        MyLocationController.unRegisterListener(listener);
        loadingOrders = false;
        ButterKnife.reset(this);
    }

    @Override
    public void onGrabOrderSuccess() {
        // After a grab the available list is reloaded with a dialog, and the parent MainFragment,
        // when there is one, raises its my-orders count.
        getOrders(true);
        MainFragment mainFragment = FragmentUtils.getParent(GrabOrderFragment.this, MainFragment.class);
        if (mainFragment != null) mainFragment.increaseMyOrdersNum();

    }

    //----------------------刷新的回调函数------------------

    @Override
    public void onRefresh() {
        // A pull refresh reuses getOrders without a progress dialog; onLoadFinished later stops
        // the pull header.
        getOrders(false);
    }

    /**
     * Nothing to do, since pull-up loading is disabled in initListViewAndAdapter.
     */
    @Override
    public void onLoadMore() {
    }

    /**
     * Formats the current time as month-day and 24-hour hour:minute, two digits each, for the
     * list's refresh label.
     */
    public static String getCurTime() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        return simpleDateFormat.format(new Date());
    }

    private void getBroadcast() {
        // Asks for the notice under this user's id, limited to one entry, with the token attached.
        DefaultRequestBuilder<BroadcastResponse> builder = new DefaultRequestBuilder<>(ApiPaths.BROADCAST, MyApplication.getId());
        MyVolley.addtoRequestQueue(builder.setMethod(Request.Method.GET).addParam(ApiKeys.TOKEN, MyApplication.getToken()).addParam(ApiKeys.LIMIT, 1)
                .setSuccessListener(new Response.Listener<BroadcastResponse>() {
            @Override
            public void onResponse(BroadcastResponse response) {

                // Only the first entry's info is shown; blank info hides the notice, while a
                // failed or empty response leaves it as it was.
                if (response != null && response.isStatusOk() && !response.getResult().isEmpty()) {
                    String msg = response.getResult().get(0).getInfo();
                    if (!TextUtils.isEmpty(msg)) {
                        mNotificationTv.setText(msg);
                        mNotificationTv.setVisibility(View.VISIBLE);
                    } else {
                        mNotificationTv.setVisibility(View.GONE);
                    }
                }
            }
        }).build(BroadcastResponse.class), TAG);
    }
}
