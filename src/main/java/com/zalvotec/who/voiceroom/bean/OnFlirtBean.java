package com.zalvotec.who.voiceroom.bean;

import java.io.Serializable;

/**
 * 撩一下：jump is the route opened on tap.
 */
public class OnFlirtBean implements Serializable {
    private String jump;

    public String getJump() {
        return jump;
    }

    public void setJump(String jump) {
        this.jump = jump;
    }
}
