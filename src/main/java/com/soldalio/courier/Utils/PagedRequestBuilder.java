/*
 * Adds nothing to DefaultRequestBuilder. Both constructors pass straight through, so placeholder
 * filling and the default signed parameters come from there.
 */
package com.soldalio.courier.Utils;

import com.soldalio.courier.api.DefaultRequestBuilder;

public class PagedRequestBuilder extends DefaultRequestBuilder {

	public PagedRequestBuilder(String methodUrl) {
		super(methodUrl);
	}

	public PagedRequestBuilder(String methodUrl, String... params) {
		super(methodUrl, params);
	}
}
