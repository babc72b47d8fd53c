/*
 * Turns parameter maps into "key=value&..." strings in sorted key order and names Volley method
 * constants. It also assembles the device info string from PhoneInfo fields. One
 * generateUrlByParams encodes each value and is used for query strings and bodies. The other adds
 * "useragent" and URL-decodes the whole string, giving the text that ApiSigUtil signs.
 */
package com.soldalio.commlib.http.utils;

import android.net.Uri;

import com.android.volley.Request;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;
import java.util.TreeMap;

public class ApiStringUtil {


    /**
     * 根据传递进来的Map 生成 将Map转换后的字符串
     *
     * @return
     */
    public static String generateUrlByParams(Map<String, String> mParams) {
        String mmParamsStr = null;

        // Null or empty input returns null. Keys sort in natural String order, so a null key
        // throws. Values are URL-encoded: for example {b=2, a="x&y"} gives "a=x%26y&b=2".
        if (mParams != null && !mParams.isEmpty()) {
            // Copying into a TreeMap sorts the keys and leaves the caller's map untouched.
            TreeMap<String, String> treeMapParams = new TreeMap<>(mParams);

            StringBuilder b = new StringBuilder();

            //拼接  字符串
            for (Map.Entry<String, String> entry : treeMapParams.entrySet()) {

                b.append(entry.getKey())
                        .append("=")
                        .append(Uri.encode(entry.getValue()))
                        .append("&");
            }
            // Drops the trailing "&". The map is non-empty here, so at least one "&" exists.
            b.deleteCharAt(b.length() - 1);

            mmParamsStr = b.toString();
        }


        return mmParamsStr;
    }

    /**
     * 约定method常量含义:0,1,2,3,...
     * @param method
     * @return
     */
    public static String getMethodDesc(int method) {
        // Any other value, such as -1, gives an empty string.
        String methodDesc = "";
        switch (method) {
            case Request.Method.GET:
                methodDesc = "GET";
                break;
            case Request.Method.POST:
                methodDesc = "POST";
                break;
            case Request.Method.PUT:
                methodDesc = "PUT";
                break;
            case Request.Method.DELETE:
                methodDesc = "DELETE";
                break;
            case Request.Method.HEAD:
                methodDesc = "HEAD";
                break;
            case Request.Method.OPTIONS:
                methodDesc = "OPTIONS";
                break;
            case Request.Method.TRACE:
                methodDesc = "TRACE";
                break;
            case Request.Method.PATCH:
                methodDesc = "PATCH";
                break;
        }

        return methodDesc;
    }

    /**
     * 使用设备说明获取参数
     * @param mParams
     * @param deviceInfo
     * @return
     */
    public static String generateUrlByParams(Map<String, String> mParams, String deviceInfo) {
        // Null or empty params give null even when deviceInfo is set, so "useragent" never stands
        // alone.
        String mmParamsStr = null;

        if (mParams != null && !mParams.isEmpty()) {
            TreeMap<String, String> treeMapParams = new TreeMap<>(mParams);

            // Replaces any caller "useragent" entry and sorts with the other keys. For example,
            // {b=2, a=1} with "App/1.0" gives "a=1&b=2&useragent=App/1.0"; a null deviceInfo
            // appears as "null".
            treeMapParams.put("useragent",deviceInfo);

            StringBuilder b = new StringBuilder();

            //拼接  字符串
            for (Map.Entry<String, String> entry : treeMapParams.entrySet()) {

                b.append(entry.getKey())
                        .append("=")
                        .append(entry.getValue())
                        .append("&");
            }
            b.deleteCharAt(b.length() - 1);

            try {
                // Values are joined raw, then decoded, so "x%26y" becomes "x&y" and "a+b" becomes
                // "a b".
                mmParamsStr = URLDecoder.decode(b.toString(), "UTF-8");
            } catch (IllegalArgumentException e) {
                // A "%" that starts no escape, as in "100%", leaves the string as written.
                mmParamsStr = b.toString();
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is a charset every Java platform must support, so this branch leaves the
                // result null only in principle.
                e.printStackTrace();
            }
        }


        return mmParamsStr;
    }

    /**
     * Builds "AppName/VersionName
     * (OS:...;Model:...;BT:...;UUID:...;WIFI:...;IMEI:...;NetType:...;GPS:...;PM:...)" from the
     * PhoneInfo fields as they are at the time of the call. A null field prints as "null".
     */
    public static String generateDeviceInfoStr() {
        return new StringBuilder()
                .append(PhoneInfo.AppName)
                .append("/")
                .append(PhoneInfo.VersionName)
                .append(" (OS:")
                .append(PhoneInfo.OSVer)
                .append(";Model:")
                .append(PhoneInfo.Model)
                .append(";BT:")
                .append(PhoneInfo.BTMacId)
                .append(";UUID:")
                .append(PhoneInfo.UniqueDeviceID)
                .append(";WIFI:")
                .append(PhoneInfo.MacId)
                .append(";IMEI:")
                .append(PhoneInfo.DeviceID)
                .append(";NetType:")
                .append(PhoneInfo.NetType)
                .append(";GPS:")
                .append(PhoneInfo.GPS)
                .append(";PM:")
                .append(PhoneInfo.UmengChannel)
                .append(")")
                .toString();
    }
}
