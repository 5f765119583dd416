/*
 * Plain data holder for one entry of a recent gift list: gift id, name, icon and dynamic picture,
 * plus the sender's uid and icon and two counts. It only stores and returns values through getters
 * and setters.
 */
package com.zalvotec.sdk.psm.gift.bean;

public class RecentGiftListBean {

    private String dynamicPic;
    private int count;
    private String icon;
    private int giftId;
    private String name;
    /**
     * Unlike count, which is an int, sendCount is kept as a String, so any arithmetic on it needs
     * parsing by the caller.
     */
    private String sendCount;
    private String sendUid;
    private String sendIcon;

    public int getCount() {
        return count;
    }

    public String getDynamicPic() {
        return dynamicPic;
    }

    public int getGiftId() {
        return giftId;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getSendCount() {
        return sendCount;
    }

    public String getSendIcon() {
        return sendIcon;
    }

    public String getSendUid() {
        return sendUid;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDynamicPic(String dynamicPic) {
        this.dynamicPic = dynamicPic;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSendCount(String sendCount) {
        this.sendCount = sendCount;
    }

    public void setSendIcon(String sendIcon) {
        this.sendIcon = sendIcon;
    }

    public void setSendUid(String sendUid) {
        this.sendUid = sendUid;
    }
}
