/*
 * Per-person settings, currently one thinkEmoji string.
 */
package com.zalvotec.bean;

public class PersonSetting {


    private String thinkEmoji;

    /**
     * Its text matches the name of the thinkEmoji field.
     */
    public static final String SETTING_THINK_EMOJI = "thinkEmoji";

    public String getThinkEmoji() {
        return thinkEmoji;
    }

    public void setThinkEmoji(String thinkEmoji) {
        this.thinkEmoji = thinkEmoji;
    }
}
