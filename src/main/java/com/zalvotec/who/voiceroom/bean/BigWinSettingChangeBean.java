package com.zalvotec.who.voiceroom.bean;

import java.io.Serializable;

public class BigWinSettingChangeBean implements Serializable {
    private int status;
    private String reason;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
