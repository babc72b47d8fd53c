/*
 * Wraps, in a server reply, the id of the store a resident courier belongs to.
 */
package com.soldalio.courier.api.response;

import com.soldalio.commlib.http.network.toolbox.BaseResponse;

/**
 * Payload is the store the resident courier works in.
 */
public class ResidentInfoResponse extends BaseResponse<ResidentInfoResponse.ResidentInfo> {

    public static class ResidentInfo {
        /**
         * A string id that stays null until set.
         */
        private String store_id;

        public String getStore_id() {
            return store_id;
        }

        public void setStore_id(String store_id) {
            this.store_id = store_id;
        }
    }
}
