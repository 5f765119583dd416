/*
 * Serializable gift data kept in private fields and reached only through getters and setters: a
 * gift id, a gift name and an owner icon string. Setters store values as given, null included.
 */
package com.zalvotec.who.voiceroom.bean;

import java.io.Serializable;

public class GiftGuideBean implements Serializable {
    private String giftId;
    private String giftName;
    private String ownerIcon;

    public String getGiftId() {
        return giftId;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public String getOwnerIcon() {
        return ownerIcon;
    }

    public void setOwnerIcon(String ownerIcon) {
        this.ownerIcon = ownerIcon;
    }
}
