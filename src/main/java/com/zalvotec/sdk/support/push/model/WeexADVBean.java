/*
 * Same shape as PushWeexADVBean but with only an id, a StrategyBean and a unifyJump string, and no
 * order or popup type. Plain getters and setters; @Keep keeps the members intact.
 */
package com.zalvotec.sdk.support.push.model;

import androidx.annotation.Keep;

@Keep
public class WeexADVBean {

    private String id;
    private StrategyBean strategy;
    private String unifyJump;

    public String getId() {
        return id;
    }

    public StrategyBean getStrategy() {
        return strategy;
    }

    public String getUnifyJump() {
        return unifyJump;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setStrategy(StrategyBean strategy) {
        this.strategy = strategy;
    }

    public void setUnifyJump(String unifyJump) {
        this.unifyJump = unifyJump;
    }

}
