/*
 * Holds the cost, remaining count and signed count for a make-up sign-in. It implements Parcelable
 * so it can be passed between Android components. The write and read methods must handle the three
 * ints in the same order.
 */
package com.zalvotec.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ResignBean implements Parcelable {

    private int cost;
    private int remainCount;//剩余次数
    private int signCount;//已签到次数

    public int getCost() {
        return cost;
    }

    public int getRemainCount() {
        return remainCount;
    }

    public int getSignCount() {
        return signCount;
    }

    public void setCost(int cost) {
        this.cost = cost;
    }

    public void setRemainCount(int remainCount) {
        this.remainCount = remainCount;
    }

    public void setSignCount(int signCount) {
        this.signCount = signCount;
    }

    public ResignBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is cost, signCount, then remainCount, which differs from the order the
        // fields are declared in. The Parcel constructor reads in this same order.
        dest.writeInt(this.cost);
        dest.writeInt(this.signCount);
        dest.writeInt(this.remainCount);
    }

    /**
     * Each readInt must match the writeInt at the same position, or values end up in the wrong
     * fields.
     */
    protected ResignBean(Parcel in) {
        this.cost = in.readInt();
        this.signCount = in.readInt();
        this.remainCount = in.readInt();
    }

    public static final Parcelable.Creator<ResignBean> CREATOR = new Parcelable.Creator<ResignBean>() {
        @Override
        public ResignBean createFromParcel(Parcel source) {
            return new ResignBean(source);
        }

        @Override
        public ResignBean[] newArray(int size) {
            return new ResignBean[size];
        }
    };
}
