package com.zalvotec.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply data of the app API, as the server sends it (fields named after its JSON keys).
 */
public class HonorData implements Serializable {
    private List<HonorGroupsBean> honorGroups;
    private String owner;

    public List<HonorGroupsBean> getHonorGroups() {
        return honorGroups;
    }

    public String getOwner() {
        return owner;
    }

    public static class HonorGroupsBean implements Serializable {
        private List<Object> honors;
        private String title;

        public List<Object> getHonors() {
            return honors;
        }

        public String getTitle() {
            return title;
        }
    }

    public static class PrizeData implements Serializable {
        private String desc;

        public String getDesc() {
            return desc;
        }
    }

    public static class Reward implements Serializable {
        public String desc;
        public String icon;
    }
}
