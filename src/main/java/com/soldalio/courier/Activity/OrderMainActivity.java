/*
 * Courier home screen that shows MainFragment inside a navigation drawer. It fetches a global
 * config once at creation and, when the config reports resident mode, swaps the drawer's top items
 * for a set that adds a resident order entry. While the activity is resumed it listens for
 * location fixes and uploads each new non-zero coordinate, with isUploadLocationStarted keeping at
 * most one upload in flight. Every request is queued under the tag "OrderMainActivity", so onStop
 * can cancel all of them at once.
 */
package com.soldalio.courier.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.cylarex.materialdesignlibrary.activities.NavigationDrawerActivity;
import com.cylarex.materialdesignlibrary.handlers.ActionBarHandler;
import com.cylarex.materialdesignlibrary.handlers.NavigationDrawerAccountsHandler;
import com.cylarex.materialdesignlibrary.handlers.NavigationDrawerAccountsMenuHandler;
import com.cylarex.materialdesignlibrary.handlers.NavigationDrawerBottomHandler;
import com.cylarex.materialdesignlibrary.handlers.NavigationDrawerTopHandler;
import com.cylarex.materialdesignlibrary.models.Account;
import com.soldalio.commlib.http.network.toolbox.BaseResponse;
import com.soldalio.commlib.http.network.toolbox.MyVolley;
import com.soldalio.commlib.http.utils.DevUtil;
import com.soldalio.commlib.http.utils.PhoneInfo;
import com.soldalio.courier.Activity.MainMenu.CapitalAccountActivity;
import com.soldalio.courier.Activity.MainMenu.PersonalCenterActivity;
import com.soldalio.courier.Activity.MainMenu.SettingActivity;
import com.soldalio.courier.Activity.resident.ResidentOrderActivity;
import com.soldalio.courier.Application.MyApplication;
import com.soldalio.courier.Constants.ApiKeys;
import com.soldalio.courier.Constants.ApiPaths;
import com.soldalio.courier.FinishedOrdersActivity;
import com.soldalio.courier.Fragment.index.MainFragment;
import com.soldalio.courier.MyDefaultToolBarHandler;
import com.soldalio.courier.R;
import com.soldalio.courier.RewardsActivity;
import com.soldalio.courier.api.DefaultRequestBuilder;
import com.soldalio.courier.api.DefaultVolleyErrorListener;
import com.soldalio.courier.api.response.GlobalConfigResponse;
import com.soldalio.courier.location.MyLocationController;
import com.soldalio.courier.location.MyLocationListener;

public class OrderMainActivity extends NavigationDrawerActivity {

    private static final String TAG = "OrderMainActivity";

    MainFragment mainFragment;

    /**
     * Reference to the most recent progress dialog; showProgressDialog overwrites it and
     * dismissDialog resets it to null.
     */
    protected MaterialDialog dialog;
    /**
     * True from the moment an upload request is queued until its success or error callback runs or
     * onStop resets it. Location fixes that arrive in the meantime do not start another upload.
     */
    private boolean isUploadLocationStarted = false;
    /**
     * Coordinates of the last upload that was sent, whether or not it succeeded. The starting
     * value of 0 never matches a pair that gets sent, because uploadLocation skips zero
     * coordinates.
     */
    private double lastUploadlat = 0;
    private double lastUploadlng = 0;

    /**
     * Comes from the intent extra "selfWorker". Only the exact value "Y" hides the rewards entry;
     * a missing extra (null) keeps it.
     */
    private String selfWorker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Starts the asynchronous config request, whose callback may later replace the drawer's
        // top items.
        initGloableConfig();

        mainFragment = new MainFragment();

        selfWorker = getIntent().getStringExtra("selfWorker");

        // Uses replace rather than add, so the container holds only this fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,mainFragment).commit();
    }

    @Override
    public boolean needContinuousBackToExit() {
        return true;
    }

    @Override
    protected void onResume() {
        DevUtil.v("zlq", "OrderMainActivity-onResume");
        // Runs before super.onResume and mirrors onPause, so location fixes are received only
        // while the activity is in the foreground.
        MyLocationController.registerListener(listener);
        MyLocationController.start();
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        DevUtil.v("zlq", "OrderMainActivity-onPause");
        // Must receive the same listener instance that was registered in onResume, which is why
        // the listener is kept in a field.
        MyLocationController.unRegisterListener(listener);
        MyLocationController.stop();

        PhoneInfo.refreshValues(this);

        super.onPause();
    }

    @Override
    protected void onStop() {
        // 当离开时就要取消请求
        MyVolley.cancelPendingRequests("OrderMainActivity");
        // Volley delivers no callbacks for cancelled requests. Without this reset, an upload
        // cancelled above would leave the flag true and block every later upload.
        isUploadLocationStarted = false;
        super.onStop();
    }

    @Override
    protected ActionBarHandler getActionBarHandler() {
        return new MyDefaultToolBarHandler(this);
    }

    @Override
    public NavigationDrawerAccountsHandler getNavigationDrawerAccountsHandler() {
        return null;
    }

    @Override
    public NavigationDrawerAccountsMenuHandler getNavigationDrawerAccountsMenuHandler() {
        return null;
    }

    @Override
    public void onNavigationDrawerAccountChange(Account account) {

    }

    /**
     * Items are added in this order: wallet, finished orders, rewards (unless selfWorker is "Y"),
     * then settings. A header layout that opens the personal center comes last. A self worker gets
     * three items; everyone else gets four.
     */
    @Override
    public NavigationDrawerTopHandler getNavigationDrawerTopHandler() {
        NavigationDrawerTopHandler navigationDrawerTopHandler = new NavigationDrawerTopHandler(this)
                .addItem(R.string.title_activity_capital_account, R.drawable.drawer_icon_wallet, new Intent(this, CapitalAccountActivity.class))//抽屉栏里钱包栏目的
                .addItem(R.string.title_activity_finished_orders, R.drawable.icon_subsidy_normal, new Intent(this, FinishedOrdersActivity.class));//抽屉栏里的 完成的订单
        if (!TextUtils.equals(selfWorker, "Y")) {
            navigationDrawerTopHandler.addItem(R.string.title_activity_rewards, R.drawable.icon_gift_normal, new Intent(this, RewardsActivity.class));//抽屉栏里奖励
        }
        navigationDrawerTopHandler.addItem(R.string.title_activity_setting, R.drawable.icon_set_normal, new Intent(this, SettingActivity.class))
                .addheader(R.layout.view_drawer_header, new Intent(this, PersonalCenterActivity.class));

        return navigationDrawerTopHandler;
    }

    /**
     * Builds the same list as getNavigationDrawerTopHandler, with a resident order item inserted
     * just before settings. It is used only when the global config reports resident mode.
     */
    public NavigationDrawerTopHandler getResidentTopHandler() {
        NavigationDrawerTopHandler navigationDrawerTopHandler = new NavigationDrawerTopHandler(this)
                .addItem(R.string.title_activity_capital_account, R.drawable.drawer_icon_wallet, new Intent(this, CapitalAccountActivity.class))//抽屉栏里钱包栏目的
                .addItem(R.string.title_activity_finished_orders, R.drawable.icon_subsidy_normal, new Intent(this, FinishedOrdersActivity.class));//抽屉栏里的 完成的订单
        if (!TextUtils.equals(selfWorker, "Y")) {
            navigationDrawerTopHandler.addItem(R.string.title_activity_rewards, R.drawable.icon_gift_normal, new Intent(this, RewardsActivity.class));//抽屉栏里奖励
        }
        navigationDrawerTopHandler.addItem(R.string.title_activity_resident_order, R.drawable.icon_flag_normal, new Intent(this, ResidentOrderActivity.class));
        navigationDrawerTopHandler.addItem(R.string.title_activity_setting, R.drawable.icon_set_normal, new Intent(this, SettingActivity.class))
                .addheader(R.layout.view_drawer_header, new Intent(this, PersonalCenterActivity.class));

        return navigationDrawerTopHandler;
    }

    @Override
    public NavigationDrawerBottomHandler getNavigationDrawerBottomHandler() {
        return null;
    }

    @Override
    public boolean overlayActionBar() {
        return true;
    }

    @Override
    public boolean replaceActionBarTitleByNavigationDrawerItemTitle() {
        return true;
    }

    @Override
    public int defaultNavigationDrawerItemSelectedPosition() {
        return 0;
    }

    public void initGloableConfig() {
        // Sends a GET request with the token as a parameter. Only the success listener acts, so if
        // no valid response arrives the default drawer stays in place.
        DefaultRequestBuilder<GlobalConfigResponse> builder = new DefaultRequestBuilder<>(ApiPaths.GLOBAL_CONFIG, MyApplication.getId());
        builder.setMethod(Request.Method.GET)
                .addParam(ApiKeys.TOKEN, MyApplication.getToken())
                .setSuccessListener(new Response.Listener<GlobalConfigResponse>() {
                    @Override
                    public void onResponse(GlobalConfigResponse globalConfigResponse) {
                        // Resident mode is chosen only when the response is non-null, has an OK
                        // status and result.resident is exactly 1. Any other value keeps the
                        // default items.
                        if(globalConfigResponse != null && globalConfigResponse.isStatusOk()
                                && globalConfigResponse.getResult().getResident() == 1){
                            // Rebuilds the resident item list using the current selfWorker value
                            // and selects position 0.
                            updateNavigationDrawerTopHandler(getResidentTopHandler(),0);
                        }

                    }
                });
        MyVolley.addtoRequestQueue(builder.build(GlobalConfigResponse.class), "OrderMainActivity");
        //返回数据中的resident 如果为1则为驻点模式
    }


    /**
     * Sends the current MyApplication coordinates unless either one is exactly 0 or the pair
     * equals the last one sent. For example, after sending (30.5, 114.3), an identical fix is
     * skipped while (30.51, 114.3) is sent.
     */
    private void uploadLocation() {
        DevUtil.v("zlq", "尝试去上传经纬度：lat:" + MyApplication.getLat() + "--lng:" + MyApplication.getLng());
        if (MyApplication.getLat() != 0 && MyApplication.getLng() != 0) {
            //如果和上次的坐标位置一样就不上传了
            if (MyApplication.getLat() == lastUploadlat && MyApplication.getLng() == lastUploadlng) {
                DevUtil.v("zlq", "尝试去上传经纬度,和上次一样，放弃上传：lat:" + MyApplication.getLat() + "--lng:" + MyApplication.getLng());
            } else {
                DefaultRequestBuilder<BaseResponse> builder = new DefaultRequestBuilder<>(ApiPaths.UPLOAD_LOCATION,
                        MyApplication.getId() + "");
                builder
                        .addParam(ApiKeys.TOKEN, MyApplication.getToken())
                        .addParam("user_lat", MyApplication.getLat())
                        .addParam("user_lng", MyApplication.getLng())
                        .setSuccessListener(new Response.Listener<BaseResponse>() {
                            @Override
                            public void onResponse(BaseResponse baseResponse) {
                                // Cleared before and regardless of the status check, so the next
                                // location fix may upload again.
                                isUploadLocationStarted = false;
                                if (baseResponse != null && baseResponse.isStatusOk()) {
                                }
                            }
                        })
                        .setErrorListener(new DefaultVolleyErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                isUploadLocationStarted = false;
                            }
                        });

                // Recorded before the request completes, so a failed upload is not retried from
                // the same position; only a changed fix sends again.
                lastUploadlat = MyApplication.getLat();
                lastUploadlng = MyApplication.getLng();

                // Set only when a request goes out; only its reply or error callbacks, or onStop,
                // clear it.
                isUploadLocationStarted = true;
                MyVolley.addtoRequestQueue(builder.build(BaseResponse.class), "OrderMainActivity");
            }
        }
    }

    /**
     * Kept as a field so onResume and onPause register and unregister the same object.
     */
    MyLocationListeners listener = new MyLocationListeners();

    public class MyLocationListeners extends MyLocationListener {
        @Override
        public void onLocationSuccess(BDLocation location) {
            // The superclass handling runs first. The condition below then reads coordinates from
            // MyApplication rather than from location.
            super.onLocationSuccess(location);
            // uploadLocation marks the upload as running only when it sends a request.
            if (MyApplication.getLat() != 0 && MyApplication.getLng() != 0 && !isUploadLocationStarted) {
                DevUtil.v("zlq", "定位成功,开始上传经纬度");
                uploadLocation();
            }

        }
    }

    /**
     * Shows an indeterminate spinner that a touch outside cannot dismiss, and returns the same
     * dialog it stores in the field.
     */
    public MaterialDialog showProgressDialog(String title, String content) {
        dialog = new MaterialDialog.Builder(this)
                .title(title)
                .content(content)
                .progress(true, 0)
                .show();
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Any exception from dismissing is swallowed, and the field is always reset to null, so a
     * second call finds nothing to dismiss.
     */
    public void dismissDialog() {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (IllegalArgumentException e) {
        } catch (Exception e) {
        } finally {
            dialog = null;
        }
    }

}
