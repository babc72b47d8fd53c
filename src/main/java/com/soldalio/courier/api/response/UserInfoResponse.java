/*
 * Reply type whose payload is a UserInfo, adding nothing to BaseResponse.
 */
package com.soldalio.courier.api.response;

import com.soldalio.commlib.http.network.toolbox.BaseResponse;

public class UserInfoResponse extends BaseResponse<UserInfo> {

}
