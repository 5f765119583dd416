package com.zalvotec.who.voiceroom.bean;

import java.io.Serializable;

/**
 * 公屏配置
 */
public class CommentConfigBean implements Serializable {
    public AttentionReminder attentionReminder;
    /**
     * Seconds between heartbeats; 0 turns them off.
     */
    public int heartBeatFreq;
    public IntimatePosition intimatePosition;

    /**
     * 关注提醒：shown after stayTime seconds in the room, closed after autoCloseTime.
     */
    public static class AttentionReminder implements Serializable {
        public int isOpen;
        public int stayTime;
        public int autoCloseTime;
    }

    /**
     * Intimate seats: the image shown on a seat pair before any relation is linked.
     */
    public static class IntimatePosition implements Serializable {
        public String defaultConnectImg;
    }
}
