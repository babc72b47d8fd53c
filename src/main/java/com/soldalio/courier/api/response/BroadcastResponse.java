/*
 * Carries a list of broadcasts in a server reply, each with a single text field.
 */
package com.soldalio.courier.api.response;

import com.soldalio.commlib.http.network.toolbox.BaseResponse;

import java.util.ArrayList;

/**
 * Payload is the latest broadcasts, newest first.
 */
public class BroadcastResponse extends BaseResponse<ArrayList<BroadcastResponse.Broadcast>> {

    public static class Broadcast {
        /**
         * The broadcast's text, returned as is.
         */
        private String info;

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }
    }
}
