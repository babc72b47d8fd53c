/*
 * Plain data holder for one courier's account: an id, the session token, phone, identity-check
 * state and number, a fund id and two counters. It does no checks, so any String field may be null
 * and the two ints read as zero when not set.
 */
package com.soldalio.courier.api.response;

/**
 * The courier as login, password reset and user info return it.
 */
public class UserInfo {

    private int id;
    private String token;
    private String mobile;
    /**
     * The check state is a String, not an enum, so any value the server sends is kept as it is.
     */
    private String idcard_status;
    private String idcard_number;
    /**
     * An int, so a missing value reads as 0 and cannot be told apart from a real 0.
     */
    private int fund_id;
    private String self_worker;
    /**
     * Both counts are kept as text, so a figure such as 150.50 is stored exactly as received, with
     * no number parsing or rounding done here.
     */
    private String order_finished_count;
    private String have_money_count;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getIdcard_status() {
        return idcard_status;
    }

    public void setIdcard_status(String idcard_status) {
        this.idcard_status = idcard_status;
    }

    public String getIdcard_number() {
        return idcard_number;
    }

    public void setIdcard_number(String idcard_number) {
        this.idcard_number = idcard_number;
    }

    public int getFund_id() {
        return fund_id;
    }

    public void setFund_id(int fund_id) {
        this.fund_id = fund_id;
    }

    public String getSelf_worker() {
        return self_worker;
    }

    public void setSelf_worker(String self_worker) {
        this.self_worker = self_worker;
    }

    public String getOrder_finished_count() {
        return order_finished_count;
    }

    public void setOrder_finished_count(String order_finished_count) {
        this.order_finished_count = order_finished_count;
    }

    public String getHave_money_count() {
        return have_money_count;
    }

    public void setHave_money_count(String have_money_count) {
        this.have_money_count = have_money_count;
    }
}
