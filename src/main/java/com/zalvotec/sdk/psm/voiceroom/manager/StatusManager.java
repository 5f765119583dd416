package com.zalvotec.sdk.psm.voiceroom.manager;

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
