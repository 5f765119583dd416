/*
 * Holds the mission page: groups of missions, each group with a title, description, finish value
 * and type, and each mission with its progress, target and rewards, plus the page's sign-in
 * fields. missionGroups and Mission.id are public as well as having getters, so code may read or
 * replace them directly. Only a mission's desc, action and subDesc have setters; every other field
 * keeps what the reply gave.
 */
package com.zalvotec.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply data of the app API, as the server sends it (fields named after its JSON keys).
 */
public class MissionData implements Serializable {
    public List<MissionGroupsBean> missionGroups;
    private int isSigned;
    private int selected;
    private int signInIndex;
    private String signText;

    public List<MissionGroupsBean> getMissionGroups() {
        return missionGroups;
    }

    public int getIsSigned() {
        return isSigned;
    }

    public int getSelected() {
        return selected;
    }

    public int getSignInIndex() {
        return signInIndex;
    }

    public String getSignText() {
        return signText;
    }

    /**
     * cur and target are plain ints and progress is a separate string. No code here derives one
     * from the others, so they show exactly what the reply sent, even if they disagree.
     */
    public static class Mission implements Serializable {
        private String desc;
        private int status;
        private String action;
        private String progress;
        private String subDesc;
        public String id;
        private int cur;
        private String icon;
        private List<Reward> reward;
        private int target;

        /**
         * Leaves every field null or 0, so a caller can build a mission and then fill its text
         * through the setters.
         */
        public Mission() {
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public int getStatus() {
            return status;
        }

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public String getProgress() {
            return progress;
        }

        public String getSubDesc() {
            return subDesc;
        }

        public void setSubDesc(String subDesc) {
            this.subDesc = subDesc;
        }

        public String getId() {
            return id;
        }

        public int getCur() {
            return cur;
        }

        public String getIcon() {
            return icon;
        }

        public List<Reward> getReward() {
            return reward;
        }

        public int getTarget() {
            return target;
        }
    }

    public static class MissionGroupsBean implements Serializable {
        private String title;
        private String desc;
        private int finish;
        private List<Mission> missions;
        private int type;

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }

        public int getFinish() {
            return finish;
        }

        public List<Mission> getMissions() {
            return missions;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * Kept apart from MissionActivityInfo.InfoReward, although both hold desc, icon and title.
     */
    public static class Reward implements Serializable {
        private String desc;
        private String icon;
        private String title;

        public String getDesc() {
            return desc;
        }

        public String getIcon() {
            return icon;
        }

        public String getTitle() {
            return title;
        }
    }
}
