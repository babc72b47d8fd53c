package com.soldalio.courier.api.response;

import com.soldalio.commlib.http.network.toolbox.BaseResponse;

/**
 * <p>申请提现返回</p>
 */
public class ApplyWithdrawResponse extends BaseResponse {

}
