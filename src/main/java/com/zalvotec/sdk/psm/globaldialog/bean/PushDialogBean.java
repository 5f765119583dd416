/*
 * Holds the settings of one pushed popup: advert id, game, display order, popup type, scene, delay
 * and jump string. compareTo sorts ascending by order, so an entry with order 1 comes before one
 * with order 3.
 */
package com.zalvotec.sdk.psm.globaldialog.bean;

import androidx.annotation.NonNull;

import com.zalvotec.sdk.support.push.model.GameBean;

public class PushDialogBean implements Comparable<PushDialogBean> {
    private String advId;
    private GameBean game;
    private int order = 0;
    private int popupType = 0;
    private int scene;
    private int t;
    /**
     * order, popupType and delayedTime all start at 0 when never set, so an unset bean sorts at
     * order 0 and is not show-once.
     */
    private long delayedTime = 0;
    private String unifyJump;

    public String getAdvId() {
        return advId;
    }

    public long getDelayedTime() {
        return delayedTime;
    }

    public GameBean getGame() {
        return game;
    }

    public int getOrder() {
        return order;
    }

    public int getPopupType() {
        return popupType;
    }

    public int getScene() {
        return scene;
    }

    public int getT() {
        return t;
    }

    public String getUnifyJump() {
        return unifyJump;
    }

    /**
     * Only popupType 1 counts; the default 0 or any other value returns false.
     */
    public boolean isShowOnce() {
        return popupType == 1;
    }

    public void setAdvId(String advId) {
        this.advId = advId;
    }

    public void setDelayedTime(long delayedTime) {
        this.delayedTime = delayedTime;
    }

    public void setGame(GameBean game) {
        this.game = game;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setPopupType(int popupType) {
        this.popupType = popupType;
    }

    public void setScene(int scene) {
        this.scene = scene;
    }

    public void setT(int t) {
        this.t = t;
    }

    public void setUnifyJump(String unifyJump) {
        this.unifyJump = unifyJump;
    }

    @Override
    public int compareTo(@NonNull PushDialogBean o) {
        return order - o.order;
    }
}
