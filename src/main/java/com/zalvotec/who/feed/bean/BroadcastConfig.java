/*
 * Holds the configuration for a broadcast purchase: a store in-app purchase ID, a prompt title and
 * text, a numeric product ID, an in-game hint and an opt string. It exposes them through plain
 * getters and setters with no checks.
 */
package com.zalvotec.who.feed.bean;

/**
 * 直播相关配置
 */
public class BroadcastConfig {

    /**
     * This string store ID sits beside the numeric productId, so both identifiers for one item can
     * travel together.
     */
    private String appleProductId; //对应苹果的内购ID
    private String buyDesc; //提示信息
    private String buyTitle; //标题
    /**
     * Stays 0 until setProductId is called.
     */
    private int productId; //商品ID
    private String broadcastHint;//游戏里提示显示
    private String opt;
    public String getAppleProductId() {
        return appleProductId;
    }

    public String getBroadcastHint() {
        return broadcastHint;
    }

    public String getBuyDesc() {
        return buyDesc;
    }

    public String getBuyTitle() {
        return buyTitle;
    }

    public String getOpt() {
        return opt;
    }



    public int getProductId() {
        return productId;
    }

    public void setAppleProductId(String appleProductId) {
        this.appleProductId = appleProductId;
    }

    public void setBroadcastHint(String broadcastHint) {
        this.broadcastHint = broadcastHint;
    }

    public void setBuyDesc(String buyDesc) {
        this.buyDesc = buyDesc;
    }

    public void setBuyTitle(String buyTitle) {
        this.buyTitle = buyTitle;
    }



    public void setOpt(String opt) {
        this.opt = opt;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }
}
