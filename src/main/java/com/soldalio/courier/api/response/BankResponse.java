/*
 * Holds the list of payout accounts in a server reply; each entry has an id, a kind and a nested
 * account record.
 */
package com.soldalio.courier.api.response;

import com.soldalio.commlib.http.network.toolbox.BaseResponse;

import java.util.ArrayList;

/**
 * Payload is the courier's payout accounts.
 */
public class BankResponse extends BaseResponse<ArrayList<BankResponse.Bank>> {

    /**
     * type is BANK or ALIPAY.
     */
    public static class Bank {
        private String id;
        private String type;
        /**
         * Stays null until set, so getData().getAccount() needs a null check.
         */
        private BankData data;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public BankData getData() {
            return data;
        }

        public void setData(BankData data) {
            this.data = data;
        }
    }

    /**
     * The account itself; only account is read.
     */
    public static class BankData {
        private String account;

        public String getAccount() {
            return account;
        }

        public void setAccount(String account) {
            this.account = account;
        }
    }
}
