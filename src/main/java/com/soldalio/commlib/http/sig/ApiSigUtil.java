/*
 * Builds request URLs of the form host + version + methodUrl + "?" + KEY_SIGNATURE + "=" +
 * signature. The signature is the HMAC-SHA1 of the sorted parameter string, keyed with
 * ApiConstant.VALUE_APP_KEY. The variants differ in whether the signed string includes the device
 * info as "useragent" and whether a GET appends its encoded params to the query. When hashing
 * throws, the exception is only printed and the URL carries the text "null" as its signature.
 */
package com.soldalio.commlib.http.sig;

import android.util.Log;

import com.android.volley.Request;
import com.soldalio.commlib.http.configuration.ApiConstant;
import com.soldalio.commlib.http.utils.ApiStringUtil;

import java.util.Map;

/**
 * 注意:加密用的secret,是设置在ApiConstant中的VALUE_APP_KEY
 */

public class ApiSigUtil {

    /**
     * 将参数变成 url链接的样子
     *
     * @param host
     * @param methodUrl
     * @param mVersion
     * @param mmParams
     * @return
     */
    public static String getEncryptedUrl(String host, String methodUrl, String mVersion, Map<String, String> mmParams) {
        StringBuilder finalURL = new StringBuilder();

        String originalParams = ApiStringUtil.generateUrlByParams(mmParams);

        // Left null when hmacSHA1 throws; string concatenation then writes "null" into the URL.
        String encryptedString = null;
        try {
            encryptedString = DigestUtil.hmacSHA1(originalParams, ApiConstant.VALUE_APP_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }

        finalURL.append(host)
                .append(mVersion)
                .append(methodUrl)
                .append("?")
                .append(ApiConstant.KEY_SIGNATURE + "=" + encryptedString);

        return finalURL.toString();
    }

    /**
     * 加密增加手机信息
     * @param host
     * @param methodUrl
     * @param mVersion
     * @param mmParams
     * @param deviceInfoStr
     * @return
     */
    public static String getEncryptedUrlWithPhoneInfo(String host, String methodUrl, String mVersion, Map<String, String> mmParams,String deviceInfoStr) {
        StringBuilder finalURL = new StringBuilder();
        String encryptedString = null;
        try {

            String originalParams = ApiStringUtil.generateUrlByParams(mmParams,deviceInfoStr);
            // Android Log is written directly here, so, unlike DevUtil, no debug or signing-key
            // check applies.
            Log.i("volley","加密前签名"+originalParams);
            encryptedString = DigestUtil.hmacSHA1(originalParams, ApiConstant.VALUE_APP_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }

        finalURL.append(host)
                .append(mVersion)
                .append(methodUrl)
                .append("?")
                .append(ApiConstant.KEY_SIGNATURE + "=" + encryptedString);

        return finalURL.toString();
    }
    /**
     * Same as the first getEncryptedUrl, but for a GET the encoded params are also appended after
     * the signature.
     */
    public static String getEncryptedUrl(int httpMethod, String host, String methodUrl, String mVersion, Map<String, String> mmParams) {
        StringBuilder finalURL = new StringBuilder();

        String originalParams = ApiStringUtil.generateUrlByParams(mmParams);

        String encryptedString = null;
        try {
            encryptedString = DigestUtil.hmacSHA1(originalParams, ApiConstant.VALUE_APP_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }

        finalURL.append(host)
                .append(mVersion)
                .append(methodUrl)
                .append("?")
                .append(ApiConstant.KEY_SIGNATURE + "=" + encryptedString);
        // GET requests carry their parameters in the URL
        if (httpMethod == Request.Method.GET) {
            if (ApiConstant.debug) {
                // The flag goes into the caller's map after signing, so the signature does not
                // cover it and the key stays in the map after return.
                mmParams.put(ApiConstant.KEY_DEBUG, "1");
            }
            // tempStr holds the URL-encoded values. A null or empty map makes it null, and the URL
            // then ends in "&null".
            String tempStr = ApiStringUtil.generateUrlByParams(mmParams);
            finalURL.append("&" + tempStr);

        }

        return finalURL.toString();
    }
    /**
     * Example: host "h/", version "v1/", methodUrl "m", GET and params {a=1} give "h/v1/m?" +
     * KEY_SIGNATURE + "=" + signature + "&a=1". The signed string adds "useragent", but the query
     * does not carry it.
     */
    public static String getEncryptedUrlWithDeviceInfo(int httpMethod, String host, String methodUrl, String mVersion, Map<String, String> mmParams,String deviceInfoStr) {
        StringBuilder finalURL = new StringBuilder();

        String encryptedString = null;
        try {

            // Signs the decoded string with "useragent" merged in, not the encoded string that a
            // GET appends to the URL.
            String  originalParamsWithDeviceInfo = ApiStringUtil.generateUrlByParams(mmParams,deviceInfoStr);

            encryptedString = DigestUtil.hmacSHA1(originalParamsWithDeviceInfo, ApiConstant.VALUE_APP_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }

        finalURL.append(host)
                .append(mVersion)
                .append(methodUrl)
                .append("?")
                .append(ApiConstant.KEY_SIGNATURE + "=" + encryptedString);
        // GET requests carry their parameters in the URL
        if (httpMethod == Request.Method.GET) {
            if (ApiConstant.debug) {
                mmParams.put(ApiConstant.KEY_DEBUG, "1");
            }
            String tempStr = ApiStringUtil.generateUrlByParams(mmParams);
            finalURL.append("&" + tempStr);

        }

        return finalURL.toString();
    }
}
