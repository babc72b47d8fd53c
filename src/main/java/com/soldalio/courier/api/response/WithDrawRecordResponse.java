/*
 * Reply whose result is one page of withdrawal records, each holding amount, creation time, status
 * and remark as raw strings.
 */
package com.soldalio.courier.api.response;

import com.soldalio.commlib.http.network.toolbox.BaseResponse;

import java.util.ArrayList;

/**
 * Payload is a page of withdrawal records.
 */
public class WithDrawRecordResponse extends BaseResponse<ArrayList<WithDrawRecordResponse.WithDrawRecord>> {

    /**
     * status is one of ApiConstants.WITHDRAW_STATUS.
     */
    public static class WithDrawRecord {
        /**
         * Amount and time stay as text, so formatting and ordering are left to whoever shows them.
         * None of the four fields is checked, and each may be null.
         */
        private String amount;
        private String created_at;
        private String status;
        private String remark;

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getCreated_at() {
            return created_at;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }
    }
}
