/*
 * Holds one page of a user list: the entries, plus the offset and pageType the server sent with
 * that page.
 */
package com.zalvotec.model;

import java.io.Serializable;
import java.util.List;

/**
 * Reply data of the app API, as the server sends it (fields named after its JSON keys).
 */
public class FunnyGuyBean implements Serializable {
    /**
     * No initializer, so null if unset; getList returns this same list, not a copy.
     */
    private List<ListBean> list;
    private int offset;
    private int pageType;

    public List<ListBean> getList() {
        return list;
    }

    public int getOffset() {
        return offset;
    }

    public int getPageType() {
        return pageType;
    }

    /**
     * One entry. All fields are private with getters only, so app code cannot change an entry, and
     * sex and iconNum are plain ints that stay 0 when unset.
     */
    public static class ListBean implements Serializable {
        private String sign;
        private String name;
        private int sex;
        private String prefix;
        private String title;
        private String opt;
        private String lbs;
        private int iconNum;
        private String icon;
        private String uid;

        public String getSign() {
            return sign;
        }

        public String getName() {
            return name;
        }

        public int getSex() {
            return sex;
        }

        public String getPrefix() {
            return prefix;
        }

        public String getTitle() {
            return title;
        }

        public String getOpt() {
            return opt;
        }

        public String getLbs() {
            return lbs;
        }

        public int getIconNum() {
            return iconNum;
        }

        public String getIcon() {
            return icon;
        }

        public String getUid() {
            return uid;
        }
    }
}
