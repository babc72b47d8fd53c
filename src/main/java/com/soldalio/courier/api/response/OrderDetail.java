/*
 * Extends the list order with its status, a prompt, step times, income figures, exception and
 * close reasons, a resident marker and two coordinate pairs. It inherits every Order field, so one
 * instance serves both list and detail code.
 */
package com.soldalio.courier.api.response;

/**
 * One order with everything the detail screens show, beyond what the order list has. Times are "yyyy-MM-dd HH:mm:ss", all zeros
 * until the step has happened.
 */
public class OrderDetail extends Order {

    /**
     * The status is a string whose values are not checked here.
     */
    private String status;
    private String prompt;
    private String created_at;
    /**
     * Each step time stays a string; check that the step has happened before parsing it with the
     * class comment's pattern.
     */
    private String receive_at;
    private String take_off_at;
    private String finish_at;
    /**
     * income and real_income are separate floats, and nothing here relates one to the other.
     */
    private float income;
    private float real_income;
    private String exception_reason;
    private String close_reason;
    /**
     * is_resident is a string rather than a boolean, so callers compare its text.
     */
    private String is_resident;
    /**
     * The order and recipient positions are latitude and longitude doubles; unset, they read 0.0,
     * which cannot be told apart from a real position here.
     */
    private double order_lat;
    private double order_lng;
    private double recipient_lat;
    private double recipient_lng;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPrompt() {
        return prompt;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getReceive_at() {
        return receive_at;
    }

    public void setReceive_at(String receive_at) {
        this.receive_at = receive_at;
    }

    public String getTake_off_at() {
        return take_off_at;
    }

    public void setTake_off_at(String take_off_at) {
        this.take_off_at = take_off_at;
    }

    public String getFinish_at() {
        return finish_at;
    }

    public void setFinish_at(String finish_at) {
        this.finish_at = finish_at;
    }

    public float getIncome() {
        return income;
    }

    public void setIncome(float income) {
        this.income = income;
    }

    public float getReal_income() {
        return real_income;
    }

    public void setReal_income(float real_income) {
        this.real_income = real_income;
    }

    public String getException_reason() {
        return exception_reason;
    }

    public void setException_reason(String exception_reason) {
        this.exception_reason = exception_reason;
    }

    public String getClose_reason() {
        return close_reason;
    }

    public void setClose_reason(String close_reason) {
        this.close_reason = close_reason;
    }

    public String getIs_resident() {
        return is_resident;
    }

    public void setIs_resident(String is_resident) {
        this.is_resident = is_resident;
    }

    public double getOrder_lat() {
        return order_lat;
    }

    public void setOrder_lat(double order_lat) {
        this.order_lat = order_lat;
    }

    public double getOrder_lng() {
        return order_lng;
    }

    public void setOrder_lng(double order_lng) {
        this.order_lng = order_lng;
    }

    public double getRecipient_lat() {
        return recipient_lat;
    }

    public void setRecipient_lat(double recipient_lat) {
        this.recipient_lat = recipient_lat;
    }

    public double getRecipient_lng() {
        return recipient_lng;
    }

    public void setRecipient_lng(double recipient_lng) {
        this.recipient_lng = recipient_lng;
    }
}
