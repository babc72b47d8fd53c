/*
 * Response whose payload is one GlobalConfig object holding an int resident flag or count and a
 * delivery freight string.
 */
package com.soldalio.courier.api.response;

import com.soldalio.commlib.http.network.toolbox.BaseResponse;

public class GlobalConfigResponse extends BaseResponse<GlobalConfigResponse.GlobalConfig> {

    public static class GlobalConfig {
        int resident;
        /**
         * Starts as a single space rather than null, so the getter returns non-null until set.
         */
        String delivery_freight=" ";

        public int getResident() {
            return resident;
        }

        public void setResident(int resident) {
            this.resident = resident;
        }

        public String getDelivery_freight() {
            return delivery_freight;
        }

        public void setDelivery_freight(String delivery_freight) {
            this.delivery_freight = delivery_freight;
        }
    }
}
