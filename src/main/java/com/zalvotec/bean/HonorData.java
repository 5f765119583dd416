/*
 * Holds a user's badge data: the owner's summary (icon, name, badge count, achievement points) and
 * the badges grouped under titles, each badge typed as HonorsBean from the user SDK. The file also
 * nests two small holders, PrizeData and Reward, and nothing in it is computed.
 */
package com.zalvotec.bean;

import java.io.Serializable;
import com.zalvotec.sdk.psm.user.bean.HonorsBean;

import java.util.List;

/**
 * Reply data of the app API, as the server sends it (fields named after its JSON keys).
 */
public class HonorData implements Serializable {
    private List<HonorGroupsBean> honorGroups;
    private Owner owner;

    public List<HonorGroupsBean> getHonorGroups() {
        return honorGroups;
    }

    public Owner getOwner() {
        return owner;
    }

    /**
     * The user whose badges these are.
     */
    public static class Owner implements Serializable {
        private String icon;
        private int honorCount;
        private int achievePoints;
        private String name;

        public String getIcon() {
            return icon;
        }

        public int getHonorCount() {
            return honorCount;
        }

        public int getAchievePoints() {
            return achievePoints;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * One titled group. Its honors list is returned as stored and is null when the reply has no
     * such key.
     */
    public static class HonorGroupsBean implements Serializable {
        private List<HonorsBean> honors;
        private String title;

        public List<HonorsBean> getHonors() {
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

    /**
     * Unlike the other holders, its fields are public and have no getters, so code reads and sets
     * them directly.
     */
    public static class Reward implements Serializable {
        public String desc;
        public String icon;
    }
}
