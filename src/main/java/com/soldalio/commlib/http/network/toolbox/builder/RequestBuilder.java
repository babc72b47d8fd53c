/*
 * Collects request settings through chained setters and turns them into a JsonRequest in build().
 * Each setter stores its value and returns the builder, and any field never set reaches
 * JsonRequest as null, or as 0 for method. Device info is generated anew on each build() call.
 */
package com.soldalio.commlib.http.network.toolbox.builder;

import com.android.volley.Request;
import com.android.volley.Response;
import com.soldalio.commlib.http.network.toolbox.BaseResponse;
import com.soldalio.commlib.http.network.toolbox.requests.BaseRequest;
import com.soldalio.commlib.http.network.toolbox.requests.JsonRequest;
import com.soldalio.commlib.http.utils.ApiStringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * RequestBuilder
 * 
 */
public class RequestBuilder<T extends BaseResponse> {

	private int method;
	private String host;
	private String apiVersion;
	private String methodUrl;
	private Map<String, String> params;
	private Class<BaseRequest> listener;
	private Response.ErrorListener errorListener;
	private Response.Listener<T> successListener;
	private String deviceInfo;

	/**
	 * Only the method path is set here; method stays 0, which is Volley's Request.Method.GET,
	 * unless setMethod is called.
	 */
	public RequestBuilder(String methodUrl) {
		this.methodUrl = methodUrl;
	}

	public Request<T> build(Class<T> responseClass) {
		deviceInfo = ApiStringUtil.generateDeviceInfoStr();
		JsonRequest<T> jsonRequest = new JsonRequest<T>(method, host, methodUrl,
				apiVersion, params, deviceInfo, errorListener);
		jsonRequest.setResponseClass(responseClass);
		jsonRequest.setSuccessListener(successListener);
		return jsonRequest;
	}

	public RequestBuilder<T> setMethod(int method) {
		this.method = method;
		return this;
	}

	public RequestBuilder<T> setHost(String host) {
		this.host = host;
		return this;
	}

	public RequestBuilder<T> setMethodUrl(String methodUrl) {
		this.methodUrl = methodUrl;
		return this;
	}

	public RequestBuilder<T> addParam(String key, Object value) {
		if (params == null) {
			params = new HashMap<String, String>();
		}
		// Each value is stored as its toString(), e.g. addParam("limit", 20) stores "20"; a
		// repeated key overwrites the earlier value, and a null value throws NullPointerException.
		params.put(key, value.toString());
		return this;
	}

	public RequestBuilder<T> setParams(Map<String, String> params) {
		// Replaces the whole map and drops earlier addParam entries; the caller's map is kept by
		// reference, so later addParam calls write into that map.
		this.params = params;
		return this;
	}
	
	public RequestBuilder<T> setApiVersion(String apiVersion) {
		this.apiVersion = apiVersion;
		return this;
	}

	public RequestBuilder setListener(Class<BaseRequest> listener) {
		this.listener = listener;
		return this;
	}

	public RequestBuilder<T> setErrorListener(
			Response.ErrorListener errorListener) {
		this.errorListener = errorListener;
		return this;
	}
	
	public RequestBuilder<T> setSuccessListener(
			Response.Listener<T> successListener) {
		this.successListener = successListener;
		return this;
	}
	
	
}
