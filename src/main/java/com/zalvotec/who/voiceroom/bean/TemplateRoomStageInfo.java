/*
 * Stage data for a custom room: an id, an index into a list of StageInfo, and one current
 * ChildStageInfo for each stage. The current-stage lookups index stages with currentStageId, so
 * they need a non-null list and a valid index. The background music key is built from that index
 * and the current child's id. Name and tip getters return a new empty Language instead of null.
 * These fallbacks are not stored back, so changes made to them are lost. DialogExt carries a title
 * and a message for a child stage.
 */
package com.zalvotec.who.voiceroom.bean;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.zalvotec.sdk.core.protocol.mqtt.bean.Language;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @describe 自定义房间，存储舞台、阶段信息的bean
 */
@Keep
public final class TemplateRoomStageInfo implements Serializable {
    private long id;
    private int currentStageId;
    private List<StageInfo> stages;

    /**
     * Needs stages to be non-null and currentStageId to be between 0 and size - 1, or List.get
     * throws. If that stage has no current child, a new blank ChildStageInfo comes back.
     */
    public ChildStageInfo getCurrentChildStageInfo() {
        return stages.get(currentStageId).getCurrentChild();
    }

    /**
     * 获取当前阶段BGM存储的key。key是 currentStage，currentChildStage 的组合字符串
     */
    public String getCurrentStageBgMusicKey() {
        // With currentStageId 2 and child id 5 the key is "2-5"; if the stage has no current
        // child, the blank fallback has id 0 and the key is "2-0".
        return currentStageId + "-" + getCurrentChildStageInfo().id;
    }

    public int getCurrentStageId() {
        return currentStageId;
    }

    public StageInfo getCurrentStageInfo() {
        // Uses the same index lookup as getCurrentChildStageInfo and has the same precondition; it
        // is not a search on StageInfo.stageId.
        return stages.get(currentStageId);
    }

    public long getId() {
        return id;
    }

    @NonNull
    public List<StageInfo> getStages() {
        // When stages is null it returns a new empty list on each call without storing it, so
        // items added to that list are lost.
        return stages == null ? new ArrayList<>() : stages;
    }

    public void setCurrentStageId(int currentStageId) {
        this.currentStageId = currentStageId;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setStages(List<StageInfo> stages) {
        this.stages = stages;
    }

    @Keep
    public static final class ChildStageInfo implements Serializable {
        private int id;
        private Language<String> stageName;
        private int seconds;
        private DialogExt ext;
        private Language<String> tipsInfo;

        public DialogExt getExt() {
            return ext;
        }

        public int getId() {
            return id;
        }

        public int getSeconds() {
            return seconds;
        }

        @NonNull
        public Language<String> getStageName() {
            // The empty Language is made on each call and not stored, so edits to it do not reach
            // this object.
            return stageName == null ? new Language<>() : stageName;
        }

        @NonNull
        public Language<String> getTipsInfo() {
            return tipsInfo == null ? new Language<>() : tipsInfo;
        }

        public void setExt(DialogExt ext) {
            this.ext = ext;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setSeconds(int seconds) {
            this.seconds = seconds;
        }

        public void setStageName(Language<String> stageName) {
            this.stageName = stageName;
        }

        public void setTipsInfo(Language<String> tipsInfo) {
            this.tipsInfo = tipsInfo;
        }
    }

    @Keep
    public static final class DialogExt implements Serializable {
        private String message;
        private String title;

        public String getMessage() {
            return message;
        }

        public String getTitle() {
            return title;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    @Keep
    public static final class StageInfo implements Serializable {
        private int stageId;
        private Language<String> stageName;
        private ChildStageInfo currentChild;
        private boolean selected;
        private int showBless;

        @NonNull
        public ChildStageInfo getCurrentChild() {
            // The fallback is a new ChildStageInfo with id 0, seconds 0 and no ext. It is not
            // saved, so setters called on it are lost.
            return currentChild == null ? new ChildStageInfo() : currentChild;
        }

        public int getShowBless() {
            return showBless;
        }

        public int getStageId() {
            return stageId;
        }

        @NonNull
        public Language<String> getStageName() {
            return stageName == null ? new Language<>() : stageName;

        }

        public boolean isSelected() {
            return selected;
        }

        public void setCurrentChild(ChildStageInfo currentChild) {
            this.currentChild = currentChild;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public void setShowBless(int showBless) {
            this.showBless = showBless;
        }

        public void setStageId(int stageId) {
            this.stageId = stageId;
        }

        public void setStageName(Language<String> stageName) {
            this.stageName = stageName;
        }
    }
}
