/*
 * Describes one push-notification setting as a type code and a status, both held as strings. Each
 * isXxx method checks the type against one PUSH_TYPE constant. PUSH_NOTIFICATION_ON and OFF give
 * the text values for status.
 */
package com.zalvotec.bean;

import android.text.TextUtils;

public class Push {
    public static final String PUSH_TYPE_FEED_NOTIFICATION = "1";//圈子，
    public static final String PUSH_TYPE_WECHART_NOTIFICATION = "2";//微信
    public static final String PUSH_TYPE_INFO_NOTIFICATION = "3";//资讯
    public static final String PUSH_TYPE_GUARD_NOTIFICATION = "4";//守护推送
    public static final String PUSH_TYPE_AUDIO_ROOM_FRIEND_LIVE_NOTIFICATION = "7"; //语音房
    public static final String PUSH_TYPE_AUDIO_ROOM_LIKE_LIVE_NOTIFICATION = "8"; //语音房
    public static final String PUSH_TYPE_AUDIO_OPEN_NOTIFICATION = "9";     //语音房bigpower开播通知
    public String status;
    public static final String PUSH_NOTIFICATION_ON = "1"; //开启
    public static final String PUSH_NOTIFICATION_OFF = "0";//关闭
    /**
     * Each isXxx check uses the null-safe TextUtils.equals, so a null type makes every check
     * return false rather than throw.
     */
    public String type;

    public boolean isFeedNotificationPush() {
        return TextUtils.equals(type, PUSH_TYPE_FEED_NOTIFICATION);
    }

    public boolean isWeChartCircleNotificationPush() {
        return TextUtils.equals(type, PUSH_TYPE_WECHART_NOTIFICATION);
    }

    public boolean isInfoNotificationPush() {
        return TextUtils.equals(type, PUSH_TYPE_INFO_NOTIFICATION);
    }


    public boolean isAudioRoomFriend() {
        return TextUtils.equals(type, PUSH_TYPE_AUDIO_ROOM_FRIEND_LIVE_NOTIFICATION);
    }

    public boolean isAudioRoomLike() {
        return TextUtils.equals(type, PUSH_TYPE_AUDIO_ROOM_LIKE_LIVE_NOTIFICATION);
    }

    public boolean isAudioNotify() {
        return TextUtils.equals(type, PUSH_TYPE_AUDIO_OPEN_NOTIFICATION);
    }

    public boolean isGuardNotificationPush() {
        return TextUtils.equals(type, PUSH_TYPE_GUARD_NOTIFICATION);

    }
}
