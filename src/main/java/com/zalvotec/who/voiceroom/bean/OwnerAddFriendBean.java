/*
 * Holds the data for an add-friend reminder. It carries the trigger type, the other user's uid,
 * name and large icon, a price and an auto-close time, each behind a getter and setter.
 */
package com.zalvotec.who.voiceroom.bean;

import java.io.Serializable;

/**
 * 房主加好友提醒: type 1 = after a follow, 0 = after a gift.
 */
public class OwnerAddFriendBean implements Serializable {
    /**
     * The class comment defines only 1 and 0; the setter stores any other value unchanged and does
     * not check it.
     */
    private int type;
    private String uid;
    private String username;
    private String iconImgLarge;
    private int price;
    private int autoCloseTime;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getIconImgLarge() {
        return iconImgLarge;
    }

    public void setIconImgLarge(String iconImgLarge) {
        this.iconImgLarge = iconImgLarge;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getAutoCloseTime() {
        return autoCloseTime;
    }

    public void setAutoCloseTime(int autoCloseTime) {
        this.autoCloseTime = autoCloseTime;
    }
}
