/*
 * Carries the fields of one payment order: ids, amount, currency, country, URL, the channel given
 * by paySys and payType, merchant data, a signature and product text. Most fields have getters
 * only, so code here can change just googleProductId, oldSku, oldPurchaseToken and orderId. The
 * other fields keep their defaults, null or 0 for sdkChannel, unless written by other means. @Keep
 * stops code shrinking from removing or renaming the class and its members.
 */
package com.zalvotec.sdk.support.pay.module;

import androidx.annotation.Keep;

/**
 * Description    订单
 */

@Keep
public class Order {
    private String requestId;
    private String orderId;
    /**
     * The only int field; it reads 0 when never filled.
     */
    private int sdkChannel;
    private String serviceCatalog;

    private String amount;
    private String url;
    private String country;
    private String payStr;
    private String payType; // 支付类型 wx/alipay
    private String merchantId; // 商户号
    private String applicationID; // 商户应用id
    /**
     * Together with payType this picks the channel; PayList.isGooglePay checks the same pair of
     * values.
     */
    private String paySys;  //支付方  sys pingpp
    private String currency; // 货币类型
    private String sign;
    private String merchantName;//商户名

    private String productName;//	商品名称
    private String productDesc;//	商品描述

    /**
     * These three have setters, so callers can fill them after the order object exists.
     */
    private String googleProductId;
    private String oldSku;
    private String oldPurchaseToken;

    public Order(){

    }

    public String getAmount() {
        return amount;
    }

    public String getApplicationID() {
        return applicationID;
    }

    public String getCountry() {
        return country;
    }

    public String getCurrency() {
        return currency;
    }

    public String getGoogleProductId() {
        return googleProductId;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public String getOldPurchaseToken() {
        return oldPurchaseToken;
    }

    public String getOldSku() {
        return oldSku;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPayStr() {
        return payStr;
    }

    public String getPaySys() {
        return paySys;
    }

    public String getPayType() {
        return payType;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getProductName() {
        return productName;
    }

    public String getRequestId() {
        return requestId;
    }

    public int getSdkChannel() {
        return sdkChannel;
    }

    public String getServiceCatalog() {
        return serviceCatalog;
    }

    public String getSign() {
        return sign;
    }

    public String getUrl() {
        return url;
    }

    public void setGoogleProductId(String googleProductId) {
        this.googleProductId = googleProductId;
    }

    public void setOldPurchaseToken(String oldPurchaseToken) {
        this.oldPurchaseToken = oldPurchaseToken;
    }

    public void setOldSku(String oldSku) {
        this.oldSku = oldSku;
    }

    /**
     * orderId is the only id that can be changed after creation; requestId has no setter.
     */
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
