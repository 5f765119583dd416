package com.zalvotec.sdk.core.protocol.http.bean;

import java.io.Serializable;

/**
 * A store purchase kept for verification: the order id, the signed purchase data with its
 * signature, and whether it has been consumed.
 */
public class PurchaseInfoBean implements Serializable {

    private String orderId;
    private String signedData;
    private String signature;
    private int consumptionState;

    public PurchaseInfoBean() {
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getSignedData() {
        return signedData;
    }

    public void setSignedData(String signedData) {
        this.signedData = signedData;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public int getConsumptionState() {
        return consumptionState;
    }

    public void setConsumptionState(int consumptionState) {
        this.consumptionState = consumptionState;
    }
}
