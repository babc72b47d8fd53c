package com.soldalio.courier.Utils;

import android.content.Context;
import android.widget.Toast;

public class ConstantsUtils {
    static Toast mToast;

    public static void simpleToast(Context context, String msg){
        // A null context shows nothing.
        if(context!=null){
            // One shared toast is reused, so a new message replaces the visible one instead of
            // queueing behind it.
            if(mToast==null){
                // The application context, since the shared toast outlives the caller's activity.
                mToast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
            }else{
                mToast.setText(msg);
            }
            mToast.show();
        }

    }
}
