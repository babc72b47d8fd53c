/*
 * Volley request that decodes the response bytes as text and maps the JSON onto the configured
 * response class with fastjson. It attaches cache headers parsed from the same response.
 * responseClass must be set through setResponseClass before the response arrives, since parsing
 * reads it.
 */
package com.soldalio.commlib.http.network.toolbox.requests;

import com.alibaba.fastjson.JSON;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.soldalio.commlib.http.utils.DevUtil;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * 请求结果 用 FastJson转换成配置的实体
 */
public class JsonRequest<BaseResponse> extends BaseRequest<BaseResponse> {
    private Class<BaseResponse> responseClass;
    /**
     * Nothing here changes this, so every response body is passed to DevUtil.v, which prints only
     * on a debug build signed with an allowed key.
     */
    private boolean showApiRequestLog = true;

    public JsonRequest(int method, String hostUrl, String methodUrl, String apiVersion, Map<String, String> mParams, String deviceInfo, Response.ErrorListener errorListener) {
        super(method, hostUrl, methodUrl, apiVersion, mParams, deviceInfo, errorListener);

    }

    @Override
    protected Response<BaseResponse> parseNetworkResponse(NetworkResponse response) {
        // Stays null, and is returned as null, when the charset named in the headers is not
        // supported.
        Response<BaseResponse> result = null;
        try {
            // JSON is read as UTF-8 when Content-Type names no charset.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));

            if (showApiRequestLog) {
                DevUtil.v("volley", getUrl() + "的请求结果是：\n" + jsonString);
            }

            //把获取到的json字符串,转换成对应的实体
            result = Response.success(JSON.parseObject(jsonString, responseClass), HttpHeaderParser.parseCacheHeaders(response));

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    public Class<BaseResponse> getResponseClass() {
        return responseClass;
    }

    public void setResponseClass(Class<BaseResponse> responseClass) {
        this.responseClass = responseClass;
    }
}
