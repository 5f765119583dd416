/*
 * Holds a gift's display name and its category as one of the TYPE values, and implements
 * Parcelable so it can travel in Android bundles and intents. CREATOR builds instances through the
 * protected Parcel constructor.
 */
package com.zalvotec.sdk.psm.gift.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class GiftType implements Parcelable {

    public static enum TYPE{
        CLASSICAL, GIFT_TICKET, OTHER
    }

    private String giftName;
    private TYPE type;

    public GiftType(String giftName, TYPE type) {
        this.giftName = giftName;
        this.type = type;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public TYPE getType() {
        return type;
    }

    public void setType(TYPE type) {
        this.type = type;
    }


    @Override
    public int describeContents() {
        // Zero, because the parcelled contents include no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    protected GiftType(Parcel in) {

    }

    public static final Parcelable.Creator<GiftType> CREATOR = new Parcelable.Creator<GiftType>() {
        @Override
        public GiftType createFromParcel(Parcel source) {
            return new GiftType(source);
        }

        @Override
        public GiftType[] newArray(int size) {
            // Returns an array of nulls of the requested size, which the Parcel machinery then
            // fills.
            return new GiftType[size];
        }
    };
}
