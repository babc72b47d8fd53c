/*
 * Plain holder for one subsidy entry: an id, a finish time and day, the amount and the reason, all
 * strings.
 */
package com.soldalio.courier.api.response;

/**
 * One platform subsidy; the id is the order's id.
 */
public class Subsidy {

    private String id;
    private String finish_at;
    /**
     * finish_day is kept apart from finish_at, and nothing here derives one from the other.
     */
    private String finish_day;
    /**
     * The amount is a string, so convert it before adding entries together.
     */
    private String subsidy;
    private String reason;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFinish_at() {
        return finish_at;
    }

    public void setFinish_at(String finish_at) {
        this.finish_at = finish_at;
    }

    public String getFinish_day() {
        return finish_day;
    }

    public void setFinish_day(String finish_day) {
        this.finish_day = finish_day;
    }

    public String getSubsidy() {
        return subsidy;
    }

    public void setSubsidy(String subsidy) {
        this.subsidy = subsidy;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
