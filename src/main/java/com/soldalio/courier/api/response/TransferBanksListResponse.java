/*
 * Reply whose result is a list of banks a card may belong to, held in an ArrayList of the nested
 * TransferBank type, each of which carries only a bank name.
 */
package com.soldalio.courier.api.response;

import com.soldalio.commlib.http.network.toolbox.BaseResponse;

import java.util.ArrayList;

/**
 * Payload is the banks a card may belong to.
 */
public class TransferBanksListResponse extends BaseResponse<ArrayList<TransferBanksListResponse.TransferBank>> {

    public static class TransferBank {
        private String bank_name;

        public String getBank_name() {
            return bank_name;
        }

        public void setBank_name(String bank_name) {
            this.bank_name = bank_name;
        }
    }
}
