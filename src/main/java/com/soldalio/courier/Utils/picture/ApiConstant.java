/*
 * Static settings for building signed API URLs: host and version, the app id and key, and the
 * query parameter names. All fields are mutable and not final, so they can be reassigned at
 * runtime.
 */
package com.soldalio.courier.Utils.picture;

/**
 * Api&API_VERSION;的相关常量
 */
public class ApiConstant {

	public static String API_HOST = "http://api.courier.example/api/";

	public static String API_VERSION = "v1";

	public static boolean debug = false;

	public static  String VALUE_APP_ID =  "0";
	/**
	 * ApiSigUtil uses this value as the HMAC-SHA1 key when signing parameters.
	 */
	public static  String VALUE_APP_KEY =  "YOUR_APP_KEY";

    public static  String KEY_NONCE =  "nonce";
    public static  String KEY_APP_ID =  "app_id";
    public static  String KEY_TIMESTAMP =  "timestamp";

    public static  String KEY_USER_LAT =  "user_lat";
    public static  String KEY_USER_LNG =  "user_lng";

    public static  String KEY_LIMIT =  "limit";

    public static  String KEY_TOKEN =  "token";

    /**
     * Name of the query parameter that ApiSigUtil appends to carry the computed signature.
     */
    public static  String KEY_SIGNATURE =  "signature";

    public static String KEY_DEBUG = "debug";

}
