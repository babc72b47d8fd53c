package com.soldalio.courier.Utils;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

public class Toaster {

    /**
     * A long toast. A null activity, or a null or empty message, shows nothing.
     */
    public static void showLong(Activity activity, String message) {
        if (activity != null && !TextUtils.isEmpty(message)) {
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        }
    }
}
