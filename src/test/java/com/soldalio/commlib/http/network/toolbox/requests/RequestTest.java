package com.soldalio.commlib.http.network.toolbox.requests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.TimeoutError;
import com.soldalio.commlib.http.configuration.ApiConstant;
import com.soldalio.commlib.http.network.toolbox.BaseResponse;
import com.soldalio.commlib.http.network.toolbox.errors.VolleyErrorHelper;
import com.soldalio.commlib.http.sig.DigestUtil;
import com.soldalio.courier.R;
import com.soldalio.courier.api.DefaultRequestBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class RequestTest {

    private static BaseRequest<?> build(int method) {
        ApiConstant.API_HOST = "http://127.0.0.1:1/api/";
        DefaultRequestBuilder<BaseResponse> builder = new DefaultRequestBuilder<BaseResponse>(
                "/couriers/{user_id}/orders/{order_id}/finish", "7", "42");
        builder.setMethod(method).addParam("status", "PICKUP");
        return (BaseRequest<?>) builder.build(BaseResponse.class);
    }

    /** The path's placeholders are filled, the default params are sent and the signature covers them with useragent. */
    @Test
    public void getRequestIsSignedOverSortedParamsWithUserAgent() throws Exception {
        BaseRequest<?> request = build(Request.Method.GET);
        String url = request.getUrl();
        assertTrue(url, url.startsWith("http://127.0.0.1:1/api/v1/couriers/7/orders/42/finish?signature="));

        Map<String, String> params = new TreeMap<>(request.mParams);
        assertEquals("PICKUP", params.get("status"));
        assertEquals(ApiConstant.VALUE_APP_ID, params.get("app_id"));
        assertTrue(params.containsKey("nonce") && params.containsKey("timestamp"));

        String query = "app_id=" + params.get("app_id") + "&nonce=" + params.get("nonce")
                + "&status=PICKUP&timestamp=" + params.get("timestamp");
        String userAgent = request.getHeaders().get("User-Agent");
        String signature = DigestUtil.hmacSHA1(query + "&useragent=" + userAgent, ApiConstant.VALUE_APP_KEY);
        assertEquals("http://127.0.0.1:1/api/v1/couriers/7/orders/42/finish?signature=" + signature + "&" + query, url);
    }

    /** A POST keeps its params out of the URL and sends them, sorted and without useragent, as the body. */
    @Test
    public void postRequestSendsSortedParamsAsBody() throws Exception {
        BaseRequest<?> request = build(Request.Method.POST);
        Map<String, String> params = new TreeMap<>(request.mParams);
        assertFalse(request.getUrl().contains("status="));
        assertEquals("app_id=" + params.get("app_id") + "&nonce=" + params.get("nonce")
                        + "&status=PICKUP&timestamp=" + params.get("timestamp"),
                new String(request.getBody(), StandardCharsets.UTF_8));
    }

    /** Each kind of failure gets its own message. */
    @Test
    public void errorMessagesByKind() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(context.getString(R.string.no_internet), VolleyErrorHelper.getMessage(new NoConnectionError(), context));
        assertEquals(context.getString(R.string.generic_server_down), VolleyErrorHelper.getMessage(new TimeoutError(), context));
        assertEquals(context.getString(R.string.generic_error), VolleyErrorHelper.getMessage(new ParseError(), context));
    }
}
