package com.zalvotec.sdk.psm.gift.bean;

import java.io.Serializable;

/**
 * The server reply to sending a gift: the combo state.
 */
public class GiftSendBean implements Serializable {
    private DoubleHit doubleHit;

    public DoubleHit getDoubleHit() {
        return doubleHit;
    }

    public void setDoubleHit(DoubleHit doubleHit) {
        this.doubleHit = doubleHit;
    }

    /** The combo state after a send: the combo window in seconds, the crit progress, and a blind box result. */
    public static class DoubleHit implements Serializable {
        private int doubleHitExpire;
        private int critProgress;
        private CritTreasureContent critTreasureContent;

        public int getDoubleHitExpire() {
            return doubleHitExpire;
        }

        public void setDoubleHitExpire(int doubleHitExpire) {
            this.doubleHitExpire = doubleHitExpire;
        }

        public int getCritProgress() {
            return critProgress;
        }

        public void setCritProgress(int critProgress) {
            this.critProgress = critProgress;
        }

        public CritTreasureContent getCritTreasureContent() {
            return critTreasureContent;
        }

        public void setCritTreasureContent(CritTreasureContent critTreasureContent) {
            this.critTreasureContent = critTreasureContent;
        }
    }

    /** What a blind box opened to: status 1 is a prize (name, icon, number), otherwise failMsg says why not. */
    public static class CritTreasureContent implements Serializable {
        private int status;
        private String name;
        private String icon;
        private int num;
        private String failMsg;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public String getFailMsg() {
            return failMsg;
        }

        public void setFailMsg(String failMsg) {
            this.failMsg = failMsg;
        }
    }
}
