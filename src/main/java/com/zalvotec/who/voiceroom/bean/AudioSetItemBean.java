package com.zalvotec.who.voiceroom.bean;

import java.io.Serializable;

/**
 * One row of the user-panel settings menu.
 */
public class AudioSetItemBean implements Serializable {
    public String itemName;
    public int itemType;

    public AudioSetItemBean(String itemName, int itemType) {
        this.itemName = itemName;
        this.itemType = itemType;
    }
}
