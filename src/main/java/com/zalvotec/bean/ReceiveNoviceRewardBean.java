package com.zalvotec.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply data of the app API, as the server sends it (fields named after its JSON keys).
 */
public class ReceiveNoviceRewardBean implements Serializable {
    private List<RewardBean> reward;

    public List<RewardBean> getReward() {
        return reward;
    }

    public static class RewardBean implements Serializable {
        private String icon;
        private String name;
        private String desc;

        public String getDesc() {
            return desc;
        }

        public String getIcon() {
            return icon;
        }

        public String getName() {
            return name;
        }
    }
}
