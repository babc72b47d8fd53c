package com.soldalio.commlib.http.network.toolbox.errors;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.soldalio.android.commlib.R;

public class VolleyErrorHelper {

    /**
     * The message to show for a Volley error: no_internet when the network failed (NoConnectionError
     * is a NetworkError), generic_server_down when the server failed, refused or timed out, and
     * generic_error for anything else, a null error included.
     */
    public static String getMessage(Object error, Context context) {
        if (error instanceof TimeoutError || error instanceof ServerError || error instanceof AuthFailureError) {
            return context.getString(R.string.generic_server_down);
        } else if (error instanceof NetworkError) {
            return context.getString(R.string.no_internet);
        }
        return context.getString(R.string.generic_error);
    }
}
