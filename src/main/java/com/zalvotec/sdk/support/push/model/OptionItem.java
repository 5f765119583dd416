/*
 * Mutable item with public fields for a label, an icon resource id, an item type, a text colour
 * resource id, a game icon string and a game type. Each of the four constructors sets only the
 * label, one icon source, or both. Every other field keeps its Java default (null or 0) until
 * assigned.
 */
package com.zalvotec.sdk.support.push.model;

public class OptionItem {
    public String label;
    public int iconResId;
    public int itemType;

    public int textColorResId;

    public String gameIcon;
    public String gameType;


    public OptionItem(int iconResId) {
        this.iconResId = iconResId;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public OptionItem(String label) {
        this.label = label;
    }

    public OptionItem(String label, int iconResId) {
        this.label = label;
        this.iconResId = iconResId;
    }

    public OptionItem(String label, String gameIcon) {
        this.label = label;
        this.gameIcon = gameIcon;
    }

}
