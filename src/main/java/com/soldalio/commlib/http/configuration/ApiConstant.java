/*
 * Holds the server settings and request parameter key names for the HTTP code. Every field is
 * public static and not final, so any class can reassign the host, the version or the debug flag
 * at runtime.
 */
package com.soldalio.commlib.http.configuration;

import com.android.volley.Request;

/**
 * 服务器API常量
 * 
 */
public class ApiConstant {

	// 服务器接口地址
	public static String API_HOST = "http://api.example/api/";
	public static String API_VERSION = "v1";
	/**
	 * Volley's POST method constant.
	 */
	public static int API_DEFAULT_METHOD = Request.Method.POST;

	// debug 是否是调试状态
	public static boolean debug = false;
	// APP_ID与APP_KEY
	public static String VALUE_APP_ID = "0";
	public static String VALUE_APP_KEY = "YOUR_APP_KEY";

	// 接口参数KEY常量
	public static String KEY_NONCE = "nonce";
	/**
	 * Key names only; the values are supplied by the code that builds each request.
	 */
	public static String KEY_APP_ID = "app_id";
	public static String KEY_TIMESTAMP = "timestamp";
	public static String KEY_USER_LAT = "user_lat";
	public static String KEY_USER_LNG = "user_lng";
	public static String KEY_LIMIT = "limit";
	public static String KEY_TOKEN = "token";
	public static String KEY_SIGNATURE = "signature";
	public static String KEY_DEBUG = "debug";

}
