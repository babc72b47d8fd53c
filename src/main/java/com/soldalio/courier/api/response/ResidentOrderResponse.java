/*
 * Wraps a payload that holds a total count and a list of nested ResidentOrder entries. Each entry
 * can be flattened into an Android Parcel and rebuilt from one, so entries can go into
 * Parcel-based containers. Entry fields use the server's snake_case names. amount and
 * delivery_freight are floats, and every other field is a String.
 */
package com.soldalio.courier.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.soldalio.commlib.http.network.toolbox.BaseResponse;

import java.util.ArrayList;

/**
 * <p>入驻小费记录</p>
 * <p>地址: {HOST}v1/couriers/{user_id}/resident_list</p>
 */
public class ResidentOrderResponse extends BaseResponse<ResidentOrderResponse.ResidentOrderResult> {

    /**
     * count and orders are set separately, so count is not computed from the list and need not
     * equal orders.size(). orders stays null until set.
     */
    public static class ResidentOrderResult {

        private int count;
        private ArrayList<ResidentOrder> orders;

        public ArrayList<ResidentOrder> getOrders() {
            return orders;
        }

        public void setOrders(ArrayList<ResidentOrder> orders) {
            this.orders = orders;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }
    /**
     * Inside this file this nested type shadows the top-level ResidentOrder in the same package,
     * so ResidentOrderResult's list holds this ten-field type.
     */
    public static class ResidentOrder implements Parcelable {

        /**
         * id : 订单Id
         * receipt_image : 订单小票或特殊要求说明
         * recipient_phone : 收货人手机号码
         * created_at : 快递下单时间
         * recipient_address : 收货人收货地址
         * amount : 金额
         * delivery_freight : 配送费
         * confirm_at : 快递确认时间
         * status : 入驻状态
         * allege_result : 申诉结果
         */

        private String id;
        private String receipt_image;
        private String recipient_phone;
        private String created_at;
        private String recipient_address;
        /**
         * These are the only non-String fields. They default to 0.0 and are parcelled with
         * writeFloat/readFloat, between the string fields.
         */
        private float amount;
        private float delivery_freight;
        private String confirm_at;
        private String status;
        private String allege_result;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getReceipt_image() {
            return receipt_image;
        }

        public void setReceipt_image(String receipt_image) {
            this.receipt_image = receipt_image;
        }

        public String getRecipient_phone() {
            return recipient_phone;
        }

        public void setRecipient_phone(String recipient_phone) {
            this.recipient_phone = recipient_phone;
        }

        public String getCreated_at() {
            return created_at;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public String getRecipient_address() {
            return recipient_address;
        }

        public void setRecipient_address(String recipient_address) {
            this.recipient_address = recipient_address;
        }

        public float getAmount() {
            return amount;
        }

        public void setAmount(float amount) {
            this.amount = amount;
        }

        public float getDelivery_freight() {
            return delivery_freight;
        }

        public void setDelivery_freight(float delivery_freight) {
            this.delivery_freight = delivery_freight;
        }

        public String getConfirm_at() {
            return confirm_at;
        }

        public void setConfirm_at(String confirm_at) {
            this.confirm_at = confirm_at;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getAllege_result() {
            return allege_result;
        }

        public void setAllege_result(String allege_result) {
            this.allege_result = allege_result;
        }

        @Override
        public int describeContents() {
            // No file descriptors are written, so no content flags are reported.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes all ten fields in a fixed order: five strings, two floats, three strings. The
            // Parcel constructor reads them back by position, so adding, removing or reordering a
            // field here needs the same change there, or values land in the wrong fields.
            dest.writeString(this.id);
            dest.writeString(this.receipt_image);
            dest.writeString(this.recipient_phone);
            dest.writeString(this.created_at);
            dest.writeString(this.recipient_address);
            dest.writeFloat(this.amount);
            dest.writeFloat(this.delivery_freight);
            dest.writeString(this.confirm_at);
            dest.writeString(this.status);
            dest.writeString(this.allege_result);
        }

        /**
         * Empty constructor for building an entry through the setters. String fields stay null and
         * floats stay 0 until set.
         */
        public ResidentOrder() {
        }

        /**
         * Mirrors writeToParcel field for field. Null strings come back as null, because Parcel's
         * writeString/readString keep null.
         */
        protected ResidentOrder(Parcel in) {
            this.id = in.readString();
            this.receipt_image = in.readString();
            this.recipient_phone = in.readString();
            this.created_at = in.readString();
            this.recipient_address = in.readString();
            this.amount = in.readFloat();
            this.delivery_freight = in.readFloat();
            this.confirm_at = in.readString();
            this.status = in.readString();
            this.allege_result = in.readString();
        }

        /**
         * Android finds this public static CREATOR when unparcelling. It delegates to the
         * protected constructor above.
         */
        public static final Creator<ResidentOrder> CREATOR = new Creator<ResidentOrder>() {
            @Override
            public ResidentOrder createFromParcel(Parcel source) {
                return new ResidentOrder(source);
            }

            @Override
            public ResidentOrder[] newArray(int size) {
                // Returns an array of nulls of the requested size, which Parcel fills when reading
                // typed arrays.
                return new ResidentOrder[size];
            }
        };
    }
}
