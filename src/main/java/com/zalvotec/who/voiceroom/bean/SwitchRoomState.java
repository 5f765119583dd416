/*
 * Serializable switch result with source and target room ids.
 */
package com.zalvotec.who.voiceroom.bean;

import java.io.Serializable;

/**
 * 切换房间结果
 */
public class SwitchRoomState implements Serializable {
    public int status;//1 = switched
    public String from;
    public String toRoomId;

    /**
     * Any status other than 1, including the default 0, counts as failure.
     */
    public boolean isSuccess() {
        return status == 1;
    }
}
