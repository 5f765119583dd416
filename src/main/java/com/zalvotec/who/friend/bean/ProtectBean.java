/*
 * Wraps the list of users who may be picked for protection; each ProtectListBean gives the user id
 * plus an avatar and a name to show.
 */
package com.zalvotec.who.friend.bean;

import java.util.List;

/**
 * The users that can be chosen as protected (intimacy "protect" relation).
 */
public class ProtectBean {

    private List<ProtectListBean> protectedList;

    /**
     * Returns null, not an empty list, when no list was assigned.
     */
    public List<ProtectListBean> getProtectedList() {
        return protectedList;
    }

    public static class ProtectListBean {
        private String protectedUid;
        private String icon;
        private String name;

        public String getProtectedUid() {
            return protectedUid;
        }

        public String getIcon() {
            return icon;
        }

        public String getName() {
            return name;
        }
    }
}
