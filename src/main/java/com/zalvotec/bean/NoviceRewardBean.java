package com.zalvotec.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply data of the app API, as the server sends it (fields named after its JSON keys).
 */
public class NoviceRewardBean implements Serializable {
    private String title;
    private int gameSubType;
    private int gameType;
    private String desc;
    private int effectiveTime;
    private String group;
    private String helpInfoImage;
    private RewardInfoBean rewardInfo;
    private List<Object> taskList;

    public String getTitle() {
        return title;
    }

    public int getGameSubType() {
        return gameSubType;
    }

    public void setGameSubType(int gameSubType) {
        this.gameSubType = gameSubType;
    }

    public int getGameType() {
        return gameType;
    }

    public void setGameType(int gameType) {
        this.gameType = gameType;
    }

    public String getDesc() {
        return desc;
    }

    public int getEffectiveTime() {
        return effectiveTime;
    }

    public String getGroup() {
        return group;
    }

    public String getHelpInfoImage() {
        return helpInfoImage;
    }

    public RewardInfoBean getRewardInfo() {
        return rewardInfo;
    }

    public List<Object> getTaskList() {
        return taskList;
    }

    public static class RewardInfoBean implements Serializable {

        public static class RewardListBean implements Serializable {
            private int count;
            private String icon;
            private String id;
            private String name;
            private int needCount;
            private int status;

            public int getCount() {
                return count;
            }

            public String getIcon() {
                return icon;
            }

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public int getNeedCount() {
                return needCount;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }
        }
    }
}
