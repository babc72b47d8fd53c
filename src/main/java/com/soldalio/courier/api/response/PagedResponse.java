/*
 * Generic list response, where V is the element type of the ArrayList payload.
 */
package com.soldalio.courier.api.response;

import com.soldalio.commlib.http.network.toolbox.BaseResponse;

import java.util.ArrayList;

public class PagedResponse<V> extends BaseResponse<ArrayList<V>> {
}
