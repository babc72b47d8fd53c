/*
 * Wraps the courier's fund record in a server reply: an id and three amounts.
 */
package com.soldalio.courier.api.response;

import com.soldalio.commlib.http.network.toolbox.BaseResponse;

/**
 * Payload is the courier's fund. Amounts are strings.
 */
public class FundsResponse extends BaseResponse<FundsResponse.Funds> {

    public static class Funds {
        /**
         * A primitive int, so it reads 0 when never set.
         */
        private int id;
        /**
         * balance, freeze and canCash stay strings; convert them before arithmetic, e.g. new
         * BigDecimal("12.50").
         */
        private String balance;
        private String freeze;
        private String canCash;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getBalance() {
            return balance;
        }

        public void setBalance(String balance) {
            this.balance = balance;
        }

        public String getFreeze() {
            return freeze;
        }

        public void setFreeze(String freeze) {
            this.freeze = freeze;
        }

        public String getCanCash() {
            return canCash;
        }

        public void setCanCash(String canCash) {
            this.canCash = canCash;
        }
    }
}
