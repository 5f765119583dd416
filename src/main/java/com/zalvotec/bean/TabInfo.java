/*
 * Holds a reply that lists tabs, each with a flag, a display name, a jump target, an Android image
 * URL, a red-dot switch and a button name. Every value is read-only except showRedDot, which has a
 * setter so a tab the client already holds can have its dot turned on or off.
 */
package com.zalvotec.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply data of the app API, as the server sends it (fields named after its JSON keys).
 */
public class TabInfo implements Serializable {
    private List<TabsBean> tabs;

    public List<TabsBean> getTabs() {
        return tabs;
    }

    public static class TabsBean implements Serializable {
        private String tabFlag;
        private String unifyJump;
        private String androidDynamicImgUrl;
        private String name;
        private boolean showRedDot;
        private String pvButtonName;

        public String getTabFlag() {
            return tabFlag;
        }

        public String getUnifyJump() {
            return unifyJump;
        }

        public String getAndroidDynamicImgUrl() {
            return androidDynamicImgUrl;
        }

        public String getName() {
            return name;
        }

        public boolean isShowRedDot() {
            return showRedDot;
        }

        public void setShowRedDot(boolean showRedDot) {
            this.showRedDot = showRedDot;
        }

        public String getPvButtonName() {
            return pvButtonName;
        }
    }
}
