/*
 * Holds the data behind the send-love prompt: a gift-store entry flag, an alert, an order source,
 * a title and a product ID, all through plain accessors.
 */
package com.zalvotec.who.feed.bean;

/**
 * 送爱心判断弹框
 */

public class LoveCardBean {

    //10001不用进入礼物商城，1：进入礼物商城
    private int isInto;

    private String alert;

    private String ordersource;

    private String title;

    private int productId;

    public String getAlert() {
        return alert;
    }

    /**
     * Returns the raw int. The field note gives 10001 as no store entry and 1 as entering it;
     * other values pass through untouched.
     */
    public int getIsInto() {
        return isInto;
    }

    public String getOrdersource() {
        return ordersource;
    }

    public int getProductId() {
        return productId;
    }

    public String getTitle() {
        return title;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    public void setIsInto(int isInto) {
        this.isInto = isInto;
    }

    public void setOrdersource(String ordersource) {
        this.ordersource = ordersource;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
