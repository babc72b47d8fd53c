/*
 * Starts a phone call to a given number, or passes a message to ConstantsUtils.simpleToast when
 * there is none.
 */
package com.soldalio.courier.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class Tools {

    /**
     * 拨打电话。ACTION_CALL 直接拨出，需要 CALL_PHONE 权限
     */
    public static void makeCall(Context context, String phone) {
        // A null or empty number stops here.
        if (TextUtils.isEmpty(phone)) {
            ConstantsUtils.simpleToast(context, "暂无电话号码");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK, or
        // startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
