/*
 * Exposes one mutable static Volley error listener, initialised to DefaultVolleyErrorListener.
 */
package com.soldalio.courier;

import com.android.volley.Response;
import com.soldalio.courier.api.DefaultVolleyErrorListener;

public class ApiConfig {
	public static Response.ErrorListener API_ERROR_LISTENER = new DefaultVolleyErrorListener();

}
