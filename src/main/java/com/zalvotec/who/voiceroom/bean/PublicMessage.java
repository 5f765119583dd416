/*
 * Holds one integer status behind a getter and setter; the setter stores any value without
 * checking it.
 */
package com.zalvotec.who.voiceroom.bean;

import java.io.Serializable;

/**
 * 公屏状态：1 = open.
 */
public class PublicMessage implements Serializable {
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
