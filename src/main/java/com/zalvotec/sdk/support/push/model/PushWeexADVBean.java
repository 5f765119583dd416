/*
 * Data holder for one advertisement entry: an id, an order, a popup type, a StrategyBean and a
 * unifyJump string, all read and written through getters and setters. StrategyBean holds a scene
 * and a GameBean, which in turn holds the ListBean entries. @Keep stops shrinking from removing or
 * renaming the members.
 */
package com.zalvotec.sdk.support.push.model;

import androidx.annotation.Keep;

@Keep
public class PushWeexADVBean {

    private String advId;
    private int order;
    private int popupType;
    private StrategyBean strategy;
    private String unifyJump;

    public String getAdvId() {
        return advId;
    }

    public int getOrder() {
        return order;
    }

    public int getPopupType() {
        return popupType;
    }

    public StrategyBean getStrategy() {
        return strategy;
    }

    public String getUnifyJump() {
        return unifyJump;
    }

    public void setAdvId(String advId) {
        this.advId = advId;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setPopupType(int popupType) {
        this.popupType = popupType;
    }

    public void setStrategy(StrategyBean strategy) {
        this.strategy = strategy;
    }

    public void setUnifyJump(String unifyJump) {
        this.unifyJump = unifyJump;
    }

}
