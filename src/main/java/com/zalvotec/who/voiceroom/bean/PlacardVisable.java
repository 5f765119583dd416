/*
 * Serializable boolean flag, kept private behind an isVisble getter and a setter.
 */
package com.zalvotec.who.voiceroom.bean;

import java.io.Serializable;

/**
 * 公告入口是否显示
 */
public class PlacardVisable implements Serializable {
    private boolean visble;

    public boolean isVisble() {
        return visble;
    }

    public void setVisble(boolean visble) {
        this.visble = visble;
    }
}
