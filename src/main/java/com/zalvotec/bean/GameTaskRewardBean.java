package com.zalvotec.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply data of the app API, as the server sends it (fields named after its JSON keys).
 */
public class GameTaskRewardBean implements Serializable {
    private String desc;
    private List<Reward> reward;

    public String getDesc() {
        return desc;
    }

    public List<Reward> getReward() {
        return reward;
    }

    public static class Reward implements Serializable {
        private String name;
        private String desc;
        private String icon;

        public String getName() {
            return name;
        }

        public String getDesc() {
            return desc;
        }

        public String getIcon() {
            return icon;
        }
    }
}
