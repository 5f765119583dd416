/*
 * Carries one action entry as both Serializable and Parcelable, so it can be put into a Bundle or
 * Intent either way. writeToParcel and the Parcel constructor mirror each other, writing and
 * reading the same seven fields in the same order. A field added to one must be added to the other
 * at the same position, or every later value is read into the wrong field.
 */
package com.zalvotec.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One entry of an action list (dialog/menu): its id, label, and, for paid actions, the price, the
 * currency type and a price description. houseType is the room type the action creates.
 */
public class WBAction implements Serializable, Parcelable {
    private int id;
    private String name;
    private int houseType;
    private int money;
    private String moneyDesc;
    private int moneyType;
    private boolean isNew;

    public WBAction() {
    }

    protected WBAction(Parcel in) {
        id = in.readInt();
        name = in.readString();
        houseType = in.readInt();
        money = in.readInt();
        moneyDesc = in.readString();
        moneyType = in.readInt();
        isNew = in.readByte() != 0;
    }

    public static final Creator<WBAction> CREATOR = new Creator<WBAction>() {
        @Override
        public WBAction createFromParcel(Parcel in) {
            return new WBAction(in);
        }

        @Override
        public WBAction[] newArray(int size) {
            return new WBAction[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(houseType);
        dest.writeInt(money);
        dest.writeString(moneyDesc);
        dest.writeInt(moneyType);
        // isNew travels as a single byte, 1 for true and 0 for false; on reading, any non-zero
        // byte becomes true.
        dest.writeByte((byte) (isNew ? 1 : 0));
    }

    public WBAction(int houseType, String name, int money) {
        // The id is copied from houseType, so an action built this way has an id equal to its room
        // type; moneyDesc stays null and moneyType stays 0.
        this.id = houseType;
        this.houseType = houseType;
        this.name = name;
        this.money = money;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getHouseType() {
        return houseType;
    }

    public int getMoney() {
        return money;
    }

    public String getMoneyDesc() {
        return moneyDesc;
    }

    public int getMoneyType() {
        return moneyType;
    }

    public boolean isNew() {
        return isNew;
    }
}
