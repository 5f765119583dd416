/*
 * A singleton holding the room's audio-quality and room settings as public int fields that callers
 * read and write directly. isGangUp and isEnabled test exact values of roomType and enabled.
 */
package com.zalvotec.who.voiceroom.util;

/**
 * 语音质量管理
 */

public class AudioProfileManager {


    public static final int PROFILE_NONE = 0;
    public static final int PROFILE_BASIC = 1;

    public int flag; //是否开启
    public int level; //自适应高音质等级
    public int mode; //高音质模式
    public int enabled; //强制开启高音质 1 开启 其他关闭
    public int profile = PROFILE_BASIC; // 默认质量
    public int hqStatus; //高清音质状态
    public int roomType; //房间类型 0 聊天 1 开黑 3 相亲
    public int chatPermission = 1; //公屏发言权限 0 禁止
    public static final int PROFILE_DEFAULT = PROFILE_BASIC;

    private static AudioProfileManager instance;

    private AudioProfileManager() {
    }

    public static AudioProfileManager getInstance() {
        if (instance == null) {
            instance = new AudioProfileManager();
        }
        return instance;
    }

    /**
     * Zeroing fields and then dropping the instance means the next getInstance returns a new
     * object with field defaults: profile basic, chatPermission 1, and 0 for the rest. Any caller
     * still holding the old object keeps its enabled, hqStatus, roomType and chatPermission.
     */
    public void reset() {
        if (instance != null) {
            mode = 0;
            flag = 0;
            level = 0;
            profile = PROFILE_DEFAULT;
            instance = null;
        }
    }

    /**
     * Game rooms (开黑) have room type 1.
     */
    public boolean isGangUp() {
        return roomType == 1;
    }

    public boolean isEnabled() {
        return enabled == 1;
    }

}
