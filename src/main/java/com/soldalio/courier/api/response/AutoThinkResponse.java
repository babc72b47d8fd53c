package com.soldalio.courier.api.response;

import com.soldalio.commlib.http.network.toolbox.BaseResponse;

import java.util.ArrayList;

/**
 * Payload is the store's known recipient mobiles that start with the query.
 */
public class AutoThinkResponse extends BaseResponse<ArrayList<AutoThinkResponse.AutoThinkInfo>> {

    public static class AutoThinkInfo {
        private String mobile;

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }
    }
}
