/*
 * Shows a full-screen popup that lists the courier's bank accounts, with buttons to add a payment
 * method or a bank card. The constructor inflates pop_pay and at once queues a GET request for the
 * account list. On success the returned entries are appended to payList and shown in lv_pay
 * through a PayAdapter. Both buttons share the caller's click listener, which must tell them apart
 * by view id. A touch released on the root dismisses the window unless it lands exactly at
 * show_pop's top edge.
 */
package com.soldalio.courier.PopupWindows;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.soldalio.commlib.http.network.toolbox.MyVolley;
import com.soldalio.courier.Adapter.PayAdapter;
import com.soldalio.courier.Application.MyApplication;
import com.soldalio.courier.Constants.ApiKeys;
import com.soldalio.courier.R;
import com.soldalio.courier.api.DefaultRequestBuilder;
import com.soldalio.courier.api.response.BankResponse;

import java.util.ArrayList;

public class PayPopupWindow extends PopupWindow {
    private static final String TAG = "PayPopupWindow";
    /**
     * Name of the preferences file the constructor reads token and id from.
     */
    private String userinfo = "userfo";
    /**
     * Entries from successful responses are appended here; nothing in this class ever clears the
     * list.
     */
    private ArrayList<BankResponse.Bank> payList = new ArrayList<>();
    private Context context;
    private View mMenuView;
    private String token;
    private int id;
    private Button bt_add_pay, bt_add_bank;
    private ListView lv_pay;

    public PayPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        // 通过layout xml定义弹出窗口界面布局
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Kept for the response listener, which builds the adapter and shows toasts. It is cast
        // back to Activity there, which works because the constructor only accepts an Activity.
        this.context = context;
        mMenuView = inflater.inflate(R.layout.pop_pay, null);
        // The request is queued before lv_pay is looked up below. The success listener uses
        // lv_pay, so that lookup must be done before any response is delivered.
        bankpaylist();
        SharedPreferences share = context.getSharedPreferences(userinfo,
                Context.MODE_PRIVATE);
        // A missing key falls back to the given default: an empty token, or id 0.
        token = share.getString("token", "");
        id = share.getInt("id", 0);
        bt_add_pay = (Button) mMenuView.findViewById(R.id.bt_add_pay);
        bt_add_bank = (Button) mMenuView.findViewById(R.id.bt_add_bank);
        lv_pay = (ListView) mMenuView.findViewById(R.id.lv_pay);
        // Both buttons get the same listener object, so the caller tells them apart by view id.
        bt_add_bank.setOnClickListener(itemsOnClick);
        bt_add_pay.setOnClickListener(itemsOnClick);
        // 设置弹出窗口属性
        setContentView(mMenuView);
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setAnimationStyle(R.style.PopupAnimation);
        // Translucent black fill that dims whatever lies under the full-screen popup.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        setBackgroundDrawable(dw);
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                // 声明弹出窗口的高度
                int height = mMenuView.findViewById(R.id.show_pop).getTop();
                int y = (int) event.getY();
                // Example: with show_pop's top at 900, a release at y 1200 fails this check but
                // passes the next one and dismisses; only a release at y 900 keeps the popup.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // 高度小于弹窗高度 证明方向
                    if (y < height) {
                        // 隐藏窗口
                        dismiss();
                    }
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // 高度大于窗口高度 证明方向
                    if (y > height) {
                        // 隐藏窗口
                        dismiss();
                    }
                }
                // Every touch on the root is consumed, whether or not it dismisses the popup.
                return true;
            }
        });

    }

    private void bankpaylist() {
        DefaultRequestBuilder<BankResponse> requestBuilder
                = new DefaultRequestBuilder<>("/couriers/{user_id}/banks", MyApplication.getId());
        // The token is sent as a parameter. The user id comes from MyApplication, not from the id
        // field read from preferences.
        requestBuilder.setMethod(Request.Method.GET)
                .addParam(ApiKeys.TOKEN, MyApplication.getToken())
                .setSuccessListener(new Response.Listener<BankResponse>() {
                    @Override
                    public void onResponse(BankResponse response) {
                        // A null response is ignored without notice. A non-OK status shows a
                        // toast. An OK status with a null or empty result leaves lv_pay without an
                        // adapter, so the list shows nothing.
                        if (response != null) {
                            if (response.isStatusOk()) {
                                if (response.getResult() != null && !response.getResult().isEmpty()) {
                                    payList.addAll(response.getResult());
                                    // A fresh adapter is created on each successful response,
                                    // wrapping the same accumulated payList.
                                    PayAdapter adapter = new PayAdapter((Activity) context, payList);
                                    lv_pay.setAdapter(adapter);
                                }
                            } else {
                                Toast.makeText(context, "系统出了点小小的问题，请重启软件", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
        // Tagged with TAG, but nothing in this class cancels it, so the listener can still run
        // after the popup is dismissed.
        MyVolley.addtoRequestQueue(requestBuilder.build(BankResponse.class), TAG);
    }
}
