package com.zalvotec.sdk.psm.gift.bean;

import java.io.Serializable;

/**
 * A prop offered with a gift in the gift panel: icon, button text and colour, its price per
 * gift (num) and the total for the chosen count (cost), and the smallest count it needs.
 */
public class GiftPropsBean implements Serializable {
    private String iconUrl;
    /** Image shown in the props list. */
    private String url;
    private String buttonName;
    private String prefix;
    private String textColor;
    private int num;
    private int minCount;
    private int cost;

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getButtonName() {
        return buttonName;
    }

    public void setButtonName(String buttonName) {
        this.buttonName = buttonName;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getMinCount() {
        return minCount;
    }

    public void setMinCount(int minCount) {
        this.minCount = minCount;
    }

    public int getCost() {
        return cost;
    }

    public void setCost(int cost) {
        this.cost = cost;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
