/*
 * Typed with a String payload, so any numeric use of the count needs parsing.
 */
package com.soldalio.courier.api.response;

import com.soldalio.commlib.http.network.toolbox.BaseResponse;

public class OrderCountResponse extends BaseResponse<String> {

}
