package com.zalvotec.sdk.psm.gift.bean;

import java.io.Serializable;

/**
 * One entry of the gift count picker: the count, its description, and whether it is the
 * count chosen now.
 */
public class GiftPopDataBean implements Serializable {
    private int number;
    private String giftPopTv;
    private boolean selected;

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getGiftPopTv() {
        return giftPopTv;
    }

    public void setGiftPopTv(String giftPopTv) {
        this.giftPopTv = giftPopTv;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
