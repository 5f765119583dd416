/*
 * Response model of the send-flower page: roseList holds the options and ext holds the rule text
 * with one linked phrase. Both nested classes are read only through getters; RoseListBean has no
 * selected flag, so selection state cannot be kept on it.
 */
package com.zalvotec.who.friend.bean;

import java.util.List;

/**
 * The rose options of the send-flower page and the gift rule text under them.
 */
public class RoseListInfoBean {

    private List<RoseListBean> roseList;
    /**
     * Null when the response carries no ext object, and getExt returns it as is, so callers check
     * it before reading the rule text.
     */
    private ExtBean ext;

    public List<RoseListBean> getRoseList() {
        return roseList;
    }

    public ExtBean getExt() {
        return ext;
    }

    public static class RoseListBean {
        /**
         * Numeric id here, while Rose keeps its id as a String.
         */
        private int id;
        private int type;
        private String icon;
        private String quantity;
        private String desc;
        private int count;
        private String mysteryUrl;

        public int getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public String getIcon() {
            return icon;
        }

        public String getQuantity() {
            return quantity;
        }

        public String getDesc() {
            return desc;
        }

        public int getCount() {
            return count;
        }

        public String getMysteryUrl() {
            return mysteryUrl;
        }
    }

    public static class ExtBean {
        private String ruleInfo;    // rule text shown under the options
        private String matchText;   // part of ruleInfo that links to moreInfoUrl
        private String moreInfoUrl;

        public String getRuleInfo() {
            return ruleInfo;
        }

        public String getMatchText() {
            return matchText;
        }

        public String getMoreInfoUrl() {
            return moreInfoUrl;
        }
    }
}
