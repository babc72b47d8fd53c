/*
 * Keeps the logged-in account's id, token, ID-card status and fund id in the private preferences
 * file named by SPKeys.USER_INFO, and copies them into static values on MyApplication.
 * onLoginSuccess writes both places. onOpenApp refills the in-memory copy from the file. logOut
 * clears the file, opens the login screen in a new task and shows a toast. onLogOut only clears
 * the file and does not reset the MyApplication values.
 */
package com.soldalio.courier.controller;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.soldalio.commlib.http.utils.DevUtil;
import com.soldalio.courier.Activity.Index.LoginActivity;
import com.soldalio.courier.Activity.Index.MainActivity;
import com.soldalio.courier.Application.MyApplication;
import com.soldalio.courier.Constants.SPKeys;
import com.soldalio.courier.Utils.ConstantsUtils;
import com.soldalio.courier.api.response.UserInfo;

public class UserAccountController {
    /**
     * 账号登录成功后保存信息
     */
    public static void onLoginSuccess(UserInfo userInfo) {
        SharedPreferences sp = MyApplication.getInstance().getSharedPreferences(SPKeys.USER_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(SPKeys.ID, userInfo.getId());
        editor.putString(SPKeys.TOKEN, userInfo.getToken());
        editor.putString(SPKeys.STATUS, userInfo.getIdcard_status());
        editor.putInt(SPKeys.FUND_ID, userInfo.getFund_id());
        // apply writes to disk asynchronously, so the MyApplication setters below run without
        // waiting for the write.
        editor.apply();

        MyApplication.setStatus(userInfo.getIdcard_status());
        // The id is saved as an int but held in memory as a string, so 42 becomes "42".
        MyApplication.setId(userInfo.getId() + "");
        MyApplication.setToken(userInfo.getToken());
        MyApplication.setFundId(userInfo.getFund_id());
    }

    /**
     * 打开应用时读取已保存的账号信息
     */
    public static void onOpenApp() {
        SharedPreferences share = MyApplication.getInstance().getSharedPreferences(SPKeys.USER_INFO, Context.MODE_PRIVATE);
        String token = share.getString(SPKeys.TOKEN, null);
        MyApplication.setToken(token);
        // With nothing saved, as on first run or after onLogOut, the values read back are token
        // null, id "0", status null and fund id 0.
        int id = share.getInt(SPKeys.ID, 0);
        MyApplication.setId(id + "");
        String status = share.getString(SPKeys.STATUS, null);
        MyApplication.setStatus(status);
        int fundId = share.getInt(SPKeys.FUND_ID, 0);
        MyApplication.setFundId(fundId);
    }

    public static void logOut(Context context) {
        // Uses the fixed default message about the account being logged in elsewhere.
        logOut(context,"你的账号已在其他地方登录");
    }
    public static void logOut(Context context,String message) {
        // Saved data is cleared before the login screen starts.
        onLogOut();
        Intent mIntent = new Intent(context, LoginActivity.class);
        // NEW_TASK allows starting from a non-activity context, and CLEAR_TASK drops the existing
        // back stack, so Back cannot return to logged-in screens.
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // 低版本系统上手动关闭主界面
        if (!DevUtil.hasAPILevel14()) {
            if (MainActivity.getIntance()!=null){
                MainActivity.getIntance().finish();
            }
        }
        context.startActivity(mIntent);
        ConstantsUtils.simpleToast(MyApplication.getInstance(),message);
    }

    public static void onLogOut(){
        SharedPreferences share = MyApplication.getInstance().getSharedPreferences(SPKeys.USER_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = share.edit();
        // clear removes every key in this file, not only the four keys written at login.
        editor.clear().apply();

    }

}
