/*
 * Plain holder for one fund log entry: an amount, a remark and the time it was added.
 */
package com.soldalio.courier.api.response;

/**
 * One entry of the fund's log.
 */
public class EarningLog {

    /**
     * All three fields are strings, parsed by nothing here; added_on keeps its underscore in the
     * getter and setter names.
     */
    private String amount;
    private String remark;
    private String added_on;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getAdded_on() {
        return added_on;
    }

    public void setAdded_on(String added_on) {
        this.added_on = added_on;
    }
}
