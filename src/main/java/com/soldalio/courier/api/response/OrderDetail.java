package com.soldalio.courier.api.response;

/**
 * One order with everything the detail screens show. Times are "yyyy-MM-dd HH:mm:ss", all zeros
 * until the step has happened.
 */
public class OrderDetail {

    private String id;
    private String status;
    private String store_name;
    private String store_address;
    private String store_telephone;
    private String recipient_address;
    private String recipient_phone;
    private float amount;
    private int is_pay;
    private int pay_type;
    private String remark;
    private String prompt;
    private String created_at;
    private String receive_at;
    private String take_off_at;
    private String finish_at;
    private float delivery_freight;
    private float subsidy_freight;
    private float gratuity_freight;
    private float income;
    private float real_income;
    private String exception_reason;
    private String close_reason;
    private String is_resident;
    private double order_lat;
    private double order_lng;
    private double recipient_lat;
    private double recipient_lng;
    private int require_captcha;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    public String getStore_address() {
        return store_address;
    }

    public void setStore_address(String store_address) {
        this.store_address = store_address;
    }

    public String getStore_telephone() {
        return store_telephone;
    }

    public void setStore_telephone(String store_telephone) {
        this.store_telephone = store_telephone;
    }

    public String getRecipient_address() {
        return recipient_address;
    }

    public void setRecipient_address(String recipient_address) {
        this.recipient_address = recipient_address;
    }

    public String getRecipient_phone() {
        return recipient_phone;
    }

    public void setRecipient_phone(String recipient_phone) {
        this.recipient_phone = recipient_phone;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public int getIs_pay() {
        return is_pay;
    }

    public void setIs_pay(int is_pay) {
        this.is_pay = is_pay;
    }

    public int getPay_type() {
        return pay_type;
    }

    public void setPay_type(int pay_type) {
        this.pay_type = pay_type;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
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

    public float getDelivery_freight() {
        return delivery_freight;
    }

    public void setDelivery_freight(float delivery_freight) {
        this.delivery_freight = delivery_freight;
    }

    public float getSubsidy_freight() {
        return subsidy_freight;
    }

    public void setSubsidy_freight(float subsidy_freight) {
        this.subsidy_freight = subsidy_freight;
    }

    public float getGratuity_freight() {
        return gratuity_freight;
    }

    public void setGratuity_freight(float gratuity_freight) {
        this.gratuity_freight = gratuity_freight;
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

    public int getRequire_captcha() {
        return require_captcha;
    }

    public void setRequire_captcha(int require_captcha) {
        this.require_captcha = require_captcha;
    }
}
