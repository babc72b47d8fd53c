/*
 * Main screen for a courier: it lists nearby orders, offers a sliding side menu of navigation
 * entries, and reports the device location to the server. onCreate reads the saved token and id,
 * binds the order list to an adapter, starts the shared location client and shows a progress
 * dialog. The first fix with non-zero coordinates triggers the first order load. Each resume
 * re-requests the orders, the active-order count, the latest broadcast and the global config.
 * Between onStart and onStop a handler posts a location upload every minute, and every request is
 * queued under TAG so onStop can cancel them together.
 */
package com.soldalio.courier.Activity.Index;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.soldalio.commlib.http.network.toolbox.BaseResponse;
import com.soldalio.commlib.http.network.toolbox.MyVolley;
import com.soldalio.commlib.http.utils.PhoneInfo;
import com.soldalio.courier.Activity.MainMenu.CapitalAccountActivity;
import com.soldalio.courier.Activity.MainMenu.IdentityAuthenticationActivity;
import com.soldalio.courier.Activity.MainMenu.PersonalCenterActivity;
import com.soldalio.courier.Activity.MainMenu.SettingActivity;
import com.soldalio.courier.Activity.Order.MyOrdersActivity;
import com.soldalio.courier.Activity.resident.ResidentOrderActivity;
import com.soldalio.courier.Adapter.MainAdapter;
import com.soldalio.courier.Application.MyApplication;
import com.soldalio.courier.Constants.ApiConstants;
import com.soldalio.courier.Constants.ApiKeys;
import com.soldalio.courier.Constants.ApiPaths;
import com.soldalio.courier.FinishedOrdersActivity;
import com.soldalio.courier.MyLocationListener;
import com.soldalio.courier.Progress.CustomProgressDialog;
import com.soldalio.courier.R;
import com.soldalio.courier.RewardsActivity;
import com.soldalio.courier.SlidingMenu;
import com.soldalio.courier.Utils.ConstantsUtils;
import com.soldalio.courier.Utils.picture.ApiMethods;
import com.soldalio.courier.api.DefaultRequestBuilder;
import com.soldalio.courier.api.response.BroadcastResponse;
import com.soldalio.courier.api.response.GlobalConfigResponse;
import com.soldalio.courier.api.response.Order;
import com.soldalio.courier.api.response.OrderCountResponse;
import com.soldalio.courier.api.response.OrdersResponse;
import com.soldalio.courier.controller.UserAccountController;

import java.util.ArrayList;

/**
 * Handles clicks on the side-menu and order entries itself; the menu toggles and the refresh
 * button use their own anonymous listeners.
 */
public class MainActivity extends Activity implements View.OnClickListener {
    public static final String TAG = "MainActivity";
    private RelativeLayout rl_personal_center, rl_capital_account, rl_setting, rl_orders,rl_in_store,rl_reward;
    private LinearLayout ll_my_order;
    private TextView tv_My_order, tv_verify, tv_main_t;
    private SlidingMenu mMenu;
    private LinearLayout ll_main_middle, ll_menu, ll_main, ll_refresh;
    private Button bt_verify;
    /**
     * Holds the most recently created instance. getIntance returns null until the first onCreate
     * has run and after that instance is destroyed.
     */
    private static MainActivity intance;
    /**
     * Backing list for the adapter. loadOrders clears and refills this same object rather than
     * assigning a new list, so the field reference handed to the adapter in onCreate never
     * changes.
     */
    ArrayList<Order> orderList2 = new ArrayList<Order>();
    private MainAdapter adapter;
    private ListView main_list;
    /**
     * Time of the last back press that showed the exit hint. The value 0 means no press yet, so
     * the very first press always counts as a first press.
     */
    private long firstTime = 0;
    private String token,selfWorker;
    /**
     * Name of the SharedPreferences file that onCreate reads the token and user id from.
     */
    private String userinfo = "userfo";
    private int id,order_id;
    /**
     * Set once the location listener has run its one-time order load; nothing in this class resets
     * it.
     */
    private Boolean change = false;
    private TextView tv_notification;
    /**
     * The dialog currently shown. A refresh tap reassigns it, and it is dismissed by an order
     * response or a location callback.
     */
    private CustomProgressDialog progressDialog;

    public static MainActivity getIntance() {
        return intance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        intance = this;
        // The extra is null when absent; initView treats null like any value other than "Y".
        selfWorker=getIntent().getStringExtra("selfWorker");
        SharedPreferences share = getSharedPreferences(userinfo, MODE_PRIVATE);
        // Defaults to an empty token and id 0 when nothing has been saved.
        token = share.getString("token", "");
        id = share.getInt("id", 0);
        initView();
        // Created before the location client is started below, because a fix leads to loadOrders,
        // which notifies this adapter.
        adapter = new MainAdapter(this, orderList2);
        main_list.setAdapter(adapter);
        MyApplication.getInstance().mLocationClient.registerLocationListener(myListener);
        MyApplication.getInstance().mLocationClient.start();
        // Closed by the first location callback or order response, whichever arrives first.
        progressDialog = new CustomProgressDialog(this,"定位中...",R.anim.frame_51);
        progressDialog.show();
    }

    @SuppressLint("NewApi")
    private void initView() {
        mMenu = (SlidingMenu) findViewById(R.id.id_menu);
        rl_personal_center = (RelativeLayout) findViewById(R.id.rl_personal_center);
        rl_capital_account = (RelativeLayout) findViewById(R.id.rl_capital_account);
        rl_setting = (RelativeLayout) findViewById(R.id.rl_setting);
        rl_in_store = (RelativeLayout) findViewById(R.id.rl_in_store);
        rl_reward = (RelativeLayout) findViewById(R.id.rl_rewards);
        rl_orders = (RelativeLayout) findViewById(R.id.rl_completed_orders);
        ll_my_order = (LinearLayout) findViewById(R.id.ll_my_order);
        ll_main_middle = (LinearLayout) findViewById(R.id.ll_main_middle);
        tv_My_order = (TextView) findViewById(R.id.tv_My_order);
        ll_menu = (LinearLayout) findViewById(R.id.ll_menu);
        ll_refresh = (LinearLayout) findViewById(R.id.ll_refresh);
        ll_main = (LinearLayout) findViewById(R.id.ll_main);
        tv_notification = (TextView) findViewById(R.id.notification_tv);
        // TextUtils.equals accepts null, so a missing extra shows the rewards entry; only exactly
        // "Y" hides it.
        if (TextUtils.equals(selfWorker,"Y")){
            rl_reward.setVisibility(rl_reward.GONE);
        }else {
            rl_reward.setVisibility(rl_reward.VISIBLE);
        }

        main_list = (ListView) findViewById(R.id.main_list);
        tv_verify = new TextView(this);
        bt_verify = new Button(this);
        // Opens identity authentication and finishes this screen, so going back from there does
        // not return here.
        bt_verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, IdentityAuthenticationActivity.class);
                startActivity(intent);
                finish();
            }
        });
        tv_main_t = (TextView) findViewById(R.id.tv_main_t);

        rl_personal_center.setOnClickListener(this);
        rl_capital_account.setOnClickListener(this);
        rl_setting.setOnClickListener(this);
        rl_orders.setOnClickListener(this);
        ll_my_order.setOnClickListener(this);
        rl_in_store.setOnClickListener(this);
        rl_reward.setOnClickListener(this);
        // Tapping the menu button or the main content area (below) toggles the sliding menu the
        // same way.
        ll_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMenu.toggle();
            }
        });
        ll_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap puts a fresh dialog in the field; the order response dismisses
                // whichever dialog the field holds when it arrives.
                progressDialog = new CustomProgressDialog(MainActivity.this,"加载中...",R.anim.frame_51);
                progressDialog.show();
                loadOrders();
                myOrderCount();
                main_list.postInvalidate();
                tv_My_order.postInvalidate();
            }
        });
        ll_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMenu.toggle();
            }
        });
    }

    Handler handler = new Handler();
    // Uploads the current location once a minute
    Runnable runnable = new Runnable() {
        // run reposts itself after each upload, so the loop continues until onStop removes the
        // callback. The period is 60 * 1000 = 60000 ms.
        public void run() {
            location();
            int timeStamp = 60 * 1000;
            handler.postDelayed(this, timeStamp);
        }
    };

    @Override
    protected void onResume() {
        // Runs on every return to the screen, including the first one after onCreate, so lists and
        // counts refresh after leaving any child screen. Before the first fix, loadOrders sends
        // whatever coordinates MyApplication holds then.
        loadOrders();
        myOrderCount();
        getBroadcast();
        initGloableConfig();
        super.onResume();
    }

    @Override
    protected void onStart() {
        // The first upload runs 100 ms after start, then every minute. onStop removes the
        // callback, so repeated start/stop cycles never stack loops. The location listener that
        // onStop unregisters is registered again here.
        MyApplication.getInstance().mLocationClient.registerLocationListener(myListener);
        handler.postDelayed(runnable, 100);
        super.onStart();
    }

    @Override
    protected void onPause() {
        // Refreshes the values held by PhoneInfo each time the screen is paused, before the
        // superclass call.
        PhoneInfo.refreshValues(this);

        super.onPause();
    }

    @Override
    protected void onStop() {
        // This string equals TAG, and every request in this class is queued under TAG, so one call
        // cancels all pending requests of this screen.
        MyVolley.cancelPendingRequests("MainActivity");
        handler.removeCallbacks(runnable);
        MyApplication.getInstance().mLocationClient.unRegisterLocationListener(myListener);
        super.onStop();
    }


    @Override
    public void onClick(View v) {
        // IDs not listed here are ignored. Each case only starts a child screen and leaves this
        // one running.
        switch (v.getId()) {
            case R.id.ll_my_order:
                Intent intent = new Intent(this, MyOrdersActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_personal_center:
                Intent intent_pc = new Intent(this, PersonalCenterActivity.class);
                // 弹出
                startActivity(intent_pc);
                break;
            case R.id.rl_capital_account:
                Intent intent_ca = new Intent(this, CapitalAccountActivity.class);
                startActivity(intent_ca);
                break;
            case R.id.rl_completed_orders:
                Intent intentCO = new Intent(this, FinishedOrdersActivity.class);
                startActivity(intentCO);
                break;
            case R.id.rl_rewards:
                Intent intent_rewards=new Intent(this, RewardsActivity.class);
                startActivity(intent_rewards);
                break;
            case R.id.rl_in_store:
                Intent intent_re=new Intent(this,ResidentOrderActivity.class);
                startActivity(intent_re);
                break;
            case R.id.rl_setting:
                Intent intent_st = new Intent(this, SettingActivity.class);
                // 弹出
                startActivity(intent_st);
                break;
        }
    }

    /**
     * Requests at most one broadcast (LIMIT 1) and shows its info text in the notification bar.
     */
    private void getBroadcast() {
        DefaultRequestBuilder<BroadcastResponse> builder = new DefaultRequestBuilder<>(ApiPaths.BROADCAST, MyApplication.getId());
        MyVolley.addtoRequestQueue(
                builder.setMethod(Request.Method.GET)
                        .setSuccessListener(new Response.Listener<BroadcastResponse>() {
                            @Override
                            public void onResponse(BroadcastResponse broadcastResponse) {
                                if (broadcastResponse == null)
                                    return;
                                // A failed status or an empty result leaves the bar as it was; an
                                // empty info string hides it.
                                if (broadcastResponse.isStatusOk() && !broadcastResponse.getResult().isEmpty()) {
                                    String msg = broadcastResponse.getResult().get(0).getInfo();
                                    if (TextUtils.isEmpty(msg)) {
                                        tv_notification.setVisibility(View.GONE);
                                    } else {
                                        tv_notification.setText(msg);
                                        tv_notification.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        })
                        .addParam(ApiKeys.TOKEN, MyApplication.getToken())
                        .addParam(ApiKeys.LIMIT, 1)
                        .build(BroadcastResponse.class),
                TAG);
    }

    private void loadOrders() {
        // Sends the coordinates currently stored in MyApplication, so the list reflects the last
        // known position.
        DefaultRequestBuilder<OrdersResponse> builder = new DefaultRequestBuilder<>(ApiMethods.ORDERS);
        builder.setMethod(Request.Method.GET);
        builder.addParam("user_lat", MyApplication.getLat());
        builder.addParam("user_lng", MyApplication.getLng());
        builder.addParam(ApiKeys.TOKEN, MyApplication.getToken());
        MyVolley.addtoRequestQueue(
                builder.setSuccessListener(new Response.Listener<OrdersResponse>() {
                    @Override
                    public void onResponse(OrdersResponse ordersResponse) {
                        // Dismissed before any check, so the dialog closes even on a null or
                        // failed response.
                        if (progressDialog != null){
                            progressDialog.dismiss();
                        }
                        if (ordersResponse == null)
                            return;
                        // Example: a result of three orders hides the empty-state text, shows the
                        // list and replaces its contents with those three. A null or empty result
                        // shows the empty-state text and leaves orderList2 empty.
                        if (ordersResponse.isStatusOk()) {
                            ArrayList<Order> orders = ordersResponse.getResult();
                            if (orders != null && !orders.isEmpty()) {
                                tv_main_t.setVisibility(View.GONE);
                                main_list.setVisibility(View.VISIBLE);
                            } else {
                                tv_main_t.setVisibility(View.VISIBLE);
                                main_list.setVisibility(View.GONE);
                                tv_main_t.setText("附近订单暂时被抢光了");
                            }
                            orderList2.clear();
                            if (orders != null) {
                                orderList2.addAll(orders);
                            }
                            adapter.notifyDataSetChanged();
                            adapter.notifyDataSetInvalidated();
                        } else {
                            // A token error logs the user out. Every failed status, token error or
                            // not, also toasts the server message.
                            if (ApiConstants.ERROR_TOKEN.equals(ordersResponse.getCode())) {
                                UserAccountController.logOut(MainActivity.this);
                            }
                            Toast.makeText(MainActivity.this, ordersResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        }

                    }
                }).build(OrdersResponse.class), TAG);
    }

    /**
     * Counts this courier's orders with status PICKUP or ENROUTE for the my-orders label.
     */
    private void myOrderCount() {
        DefaultRequestBuilder<OrderCountResponse> builder = new DefaultRequestBuilder<>
                ("/couriers/{user_id}/orders/count", MyApplication.getId());
        builder.setMethod(Request.Method.GET)
                .addParam(ApiKeys.STATUS, "PICKUP,ENROUTE" + "")
                .addParam(ApiKeys.TOKEN, MyApplication.getToken())
                .setSuccessListener(new Response.Listener<OrderCountResponse>() {
                    @Override
                    public void onResponse(OrderCountResponse orderCountResponse) {
                        if (orderCountResponse != null) {
                            if (orderCountResponse.isStatusOk()) {
                                String count = orderCountResponse.getResult();
                                // A result of "[]" is shown as zero; any other string is placed
                                // between the brackets as-is.
                                if (count.equals("[]")) {
                                    tv_My_order.setText("我的订单 （0）");
                                } else {
                                    tv_My_order.setText("我的订单 （" + count + "）");
                                }
                            } else {
                                Toast.makeText(MainActivity.this, orderCountResponse.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
        MyVolley.addtoRequestQueue(builder.build(OrderCountResponse.class), MainActivity.TAG);
    }

    /**
     * Skips the upload while either coordinate is still 0, which is the state before any fix.
     */
    private void location() {
        if (MyApplication.getLat() != 0 && MyApplication.getLng() != 0) {
            DefaultRequestBuilder<BaseResponse> builder = new
                    DefaultRequestBuilder<>(ApiPaths.UPLOAD_LOCATION, "" + MyApplication.getId());
            builder.addParam(ApiKeys.TOKEN, MyApplication.getToken())
                    .addParam("user_lat", MyApplication.getLat())
                    .addParam("user_lng", MyApplication.getLng())
                    .setSuccessListener(new Response.Listener<BaseResponse>() {
                        @Override
                        public void onResponse(BaseResponse baseResponse) {
                            if (baseResponse != null && baseResponse.isStatusOk()) {
                            }
                        }
                    });
            MyVolley.addtoRequestQueue(builder.build(BaseResponse.class), TAG);
        }
    }

    /**
     * Registered in onCreate and onStart, and unregistered in onStop.
     */
    public BDLocationListener myListener = new MyLocationLiteners();

    @Override
    protected void onDestroy() {
        // The client belongs to MyApplication, so stopping it here stops location updates for the
        // whole app.
        MyApplication.getInstance().mLocationClient.stop();
        // Clears the static only if it still points to this instance, so destroying an older
        // instance never wipes a newer one's reference.
        if (intance == this) {
            intance = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Example: with firstTime at 0, a press at any current time gives a gap far over 1500 ms,
        // so the hint toasts and the event is consumed. A second press 1000 ms later shuts down
        // the HTTP client and finishes; one 2000 ms later shows the hint again.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long secondTime = System.currentTimeMillis();
            if (secondTime - firstTime > 1500) {
                ConstantsUtils.simpleToast(this, "再次点击退出程序");
                firstTime = secondTime;
                return true;
            } else {
                MyApplication.getInstance().shutdownHttpClient();
                finish();
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    public void initGloableConfig() {
        // Sends the token read from SharedPreferences in onCreate, not the one from MyApplication.
        DefaultRequestBuilder<GlobalConfigResponse> defaultRequestBuilder = new DefaultRequestBuilder<GlobalConfigResponse>(ApiPaths.GLOBAL_CONFIG, MyApplication.getId());
        defaultRequestBuilder.setMethod(Request.Method.GET).
                addParam(ApiKeys.TOKEN, token).
                setSuccessListener(new Response.Listener<GlobalConfigResponse>() {
                    @Override
                    public void onResponse(GlobalConfigResponse globalConfigResponse) {
                        if (globalConfigResponse != null) {
                            if (globalConfigResponse.isStatusOk()) {
                                // Only a resident value of 1 shows the in-store entry; any other
                                // value hides it, and a failed status leaves it unchanged.
                                if (globalConfigResponse.getResult().getResident() == 1) {
                                    rl_in_store.setVisibility(View.VISIBLE);
                                } else {
                                    rl_in_store.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                });
        MyVolley.addtoRequestQueue(defaultRequestBuilder.build(GlobalConfigResponse.class), MainActivity.TAG);
    }

    class GameThread implements Runnable {
        public void run() {
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                main_list.postInvalidate();
                tv_My_order.postInvalidate();
            }
        }
    }

    // Loads orders once, after the first valid location fix
    public class MyLocationLiteners extends MyLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            super.onReceiveLocation(bdLocation);
            if (progressDialog != null){
                progressDialog.dismiss();
            }
            // The non-zero check means fixes that leave either coordinate at 0 do not use up the
            // one-time load.
            if (change == false) {
                if (MyApplication.getLat() != 0 && MyApplication.getLng() != 0) {
                    loadOrders();
                    myOrderCount();
                    change = true;
                }
            }

        }
    }
}
