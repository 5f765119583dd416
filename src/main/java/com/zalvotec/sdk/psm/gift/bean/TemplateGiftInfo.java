/*
 * Groups one gift with its currency info, its config and a double-hit SVGA string. It can be
 * filled by Gson from JSON or built by hand through the three-argument constructor.
 */
package com.zalvotec.sdk.psm.gift.bean;

import com.google.gson.annotations.SerializedName;

public class TemplateGiftInfo {
    private String doubleHitSvga;
    private GiftInfoBean.GiftListBean gift;
    /**
     * Gson maps the JSON key userInfo onto this field, so the JSON name and the Java name differ.
     */
    @SerializedName("userInfo")
    private GiftInfoBean.CurrencyInfo currencyInfo;
    private GiftInfoBean.Config conf;

    public TemplateGiftInfo() {}

    /**
     * doubleHitSvga is not set by this constructor and stays null until setDoubleHitSvga is
     * called.
     */
    public TemplateGiftInfo(GiftInfoBean.GiftListBean gift, GiftInfoBean.CurrencyInfo currencyInfo, GiftInfoBean.Config config) {
        this.gift = gift;
        this.currencyInfo = currencyInfo;
        this.conf = config;
    }

    public GiftInfoBean.Config getConf() {
        return conf;
    }

    public GiftInfoBean.CurrencyInfo getCurrencyInfo() {
        return currencyInfo;
    }

    public String getDoubleHitSvga() {
        return doubleHitSvga;
    }

    public GiftInfoBean.GiftListBean getGift() {
        return gift;
    }

    public void setConf(GiftInfoBean.Config conf) {
        this.conf = conf;
    }

    public void setCurrencyInfo(GiftInfoBean.CurrencyInfo userInfo) {
        this.currencyInfo = userInfo;
    }

    public void setDoubleHitSvga(String doubleHitSvga) {
        this.doubleHitSvga = doubleHitSvga;
    }

    public void setGift(GiftInfoBean.GiftListBean gift) {
        this.gift = gift;
    }
}
