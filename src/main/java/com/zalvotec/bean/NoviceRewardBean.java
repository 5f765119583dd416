/*
 * Holds the server's novice-reward reply as a tree of plain objects. The outer bean carries the
 * page texts and game ids, rewardInfo holds the collected count and the list of rewards, and
 * taskList holds the tasks with their own state. Only the game type, the game sub-type and a
 * reward's status have setters, so these three are the only values the client can change after
 * parsing. Every class in the tree is Serializable, so the whole reply can go through Java
 * serialization as one object.
 */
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
    /**
     * Stays null unless it is assigned; no default list is created here, so a caller that iterates
     * it must handle null.
     */
    private List<TaskListBean> taskList;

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

    public List<TaskListBean> getTaskList() {
        return taskList;
    }

    public static class TaskListBean implements Serializable {
        private String icon;
        private int gainCount;
        private String name;
        private String desc;
        /**
         * 1 in progress (progress shows how far), 2 done.
         */
        private int status;
        /**
         * Kept as a String and returned unparsed, so whatever format the server sends reaches the
         * caller as it is.
         */
        private String progress;

        public String getIcon() {
            return icon;
        }

        public int getGainCount() {
            return gainCount;
        }

        public String getName() {
            return name;
        }

        public String getDesc() {
            return desc;
        }

        public int getStatus() {
            return status;
        }

        public String getProgress() {
            return progress;
        }
    }

    public static class RewardInfoBean implements Serializable {
        private String collectionIcon;
        private int collectedCount;
        private List<RewardListBean> rewardList;

        public String getCollectionIcon() {
            return collectionIcon;
        }

        public int getCollectedCount() {
            return collectedCount;
        }

        public List<RewardListBean> getRewardList() {
            return rewardList;
        }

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

            /**
             * Lets the client change a reward's status on the object it already holds; every other
             * reward field is read-only after parsing.
             */
            public void setStatus(int status) {
                this.status = status;
            }
        }
    }
}
