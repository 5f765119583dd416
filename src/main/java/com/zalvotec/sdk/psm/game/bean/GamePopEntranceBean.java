/*
 * Serializable holder for a game pop-up: a title and a list of entries. Each ListBean carries an
 * image, a button label, a page name and an option string. Accessors only, with no validation.
 */
package com.zalvotec.sdk.psm.game.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The entries of the game pop-up: a title and the entries, each with an image, a button and where it leads.
 */
public class GamePopEntranceBean implements Serializable {
    private String title;
    /**
     * May be null or empty. The setter keeps the caller's list reference.
     */
    private List<ListBean> list;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * A static nested class, so entries can be created and serialized without an enclosing
     * GamePopEntranceBean.
     */
    public static class ListBean implements Serializable {
        private String image;
        private String buttonName;
        /**
         * Kept as a raw string. Nothing in this class parses or checks it, and the same holds for
         * option.
         */
        private String pageName;
        private String option;

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getButtonName() {
            return buttonName;
        }

        public void setButtonName(String buttonName) {
            this.buttonName = buttonName;
        }

        public String getPageName() {
            return pageName;
        }

        public void setPageName(String pageName) {
            this.pageName = pageName;
        }

        public String getOption() {
            return option;
        }

        public void setOption(String option) {
            this.option = option;
        }
    }
}
