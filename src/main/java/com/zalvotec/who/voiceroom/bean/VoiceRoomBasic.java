/*
 * Basic description of a live voice room: title, voice channel id, free-form JSON extras,
 * welcome-icon flag, start time, game type, voice-engine profile and scenario, and nested room
 * settings. The room id and owner uid can be left null. In that case their getters fall back to
 * the values held by the AudioRoomManager singleton, so a partly filled object still reports the
 * current room.
 */
package com.zalvotec.who.voiceroom.bean;

import com.google.gson.JsonElement;
import com.zalvotec.who.voiceroom.manager.AudioRoomManager;

public class VoiceRoomBasic {

    public static final int LIVE_TYPE = 0;// 直播房间
    public static final int RECORD_TYPE = 1;// 录制房间
    /**
     * 房间标题
     */
    public String title;
    /**
     * 声网通道id
     */
    public int chId;//语音房
    /**
     * 附加信息 eg:关联的活动
     */
    public JsonElement ext;
    /**
     * 观看直播显示欢迎手举icon 1显示 0隐藏
     */
    public int isShowWelcomeIcon;

    public String roomId;

    public String owner;
    /**
     * 开始时间
     */
    public long startTime;

    // 游戏ID：语音房为0
    public int gameType;

    public AgoraConfig agoraConfig;

    /**
     * Both ints are stored as delivered; this class does not map them onto engine settings.
     */
    public static class AgoraConfig {
        /**
         * 声网配置，0-话唠模式 1-语聊房 2-音乐K歌 3-语音房
         */
        public int profile;
        /**
         * 声网配置  0-普通聊天 1-直播
         */
        public int scenario;
    }

    /**
     * Only null triggers the fallback; an empty string is returned as it is. For example, with
     * roomId null and the manager in a room, the manager's id is returned.
     */
    public String getRoomId() {
        if(roomId == null) {
            return AudioRoomManager.getInstance().getRoomId();
        } else {
            return roomId;
        }
    }

    /**
     * Same pattern as getRoomId: the owner field wins, and the manager's room uid is used only
     * when owner is null.
     */
    public String getRoomUid() {
        return owner == null ? AudioRoomManager.getInstance().getRoomUid() : owner;
    }


    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    /**
     * Writes the owner field, so afterwards getRoomUid returns this uid instead of the manager's.
     */
    public void setRoomUid(String uid) {
        this.owner = uid;
    }

    public VoiceRoom voiceRoom;

    /**
     * Room-level settings kept as plain values; the documented ranges, such as roomType 0 to 2 and
     * liveType 0 or 1, are not checked here.
     */
    public static class VoiceRoom {
        /**
         * 0：普通直播间 1：音乐房间 2.剧本房
         */
        public int roomType;

        /**
         * 标签名称，长度不能为0
         */
        public String tagName;

        /**
         * 主题取值范围为：1、2、3。即：1个主题、2个主题、3个主题
         */
        public String subject;

        /**
         * 直播类型 0:公开房(默认)  1:私密房
         */
        public int liveType;
        /**
         * 电台id
         */
        public String broadcastId;
    }
}
