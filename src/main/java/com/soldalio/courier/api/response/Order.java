/*
 * Plain holder for one order in the list screens: store and recipient contacts, payment state,
 * distances, publish time, freight amounts and a captcha flag. Each field has a getter and setter
 * with the same snake_case name. OrderDetail extends it with status, step times and coordinates.
 */
package com.soldalio.courier.api.response;

/**
 * One order in the nearby and my-orders lists.
 */
public class Order {

    /**
     * The id is a string, so compare it with equals.
     */
    private String id;
    private String store_name;
    private String store_address;
    /**
     * The phones are plain strings; a null or empty one makes Tools.makeCall show its no-number
     * message instead of dialing.
     */
    private String store_telephone;
    private String recipient_address;
    private String recipient_phone;
    /**
     * A float holds about 7 significant digits; 12345.67f is stored as 12345.669921875, so format
     * it before display.
     */
    private float amount;
    /**
     * is_pay, pay_type and require_captcha are ints that this class does not interpret; unset,
     * they read 0.
     */
    private int is_pay;
    private int pay_type;
    private String remark;
    /**
     * Each distance comes twice, once bare and once with its unit, both strings; nothing here
     * converts between them.
     */
    private String distance;
    private String distance_with_unit;
    private String delivery_distance;
    private String delivery_distance_with_unit;
    /**
     * The publish time is kept as received and not parsed.
     */
    private String publish_at;
    /**
     * The three freight amounts are separate floats and are not summed here.
     */
    private float delivery_freight;
    private float subsidy_freight;
    private float gratuity_freight;
    private int require_captcha;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getDistance_with_unit() {
        return distance_with_unit;
    }

    public void setDistance_with_unit(String distance_with_unit) {
        this.distance_with_unit = distance_with_unit;
    }

    public String getDelivery_distance() {
        return delivery_distance;
    }

    public void setDelivery_distance(String delivery_distance) {
        this.delivery_distance = delivery_distance;
    }

    public String getDelivery_distance_with_unit() {
        return delivery_distance_with_unit;
    }

    public void setDelivery_distance_with_unit(String delivery_distance_with_unit) {
        this.delivery_distance_with_unit = delivery_distance_with_unit;
    }

    public String getPublish_at() {
        return publish_at;
    }

    public void setPublish_at(String publish_at) {
        this.publish_at = publish_at;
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

    public int getRequire_captcha() {
        return require_captcha;
    }

    public void setRequire_captcha(int require_captcha) {
        this.require_captcha = require_captcha;
    }
}
