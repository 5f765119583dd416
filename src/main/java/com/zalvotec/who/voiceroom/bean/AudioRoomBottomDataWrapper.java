package com.zalvotec.who.voiceroom.bean;

/**
 * Bottom-button lists of one room type, each kept as JSON.
 */
public class AudioRoomBottomDataWrapper {
    private String onPosition;
    private String roomManage;
    private String roomOwner;
    private String voiceView;

    public String getOnPosition() {
        return onPosition;
    }

    public void setOnPosition(String onPosition) {
        this.onPosition = onPosition;
    }

    public String getRoomManage() {
        return roomManage;
    }

    public void setRoomManage(String roomManage) {
        this.roomManage = roomManage;
    }

    public String getRoomOwner() {
        return roomOwner;
    }

    public void setRoomOwner(String roomOwner) {
        this.roomOwner = roomOwner;
    }

    public String getVoiceView() {
        return voiceView;
    }

    public void setVoiceView(String voiceView) {
        this.voiceView = voiceView;
    }
}
