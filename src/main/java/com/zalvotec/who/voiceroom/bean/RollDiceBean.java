/*
 * Serializable dice roll data parsed by Gson: an action code and a map from string keys to arrays
 * of integers.
 */
package com.zalvotec.who.voiceroom.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Map;

public class RollDiceBean implements Serializable {
    /**
     * Gson fills this from the JSON key "info", not "result".
     */
    @SerializedName("info")
    private Map<String, Integer[]> result;
    private int action;

    public int getAction() {
        return action;
    }

    public Map<String, Integer[]> getResult() {
        return result;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setResult(Map<String, Integer[]> result) {
        this.result = result;
    }
}
