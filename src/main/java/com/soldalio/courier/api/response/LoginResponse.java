/*
 * Response carrying a UserInfo payload, the same type UserInfoDetailResponse uses.
 */
package com.soldalio.courier.api.response;

import com.soldalio.commlib.http.network.toolbox.BaseResponse;

public class LoginResponse extends BaseResponse<UserInfo> {
}
