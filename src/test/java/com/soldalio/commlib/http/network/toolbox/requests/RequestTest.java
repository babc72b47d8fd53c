/*
 * Robolectric tests of the shared request layer, driven through the courier's request builder.
 * They check how a GET is signed and its URL built, how a POST body is formed, that parameter
 * values survive encoding, that a reply without a charset is read as UTF-8, that debug logging
 * accepts a null, and which message each kind of network failure gets. Requests are only built and
 * inspected here, never queued.
 */
package com.soldalio.commlib.http.network.toolbox.requests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.soldalio.commlib.http.configuration.ApiConstant;
import com.soldalio.commlib.http.network.toolbox.BaseResponse;
import com.soldalio.commlib.http.network.toolbox.errors.VolleyErrorHelper;
import com.soldalio.commlib.http.sig.DigestUtil;
import com.soldalio.commlib.http.utils.DevUtil;
import com.soldalio.courier.R;
import com.soldalio.courier.api.DefaultRequestBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class RequestTest {

    private static BaseRequest<?> build(int method) {
        return build(method, "PICKUP");
    }

    private static BaseRequest<?> build(int method, String status) {
        // API_HOST is a global static, so it is set again on each build, and the expected URLs
        // below start from this host whatever another test left there.
        ApiConstant.API_HOST = "http://127.0.0.1:1/api/";
        // The two values fill the path's placeholders in order, giving
        // /couriers/7/orders/42/finish.
        DefaultRequestBuilder<BaseResponse> builder = new DefaultRequestBuilder<BaseResponse>(
                "/couriers/{user_id}/orders/{order_id}/finish", "7", "42");
        builder.setMethod(method).addParam("status", status);
        return (BaseRequest<?>) builder.build(BaseResponse.class);
    }

    /** The pairs of a query or form body, each value URL-decoded as a server reads it. */
    private static Map<String, String> readPairs(String text) throws Exception {
        Map<String, String> pairs = new TreeMap<>();
        // Each pair must contain '='. Only the value is URL-decoded; the key is kept as it is.
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            pairs.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return pairs;
    }

    /** The path's placeholders are filled, the default params are sent and the signature covers them with useragent. */
    @Test
    public void getRequestIsSignedOverSortedParamsWithUserAgent() throws Exception {
        BaseRequest<?> request = build(Request.Method.GET);
        String url = request.getUrl();
        // The builder inserts v1 after the host and puts the signature first in the query.
        assertTrue(url, url.startsWith("http://127.0.0.1:1/api/v1/couriers/7/orders/42/finish?signature="));

        Map<String, String> params = new TreeMap<>(request.mParams);
        assertEquals("PICKUP", params.get("status"));
        assertEquals(ApiConstant.VALUE_APP_ID, params.get("app_id"));
        assertTrue(params.containsKey("nonce") && params.containsKey("timestamp"));

        // The expected query lists the four params in key order: app_id, nonce, status, timestamp.
        String query = "app_id=" + params.get("app_id") + "&nonce=" + params.get("nonce")
                + "&status=PICKUP&timestamp=" + params.get("timestamp");
        String userAgent = request.getHeaders().get("User-Agent");
        // The signature is an HMAC-SHA1 over that sorted query with the User-Agent header appended
        // as a useragent pair, keyed by the app key. The useragent pair itself does not appear in
        // the URL.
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

    /** Ordinary text with &, =, +, a space and a bare % reaches the server as typed, in the URL and in the body. */
    @Test
    public void paramValuesAreSentAsTyped() throws Exception {
        // Sent raw, this value would break every step of reading it back. The & would split off a
        // second pair, the = would start a value, the + would decode to a space, and the lone %
        // would make URLDecoder throw. Matching pairs therefore show that the request
        // percent-encodes each value.
        String text = "A&B=1+2 100%";
        BaseRequest<?> get = build(Request.Method.GET, text);
        Map<String, String> query = readPairs(get.getUrl().substring(get.getUrl().indexOf('?') + 1));
        // The signature is added to the URL but is not one of mParams, so it is dropped before
        // comparing.
        query.remove(ApiConstant.KEY_SIGNATURE);
        assertEquals(new TreeMap<>(get.mParams), query);

        BaseRequest<?> post = build(Request.Method.POST, text);
        assertEquals(new TreeMap<>(post.mParams), readPairs(new String(post.getBody(), StandardCharsets.UTF_8)));
        assertEquals(text, post.mParams.get("status"));
    }

    /** A UTF-8 reply whose Content-Type names no charset keeps its Chinese text. */
    @Test
    public void replyWithoutCharsetIsReadAsUtf8() {
        JsonRequest<BaseResponse> request = (JsonRequest<BaseResponse>) build(Request.Method.GET);
        // Each of the two Chinese characters is three bytes in UTF-8. Read as ISO-8859-1, Volley's
        // default when no charset is named, they would become six unrelated characters.
        byte[] body = "{\"status\":true,\"message\":\"成功\"}".getBytes(StandardCharsets.UTF_8);
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        Response<BaseResponse> response = request.parseNetworkResponse(new NetworkResponse(200, body, headers, false));
        assertEquals("成功", response.result.getMessage());
    }

    /** A debug log of one null argument prints "null" instead of throwing. */
    @Test
    public void singleNullArgumentIsLogged() {
        Context context = RuntimeEnvironment.getApplication();
        DevUtil.initialize(context, true, 0, 0);
        try {
            DevUtil.v("test", (Object) null);
        } finally {
            // The logging setup is restored in finally, so later tests run with the default setup
            // even if the call throws.
            DevUtil.initialize(context);
        }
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
