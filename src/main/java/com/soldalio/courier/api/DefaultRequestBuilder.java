/*
 * Sets up a RequestBuilder with the library's host, version and default HTTP method, plus the
 * app-wide error listener. Every request also gets timestamp, app id and nonce parameters. The
 * varargs constructor fills path placeholders first, then hands the finished path to the
 * single-argument constructor.
 */
package com.soldalio.courier.api;

import com.soldalio.commlib.http.configuration.ApiConstant;
import com.soldalio.commlib.http.network.toolbox.BaseResponse;
import com.soldalio.commlib.http.network.toolbox.builder.RequestBuilder;
import com.soldalio.commlib.http.utils.MathUtil;
import com.soldalio.courier.ApiConfig;

import java.util.HashMap;

/**
 * 使用配置参数:
 * {@link ApiConstant#API_HOST}
 * {@link ApiConstant#API_VERSION}
 */
public class DefaultRequestBuilder<T extends BaseResponse> extends RequestBuilder<T> {

	public DefaultRequestBuilder(String methodUrl) {
		super(methodUrl);
		setApiVersion(ApiConstant.API_VERSION);
		setHost(ApiConstant.API_HOST);
		setMethod(ApiConstant.API_DEFAULT_METHOD);
        setErrorListener(ApiConfig.API_ERROR_LISTENER);
        HashMap<String, String> defaultParams = new HashMap<>();
        // Timestamp in milliseconds and a random nonce drawn between 0 and Integer.MAX_VALUE, both
        // sent as decimal strings.
        defaultParams.put(ApiConstant.KEY_TIMESTAMP, System.currentTimeMillis()+"");
        defaultParams.put(ApiConstant.KEY_APP_ID, ApiConstant.VALUE_APP_ID);
        defaultParams.put(ApiConstant.KEY_NONCE, MathUtil.getRandomInteger(0, Integer.MAX_VALUE)+"");
		setParams(defaultParams);
	}

	/**
	 * Placeholders must be filled before this() runs, because the path is fixed once the
	 * superclass constructor receives it.
	 */
	public DefaultRequestBuilder(String methodUrl, String... params) {
		this(getRealMethod(methodUrl, params));
	}

	// 依次用参数替换地址中的 {xxx} 占位符
	private static String getRealMethod(String methodUrl, String... params) {
		String realMethodUrl = methodUrl;
        for (String param : params) {
            // Each pass replaces only the leftmost remaining {…}, so
            // "/couriers/{user_id}/funds/{fund_id}/logs" with "5", "9" gives
            // "/couriers/5/funds/9/logs". Extra params do nothing, and missing ones leave
            // placeholders in place. A '$' or '\' in a param is read as replacement syntax.
            realMethodUrl = realMethodUrl.replaceFirst("\\{[^}]*\\}", param);
        }
		return realMethodUrl;
	}
}
