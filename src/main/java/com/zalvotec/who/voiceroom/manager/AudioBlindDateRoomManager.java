/*
 * A process-wide holder for the current blind-date state: a BlindDateInfo and two hand result
 * URLs, all set by callers. The getters find the current stage by looking up currentStageId in the
 * stages collection and then read its child stage. They return null, 0 or an empty string whenever
 * a link in that chain is missing. reset() drops the info and the singleton, so the next
 * getInstance() builds a new object whose URLs are null.
 */
package com.zalvotec.who.voiceroom.manager;

import androidx.annotation.NonNull;

import com.zalvotec.who.voiceroom.bean.BlindDateInfo;

import java.util.Map;

public class AudioBlindDateRoomManager {
    /**
     * The instance is volatile and created with double-checked locking, so threads that race on
     * the first call share one instance.
     */
    private static volatile AudioBlindDateRoomManager instance = null;
    private BlindDateInfo blindDateInfo;
    private String handSuccessUrl;
    private String handFailUrl;

    public static AudioBlindDateRoomManager getInstance() {
        if (null == instance) {
            synchronized (AudioBlindDateRoomManager.class) {
                if (null == instance) {
                    instance = new AudioBlindDateRoomManager();
                }
            }
        }
        return instance;
    }

    private AudioBlindDateRoomManager() {

    }

    public void reset() {
        blindDateInfo = null;
        // Clearing the instance means callers that still hold the old reference keep seeing its
        // URLs, while getInstance() returns a new object.
        instance = null;
    }

    public BlindDateInfo getBlindDateInfo() {
        return blindDateInfo;
    }

    /**
     * 获取子阶段
     */
    public BlindDateInfo.ChildStageInfo getChildStage() {
        BlindDateInfo.BlindStageInfo blindStageInfo = getCurrentStage();
        if (blindStageInfo == null) {
            return null;
        }
        return blindStageInfo.childStage;
    }

    public int getChildStyle() {
        BlindDateInfo.BlindStageInfo blindStageInfo = getCurrentStage();
        if (blindStageInfo == null) {
            return 0;
        }
        if (blindStageInfo.childStage == null) {
            return 0;
        }
        return blindStageInfo.childStage.style;
    }

    /**
     * 获取当前的阶段
     */
    public BlindDateInfo.BlindStageInfo getCurrentStage() {
        if (blindDateInfo == null) {
            return null;
        }
        return getStageById(blindDateInfo.currentStageId);
    }

    public String getHandFailUrl() {
        return handFailUrl;
    }

    public String getHandSuccessUrl() {
        return handSuccessUrl;
    }

    public int getStageSeconds() {
        BlindDateInfo.BlindStageInfo blindStageInfo = getCurrentStage();
        if (blindStageInfo == null) {
            return 0;
        }
        // A child stage's duration overrides the stage duration only when it is positive. For
        // example, child 0 and stage 60 give 60, and child 30 and stage 60 give 30.
        if (blindStageInfo.childStage != null && blindStageInfo.childStage.seconds > 0) {
            return blindStageInfo.childStage.seconds;
        }
        return blindStageInfo.seconds;
    }

    @NonNull
    public String getStageName() {
        BlindDateInfo.BlindStageInfo blindStageInfo = getCurrentStage();
        if (blindStageInfo == null) {
            return "";
        }
        if (blindStageInfo.childStage == null) {
            return "";
        }
        return blindStageInfo.childStage.stageName.get();
    }

    public BlindDateInfo.BlindStageInfo getStageById(Integer currentStageId) {
        // Returns null when there is no info or the stage collection is null or empty, before any
        // lookup by id.
        if (blindDateInfo == null || blindDateInfo.stages == null || blindDateInfo.stages.size() == 0) {
            return null;
        }
        return blindDateInfo.stages.get(currentStageId);
    }

    public boolean isInBlindDate() {
        // True only when AudioRoomManager reports a room type of 3.
        return AudioRoomManager.getInstance().getRoomType() == 3;
    }

    public void setBlindDateInfo(BlindDateInfo blindDateInfo) {
        this.blindDateInfo = blindDateInfo;
    }

    public void setHandFailUrl(String handFailUrl) {
        this.handFailUrl = handFailUrl;
    }

    public void setHandSuccessUrl(String handSuccessUrl) {
        this.handSuccessUrl = handSuccessUrl;
    }
}
