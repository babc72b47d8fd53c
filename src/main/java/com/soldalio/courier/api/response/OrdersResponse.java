/*
 * Response wrapping a list of Order, the same shape PickupOrders declares.
 */
package com.soldalio.courier.api.response;

import com.soldalio.commlib.http.network.toolbox.BaseResponse;

import java.util.ArrayList;

public class OrdersResponse extends BaseResponse<ArrayList<Order>> {
}
