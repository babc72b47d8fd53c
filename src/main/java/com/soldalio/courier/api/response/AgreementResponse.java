/*
 * Typed response whose payload is a single String, with nothing added.
 */
package com.soldalio.courier.api.response;

import com.soldalio.commlib.http.network.toolbox.BaseResponse;

public class AgreementResponse extends BaseResponse<String> {

}
