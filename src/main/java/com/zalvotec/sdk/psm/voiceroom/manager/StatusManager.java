package com.zalvotec.sdk.psm.voiceroom.manager;

import android.text.TextUtils;

import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;

/**
 * 一些多场景需要用到的状态保存在该类
 */
public class StatusManager {

    private String roomId;
    private int lifeStatus;
    private boolean inQueue = false;

    private static StatusManager instance;

    private StatusManager() {
    }

    /**
     * Synchronized so that concurrent first calls create a single instance.
     */
    public static synchronized StatusManager getInstance() {
        if (instance == null) {
            instance = new StatusManager();
        }
        return instance;
    }

    public String getRoomId() {
        return roomId;
    }

    public int getLifeStatus() {
        return lifeStatus;
    }

    public boolean isInActiveRoom() {
        // Only lifeStatus 2, 3 and 4 count as active; both bounds are exclusive, so 1 and 5 do
        // not.
        return lifeStatus > 1 && lifeStatus < 5;
    }

    /**
     * True when the user owns the voice room the app is in: the stored room owner uid is the
     * user's own uid. False when no room is stored.
     */
    public boolean isRoomMaster() {
        String roomUid = UserInfoSPManager.getInstance().getAudioRoomUid();
        return !TextUtils.isEmpty(roomUid) && TextUtils.equals(roomUid, UserInfoSPManager.getInstance().getUserId());
    }

    public boolean isInQueue() {
        return inQueue;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setInQueue(boolean inQueue) {
        this.inQueue = inQueue;
    }

    public void setLifeStatus(int lifeStatus) {
        this.lifeStatus = lifeStatus;
    }
}
