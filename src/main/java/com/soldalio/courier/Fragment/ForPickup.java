/*
 * Shows the courier's orders in status PICKUP as a list. onCreateView binds a PickUpAdapter to
 * dataList. Each onResume shows a progress dialog and calls PickUp, whose response refills
 * dataList in place and notifies the adapter. onStop cancels the request still queued under TAG
 * and closes the dialog, so a load interrupted by leaving the screen starts again on the next
 * resume.
 */
package com.soldalio.courier.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.soldalio.commlib.http.network.toolbox.MyVolley;
import com.soldalio.courier.Adapter.PickUpAdapter;
import com.soldalio.courier.Application.MyApplication;
import com.soldalio.courier.Constants.ApiKeys;
import com.soldalio.courier.Progress.CustomProgressDialog;
import com.soldalio.courier.R;
import com.soldalio.courier.Utils.picture.ApiMethods;
import com.soldalio.courier.api.DefaultRequestBuilder;
import com.soldalio.courier.api.DefaultVolleyErrorListener;
import com.soldalio.courier.api.response.Order;
import com.soldalio.courier.api.response.PickupOrders;

import java.util.ArrayList;

public class ForPickup extends Fragment {
   private static final String TAG = "ForPickup";
   private ListView list;
   private PickUpAdapter adapter;
   /**
    * Shared with the adapter, so it is only cleared and refilled, never replaced.
    */
   private ArrayList<Order> dataList = new ArrayList();

   private int id;
   private String token;
   private CustomProgressDialog progressDialog;

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
      View mView = inflater.inflate(R.layout.my_order_list, container, false);
      list = (ListView) mView.findViewById(R.id.lt_fm);
      adapter = new PickUpAdapter(getActivity(), dataList);
      list.setAdapter(adapter);
      return mView;
   }

   @Override
   public void onResume() {
      // Created on every resume, after closing one an earlier resume left up while its request was
      // pending. Each request callback dismisses it, whether the server succeeds, reports failure
      // or the request errors.
      dismissDialog();
      progressDialog = new CustomProgressDialog(getActivity(), "正在努力加载中...", R.anim.frame_51);
      progressDialog.show();
      // The dialog is shown before the request is queued, so the response always finds a dialog to
      // close.
      PickUp();
      super.onResume();
   }

   private void dismissDialog() {
      // Null until the first onResume creates a dialog.
      if (progressDialog != null) {
         progressDialog.dismiss();
      }
   }

   /**
    * Uses the same endpoint as Deliverying, filtered by status PICKUP and sent as a GET with the
    * application's token.
    */
   private void PickUp() {
      DefaultRequestBuilder<PickupOrders> builder = new DefaultRequestBuilder<>(ApiMethods.ORDERS_FOR_PICK_UP, MyApplication.getId());
      builder.addParam(ApiKeys.STATUS, "PICKUP").addParam(ApiKeys.TOKEN, MyApplication.getToken()).setMethod(Request.Method.GET)
              .setSuccessListener(new Response.Listener<PickupOrders>() {
                 @Override
                 public void onResponse(PickupOrders pickupOrders) {
                    dismissDialog();
                    if (pickupOrders.isStatusOk()) {
                       ArrayList<Order> orders = pickupOrders.getResult();
                       // A non-empty result replaces the list contents; a null or empty one
                       // empties the list, so the previous orders are not left showing.
                       if (orders != null && !orders.isEmpty()) {
                          dataList.clear();
                          dataList.addAll(orders);
                          adapter.notifyDataSetChanged();
                       } else {
                          dataList.clear();
                          adapter.notifyDataSetChanged();
                       }
                    } else {
                       // Shows the server's message for a rejected status; the list keeps what it
                       // last showed.
                       Toast.makeText(getActivity(), pickupOrders.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                 }
              }).setErrorListener(new DefaultVolleyErrorListener() {
         @Override
         public void onErrorResponse(VolleyError volleyError) {
            dismissDialog();
            // The dialog is closed before the default error handling runs.
            super.onErrorResponse(volleyError);
         }
      });
      MyVolley.addtoRequestQueue(builder.build(PickupOrders.class), TAG);
   }

   @Override
   public void onStop() {
      super.onStop();
      // Matches the TAG used when queuing in PickUp. A cancelled request runs no callback, so its
      // dialog is closed here; onResume shows a new one with the next load.
      MyVolley.cancelPendingRequests(TAG);
      dismissDialog();
   }
}
