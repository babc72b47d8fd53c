/*
 * Response wrapping an ArrayList of Order, the same payload shape as OrdersResponse.
 */
package com.soldalio.courier.api.response;

import com.soldalio.commlib.http.network.toolbox.BaseResponse;

import java.util.ArrayList;

public class PickupOrders extends BaseResponse<ArrayList<Order>>{
}
