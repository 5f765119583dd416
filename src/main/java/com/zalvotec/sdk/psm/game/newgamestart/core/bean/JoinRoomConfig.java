/*
 * Holds a room's join configuration: room identity and flags, owner and seat positions, audio
 * settings, and MQTT and skin configs. Apart from the owner lookup it is a plain data holder with
 * a summary toString.
 */
package com.zalvotec.sdk.psm.game.newgamestart.core.bean;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.zalvotec.sdk.core.protocol.mqtt.bean.V2GameConfig;
import com.zalvotec.sdk.psm.user.bean.UserInfo;

import java.util.List;

@Keep
public class JoinRoomConfig {
    @Keep
    public static class Position {
        public int type = 0;
        public int sid;
        public int status;
        public int ban;
        public UserInfo user;
    }

    @Keep
    public static class AgoraConfig {
        public int profile;
        public int scenario;
    }

    public String background;

    public int liveType;
    public int passwordEnable;
    public int state;
    public int recvPrivateChat;
    public String roomUid;
    public String roomId;
    public UserInfo ownerInfo;
    public List<Position> positions;
    public AgoraConfig agoraConfig;
    public V2GameConfig.MqttConf mqttConfig;
    public SkinConfigBean skinConfig;
    public int subType;
    public int gameType;
    public int roomType;

    /**
     * Fills an empty owner uid from roomUid on the stored object itself, so the change persists
     * for anyone holding it; returns null when no owner is set.
     */
    public UserInfo getOwnerInfo() {
        if (ownerInfo != null && TextUtils.isEmpty(ownerInfo.uid)) {
            ownerInfo.uid = roomUid;
        }
        return ownerInfo;
    }

    public void setOwnerInfo(UserInfo ownerInfo) {
        this.ownerInfo = ownerInfo;
    }

    @Override
    public String toString() {
        // Leaves out background, ownerInfo, positions, agoraConfig and roomType; the mqttConfig
        // and skinConfig parts rely on those types' own toString.
        return "JoinRoomConfig{" +
                "liveType=" + liveType +
                ", passwordEnable=" + passwordEnable +
                ", state=" + state +
                ", recvPrivateChat=" + recvPrivateChat +
                ", roomUid='" + roomUid + '\'' +
                ", roomId='" + roomId + '\'' +
                ", mqttConfig=" + mqttConfig +
                ", skinConfig=" + skinConfig +
                ", subType=" + subType +
                ", gameType=" + gameType +
                '}';
    }
}
