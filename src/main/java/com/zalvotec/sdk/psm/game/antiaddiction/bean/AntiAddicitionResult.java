/*
 * Serializable holder for one AntiAddictionData value, read and written only through its plain
 * getter and setter.
 */
package com.zalvotec.sdk.psm.game.antiaddiction.bean;

import java.io.Serializable;

public class AntiAddicitionResult implements Serializable {

    private AntiAddictionData alterData;

    public AntiAddictionData getAlterData() {
        return alterData;
    }

    public void setAlterData(AntiAddictionData alterData) {
        this.alterData = alterData;
    }
}
