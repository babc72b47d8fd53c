/*
 * Turns any Volley error into readable text via VolleyErrorHelper and shows it as a short toast.
 * The application context is used, so this works with no activity on screen.
 */
package com.soldalio.courier.api;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.soldalio.commlib.http.network.toolbox.errors.VolleyErrorHelper;
import com.soldalio.courier.Application.MyApplication;

public class DefaultVolleyErrorListener implements Response.ErrorListener {


    @Override
    public void onErrorResponse(VolleyError volleyError) {
        String errorMessage = VolleyErrorHelper.getMessage(volleyError, MyApplication.getInstance());

        Toast.makeText(MyApplication.getInstance(), errorMessage, Toast.LENGTH_SHORT).show();
    }
}
