/*
 * Holds the list of bottom menu entries of a group chat; each MenuInfo carries an icon, a name, a
 * button label and a jump url, all read only through getters.
 */
package com.zalvotec.who.friend.bean;

import java.util.List;

/**
 * The menu entries shown at the bottom of a group chat.
 */
public class GroupMenu {

    private List<MenuInfo> list;

    /**
     * Returns the field as held, with no copy or empty default, so it is null when no list was
     * assigned.
     */
    public List<MenuInfo> getList() {
        return list;
    }

    public static class MenuInfo {
        private String icon;
        private String name;
        private String buttonName;
        private String jumpUrl;

        public String getIcon() {
            return icon;
        }

        public String getName() {
            return name;
        }

        public String getButtonName() {
            return buttonName;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }
    }
}
