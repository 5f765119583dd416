package com.zalvotec.who.voiceroom.bean;

public class RecordRoomFinished {
    /**
     * Starts at 1 rather than the int default 0.
     */
    public int finished = 1;
    // 0 表示 关闭
    // 1 表示 在线
}
