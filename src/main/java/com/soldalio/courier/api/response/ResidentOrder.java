/*
 * Holds two strings that can be written to and rebuilt from an Android Parcel. Both fields start
 * as empty strings rather than null. ResidentOrderResponse declares a separate nested
 * ResidentOrder with ten fields, which shadows this class inside that file.
 */
package com.soldalio.courier.api.response;

import android.os.Parcel;
import android.os.Parcelable;

public class ResidentOrder implements Parcelable {

    /**
     * receipt_image : {订单小票或特殊要求说明}
     * recipient_phone : {收货人手机号码}
     */

    private String receipt_image = "";
    private String recipient_phone = "";


    public ResidentOrder() {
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


    /**
     * Reads receipt_image then recipient_phone, the same order writeToParcel writes them. Changing
     * one side without the other would swap the two values.
     */
    protected ResidentOrder(Parcel in) {
        receipt_image = in.readString();
        recipient_phone = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(receipt_image);
        dest.writeString(recipient_phone);
    }

    /**
     * Android looks up this public static CREATOR when unparcelling. It delegates to the protected
     * Parcel constructor.
     */
    public static final Creator<ResidentOrder> CREATOR = new Creator<ResidentOrder>() {
        @Override
        public ResidentOrder createFromParcel(Parcel source) {
            return new ResidentOrder(source);
        }

        @Override
        public ResidentOrder[] newArray(int size) {
            return new ResidentOrder[size];
        }
    };
}
