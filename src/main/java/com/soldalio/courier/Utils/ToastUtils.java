/*
 * Sends every message to Toaster.showLong. The resource-id and response overloads first resolve
 * the text, then call the String overload, and do nothing at all when the activity is null.
 */
package com.soldalio.courier.Utils;

import android.app.Activity;
import android.text.TextUtils;

import com.soldalio.commlib.http.network.toolbox.BaseResponse;

public class ToastUtils {

    public static void show(Activity activity, String message) {
        Toaster.showLong(activity, message);
    }

    /**
     * Turns the resource id into a string using the activity, so a null activity must be skipped
     * before getString is reached.
     */
    public static void show(Activity activity, int resId) {
        if (activity != null) {
            show(activity, activity.getString(resId));
        }
    }

    /**
     * 显示返回信息，信息为空时显示默认信息
     * @param activity
     * @param baseResponse
     * @param defaultMessage
     */
    public static void show(Activity activity, BaseResponse baseResponse, int defaultMessage) {
        if (activity != null) {
            String message = null;
            if (baseResponse != null) {
                message = baseResponse.getMessage();
            }
            // A null response or a null or empty server message falls back to the string resource,
            // so the user always sees some text.
            if (TextUtils.isEmpty(message)) {
                message = activity.getString(defaultMessage);
            }
            show(activity, message);
        }
    }
}
