/*
 * Response wrapping one OrderDetail payload, with no extra fields.
 */
package com.soldalio.courier.api.response;

import com.soldalio.commlib.http.network.toolbox.BaseResponse;

public class OrderDetailResponse extends BaseResponse<OrderDetail> {

}
