/*
 * Carries a page of finished orders in a server reply; each Tasks entry holds the order id, the
 * store address, three freight amounts and the finish time.
 */
package com.soldalio.courier.api.response;

import com.soldalio.commlib.http.network.toolbox.BaseResponse;

import java.util.ArrayList;

/**
 * Payload is a page of the courier's finished orders.
 */
public class FinishTaskResponse extends BaseResponse<ArrayList<FinishTaskResponse.Tasks>> {

    public static class Tasks {
        private String id;
        private String store_address;
        /**
         * The three amounts are separate, and a caller wanting a total must add them, e.g. 5.0 +
         * 1.5 + 2.0 = 8.5. As doubles they can show binary rounding, such as 0.1 + 0.2 =
         * 0.30000000000000004, so format before display.
         */
        private double delivery_freight;
        private double subsidy_freight;
        private double gratuity_freight;
        /**
         * The finish time is kept as the reply's string.
         */
        private String finish_at;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getStore_address() {
            return store_address;
        }

        public void setStore_address(String store_address) {
            this.store_address = store_address;
        }

        public double getDelivery_freight() {
            return delivery_freight;
        }

        public void setDelivery_freight(double delivery_freight) {
            this.delivery_freight = delivery_freight;
        }

        public double getSubsidy_freight() {
            return subsidy_freight;
        }

        public void setSubsidy_freight(double subsidy_freight) {
            this.subsidy_freight = subsidy_freight;
        }

        public double getGratuity_freight() {
            return gratuity_freight;
        }

        public void setGratuity_freight(double gratuity_freight) {
            this.gratuity_freight = gratuity_freight;
        }

        public String getFinish_at() {
            return finish_at;
        }

        public void setFinish_at(String finish_at) {
            this.finish_at = finish_at;
        }
    }
}
