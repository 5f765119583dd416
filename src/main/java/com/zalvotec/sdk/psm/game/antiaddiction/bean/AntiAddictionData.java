/*
 * Serializable holder for an anti-addiction notice: a description text and an ordered list of
 * buttons. Each MsgButton carries a label, a type string, a link and an int skip value. Both
 * classes have only plain getters and setters, with no checks, so nulls pass through unchanged.
 */
package com.zalvotec.sdk.psm.game.antiaddiction.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The anti-addiction notice: its text and buttons.
 */
public class AntiAddictionData implements Serializable {
    private String desc;
    /**
     * May be null when no buttons were supplied. The setter stores the caller's list reference as
     * given.
     */
    private List<MsgButton> buttonList;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public List<MsgButton> getButtonList() {
        return buttonList;
    }

    public void setButtonList(List<MsgButton> buttonList) {
        this.buttonList = buttonList;
    }

    /**
     * A button of the notice: buttonType "1" or "2", a link to open, and skip.
     */
    public static class MsgButton implements Serializable {
        private String buttonName;
        private String buttonType;
        private String jumpUrl;
        /**
         * An int, so an unset skip reads as 0.
         */
        private int skip;

        public String getButtonName() {
            return buttonName;
        }

        public void setButtonName(String buttonName) {
            this.buttonName = buttonName;
        }

        public String getButtonType() {
            return buttonType;
        }

        public void setButtonType(String buttonType) {
            this.buttonType = buttonType;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }

        public int getSkip() {
            return skip;
        }

        public void setSkip(int skip) {
            this.skip = skip;
        }
    }
}
