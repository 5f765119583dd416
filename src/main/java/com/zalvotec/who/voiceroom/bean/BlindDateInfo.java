package com.zalvotec.who.voiceroom.bean;

import android.graphics.Color;
import com.zalvotec.sdk.core.protocol.mqtt.bean.Language;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 相亲房：stage data and the messages of its stages.
 */
public class BlindDateInfo implements Serializable {
    public long id;
    public int currentStageId;
    public List<BlindStageInfo> stages;

    /**
     * Look of the tip above a player: BTN is the clickable button, the others are plain tips.
     */
    public enum PopStatus {
        BTN(Color.parseColor("#FF5A8C"), Color.WHITE),
        TIP_DEFAULT(Color.parseColor("#99000000"), Color.WHITE),
        TIP_SUCCESS(Color.parseColor("#FFE4EC"), Color.parseColor("#FF5A8C")),
        TIP_FAIL(Color.parseColor("#E6E6E6"), Color.parseColor("#666666")),
        TIP_UNSELECT(Color.parseColor("#E6E6E6"), Color.parseColor("#999999"));

        private final int bgColor;
        private final int fontColor;

        PopStatus(int bgColor, int fontColor) {
            this.bgColor = bgColor;
            this.fontColor = fontColor;
        }

        public int getBgColor() {
            return bgColor;
        }

        public int getFontColor() {
            return fontColor;
        }
    }

    public static class BlindStageInfo implements Serializable {
        public int stageId;
        public Language<String> stageName;
        public int seconds;
        public ChildStageInfo childStage;
    }

    public static class ChildStageInfo implements Serializable {
        public int stageId;
        public Language<String> stageName;
        public int seconds;
        public int style;
    }

    /**
     * 表白：heart value between two users and the next level.
     */
    public static class ConfessionInfo implements Serializable {
        public String fromUid;
        public String toUid;
        public AudioCamp.Position fromPosition;
        public AudioCamp.Position toPosition;
        public String value;
        public String effectUrl;
        public String upLevelUrl;
        public NextLevel next;

        public static class NextLevel implements Serializable {
            public String value;
            public Language<String> desc;
        }
    }

    /**
     * 牵手结果
     */
    public static class HandResult implements Serializable {
        public List<HandResultItem> data;
        public int duration;
    }

    public static class HandResultItem implements Serializable {
        public String fromUid;
        public String fromIcon;
        public String toUid;
        public String toIcon;
    }

    public static class PublishResultInfo implements Serializable {
        public Map<String, SelectResultInfo> selectUser;
    }

    public static class SelectResultInfo implements Serializable {
        public String toUid;
        public int sid;
        public int success;
    }
}
