/*
 * Hosts two equal-width tabs, opening on the first, and shows an order count in the second tab's
 * title. myOrderCount fetches the count from the server, and increaseMyOrdersNum and
 * decreaseMyOrdersNum adjust it locally afterwards. Every change rewrites the title through
 * updateTitle. Requests carry the class tag so onStop can cancel any still pending.
 */
package com.soldalio.courier.Fragment.index;

import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.cylarex.materialdesignlibrary.handlers.ViewPagerHandler;
import com.soldalio.commlib.http.network.toolbox.MyVolley;
import com.soldalio.courier.Application.MyApplication;
import com.soldalio.courier.Constants.ApiKeys;
import com.soldalio.courier.Constants.ApiPaths;
import com.soldalio.courier.Fragment.GrabOrderFragment;
import com.soldalio.courier.Fragment.MyOrdersFragment;
import com.soldalio.courier.Fragment.ViewPagerWithTabsFragment;
import com.soldalio.courier.R;
import com.soldalio.courier.api.DefaultRequestBuilder;
import com.soldalio.courier.api.response.OrderCountResponse;

/**
 * 首页：抢单、我的订单两个标签。"我的订单" 标签显示待取货 + 配送中的订单数，
 * 由服务器计数，抢单成功加一、确认送达减一。
 */
public class MainFragment extends ViewPagerWithTabsFragment {
    private static final String TAG = "MainFragment";
    /**
     * This must match the order in which getViewPagerHandler adds pages; the second page added is
     * index 1.
     */
    private static final int POSITION_MY_ORDERS = 1;

    /**
     * The count lives in the fragment rather than the view, so it survives view re-creation but
     * starts at 0 in a new instance.
     */
    private int myOrdersNum = 0;

    @Override
    public ViewPagerHandler getViewPagerHandler() {
        return new ViewPagerHandler(getActivity())
                .addPage(R.string.title_fragment_grab_order, new GrabOrderFragment())
                .addPage(R.string.title_fragment_my_orders, new MyOrdersFragment());
    }

    @Override
    protected boolean expandTabs() {
        return true;
    }

    @Override
    public int defaultViewPagerPageSelectedPosition() {
        return 0;
    }

    /**
     * 向服务器查询我的订单数（PICKUP,ENROUTE），与 MainActivity 的计数相同
     */
    public void myOrderCount() {
        DefaultRequestBuilder<OrderCountResponse> builder = new DefaultRequestBuilder<>(ApiPaths.ORDERS_COUNT, MyApplication.getId());
        builder.setMethod(Request.Method.GET)
                .addParam(ApiKeys.STATUS, "PICKUP,ENROUTE")
                .addParam(ApiKeys.TOKEN, MyApplication.getToken())
                .setSuccessListener(new Response.Listener<OrderCountResponse>() {
                    @Override
                    public void onResponse(OrderCountResponse orderCountResponse) {
                        if (orderCountResponse == null) return;
                        if (orderCountResponse.isStatusOk()) {
                            // "[]" 表示 0
                            String count = orderCountResponse.getResult();
                            try {
                                // Worked cases: null, empty or "[]" gives 0, and " 3 " trims to 3.
                                // Anything else that is not an integer falls to the catch and also
                                // gives 0.
                                myOrdersNum = TextUtils.isEmpty(count) || count.equals("[]") ? 0 : Integer.parseInt(count.trim());
                            } catch (NumberFormatException e) {
                                myOrdersNum = 0;
                            }
                            // updateMyOrdersTitle checks isAdded itself, so the count is still
                            // stored if the fragment has been detached.
                            updateMyOrdersTitle();
                        } else if (isAdded()) {
                            // The message is shown only while attached, since getActivity returns
                            // null after the fragment is detached.
                            Toast.makeText(getActivity(), orderCountResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        MyVolley.addtoRequestQueue(builder.build(OrderCountResponse.class), TAG);
    }

    public void increaseMyOrdersNum() {
        myOrdersNum++;
        updateMyOrdersTitle();
    }

    public void decreaseMyOrdersNum() {
        // The count is clamped at zero, so a decrement while it is 0, for example after a failed
        // fetch, never shows a negative number.
        if (myOrdersNum > 0) myOrdersNum--;
        updateMyOrdersTitle();
    }

    private void updateMyOrdersTitle() {
        if (!isAdded()) return;
        // For example, with 3 orders the title becomes the my-orders string followed by 3 in
        // full-width brackets.
        updateTitle(POSITION_MY_ORDERS, getString(R.string.title_fragment_my_orders) + " （" + myOrdersNum + "）");
    }

    @Override
    public void onStop() {
        super.onStop();
        // A count response that would arrive after stopping is dropped, and the title keeps its
        // last value.
        MyVolley.cancelPendingRequests(TAG);
    }
}
