/*
 * Volley request base whose URL ApiSigUtil builds and signs from the host, version, method path,
 * params and device info string. The params go out as a form body and the device info as the
 * User-Agent header, and GET requests get one retry. Parsing returns null here and is left to
 * subclasses such as JsonRequest. Delivery hands the parsed value to the success listener, so
 * setSuccessListener must be called before a response can be delivered.
 */
package com.soldalio.commlib.http.network.toolbox.requests;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.soldalio.commlib.http.sig.ApiSigUtil;
import com.soldalio.commlib.http.utils.ApiStringUtil;
import com.soldalio.commlib.http.utils.DevUtil;

import java.util.HashMap;
import java.util.Map;

public class BaseRequest<T> extends Request<T> {

    private Response.Listener<T> successListener;

    /**
     * Timeout in milliseconds (15000) for the first attempt of every method.
     */
    public final int timeOutTime = 1000 * 15;
    Map<String, String> mParams;
    /**
     * The same string is signed as the "useragent" param and sent as the User-Agent header.
     */
    String deviceInfo;

    public BaseRequest(int method, String hostUrl, String methodUrl, String apiVersion, Map<String, String> mParams, String deviceInfo, Response.ErrorListener errorListener) {
        // The signed URL is fixed here, once. For a GET in debug mode, ApiSigUtil also puts the
        // debug flag into this same map, which the field below keeps by reference.
        super(method, ApiSigUtil.getEncryptedUrlWithDeviceInfo(method, hostUrl, methodUrl, apiVersion, mParams,deviceInfo), errorListener);
        this.mParams = mParams;
        this.deviceInfo = deviceInfo;
        DevUtil.v("ds_api","创建Volley请求URL："+ApiSigUtil.getEncryptedUrlWithDeviceInfo(method,hostUrl,methodUrl,apiVersion,mParams,deviceInfo));
        DevUtil.v("ds_api","创建Volley请求Params："+ ApiStringUtil.generateUrlByParams(mParams,deviceInfo));
        DevUtil.v("ds_api","创建Volley请求方法是："+ ApiStringUtil.getMethodDesc(method));

    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // 返回 Request 的 post body内容
        String body = ApiStringUtil.generateUrlByParams(mParams);
        // The body holds the sorted params, their values URL-encoded, without "useragent". A null
        // or empty map gives a null body.
        return body == null ? null : body.getBytes();
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<>();
        headers.put("User-Agent", deviceInfo);
        DevUtil.i("ds_api","创建Volley请求的User-Agent:"+deviceInfo);
        return headers;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        return null;
    }

    @Override
    protected void deliverResponse(T result) {
        // deliverResponse calls the listener directly, so a request whose listener was never set
        // throws NullPointerException here.
        successListener.onResponse(result);
    }

    @Override
    public RetryPolicy getRetryPolicy() {
        RetryPolicy retryPolicy;

        // GET requests are retried once, all other methods are not retried
        if (this.getMethod() == Method.GET) {
            // DefaultRetryPolicy adds timeout × backoff to the timeout on each retry, so with 1f
            // the single GET retry waits 15000 + 15000 = 30000 ms.
            retryPolicy = new DefaultRetryPolicy(timeOutTime, 1, 1f);
        } else {
            retryPolicy = new DefaultRetryPolicy(timeOutTime, 0, 1f);
        }
        setRetryPolicy(retryPolicy);
        return retryPolicy;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // 返回Request 的 post 参数列表
        return super.getParams();
    }

    public Response.Listener<T> getSuccessListener() {
        return successListener;
    }

    public void setSuccessListener(Response.Listener<T> successListener) {
        this.successListener = successListener;
    }
}
