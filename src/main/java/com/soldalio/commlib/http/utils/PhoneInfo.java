package com.soldalio.commlib.http.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

/**
 * Device and app facts that ApiStringUtil.generateDeviceInfoStr puts in the User-Agent, which is
 * both signed and sent as a header. initialize must run before the first request.
 */
public class PhoneInfo {

    public static String AppName;
    public static String VersionName;
    public static String OSVer;
    public static String Model;
    /**
     * Android no longer gives apps the Bluetooth and Wi-Fi MAC addresses or the IMEI, so these
     * three stay empty.
     */
    public static String BTMacId = "";
    public static String MacId = "";
    public static String DeviceID = "";
    public static String UniqueDeviceID;
    /**
     * The active network's type name, e.g. WIFI or MOBILE, or NONE. Refreshed by refreshValues.
     */
    public static String NetType;
    /**
     * "true" when the GPS provider is on. Refreshed by refreshValues.
     */
    public static String GPS;
    public static String UmengChannel;

    public static void initialize(Context context, String channel) {
        UmengChannel = channel;
        // The package name, not the label: a header only carries ISO-8859-1, and the label is not.
        AppName = context.getPackageName();
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            VersionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        OSVer = Build.VERSION.RELEASE;
        Model = Build.MODEL;
        UniqueDeviceID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        refreshValues(context);
    }

    /**
     * Reads again the values that change while the app runs: network type and GPS state.
     */
    public static void refreshValues(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        NetType = networkInfo != null ? networkInfo.getTypeName() : "NONE";
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        GPS = String.valueOf(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER));
    }
}
