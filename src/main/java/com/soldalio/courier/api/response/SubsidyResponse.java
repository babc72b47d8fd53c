package com.soldalio.courier.api.response;

import com.soldalio.commlib.http.network.toolbox.BaseResponse;

import java.util.ArrayList;

/**
 * Payload is a list of Subsidy entries.
 */
public class SubsidyResponse extends BaseResponse<ArrayList<Subsidy>> {

}
