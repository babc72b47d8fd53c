/*
 * Keeps one static Volley request queue for the whole process. init must run before any
 * addtoRequestQueue call, or getRequestQueue throws IllegalStateException; the cancel methods do
 * nothing until init has run.
 */
package com.soldalio.commlib.http.network.toolbox;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.soldalio.commlib.http.utils.DevUtil;

public class MyVolley {

	private static final String TAG="MyVolley";

	private static RequestQueue mRequestQueue;

	public static void init(Context context) {
		// A second call replaces the queue, and requests still in the old queue can no longer be
		// reached by the cancel methods.
		mRequestQueue = Volley.newRequestQueue(context);
	}

	private static RequestQueue getRequestQueue() {
		if (mRequestQueue != null) {
			return mRequestQueue;
		} else {
			throw new IllegalStateException("Volley not initialized");
		}
	}

	public static <T> void addtoRequestQueue(Request<T> req, String tag) {
		// A null or empty tag falls back to TAG, so cancelAllPendingRequests also cancels these
		// requests.
		req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
		getRequestQueue().add(req);
	}

	public static <T> void addtoRequestQueue(Request<T> req) {
		DevUtil.v("volley","开始请求URL:"+req.getUrl());
		DevUtil.v("volley","开始请求URL的Params:"+req.getUrl());
		req.setTag(TAG);
		getRequestQueue().add(req);
	}

	public static void cancelPendingRequests(Object tag) {
		if (mRequestQueue!= null) {
			mRequestQueue.cancelAll(tag);
		}
	}

	/**
	 * Cancels only requests tagged TAG; requests given their own tag need cancelPendingRequests.
	 */
	public static void cancelAllPendingRequests() {
		if (mRequestQueue!= null) {
			mRequestQueue.cancelAll(TAG);
		}
	}

}
