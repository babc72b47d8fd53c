package com.soldalio.courier.api.response;

import com.soldalio.commlib.http.network.toolbox.BaseResponse;

import java.util.ArrayList;

/**
 * <p> 地址: {HOST}v1/couriers/{user_id}/funds/{fund_id}/logs</p>
 */
public class EarningLogResponse extends BaseResponse<ArrayList<EarningLog>> {

}
