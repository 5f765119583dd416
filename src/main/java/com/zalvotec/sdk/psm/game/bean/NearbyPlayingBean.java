/*
 * Holds one page of nearby players: the player list, a hasMore int, a searchParam, a title and
 * filter tabs. getTabTitles turns the tabs into plain names. Equality of the whole bean depends on
 * title alone, while each Tab compares by both id and name.
 */
package com.zalvotec.sdk.psm.game.bean;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.zalvotec.sdk.psm.common.bean.NewVersionHomeGameBean;

import java.util.ArrayList;
import java.util.List;

public class NearbyPlayingBean {
    private int hasMore;
    private List<NewVersionHomeGameBean.GameListBean.NearbyPlayerBean> list;
    private String searchParam;
    private List<Tab> tabList;
    private String title;

    public int getHasMore() {
        return hasMore;
    }

    public List<NewVersionHomeGameBean.GameListBean.NearbyPlayerBean> getList() {
        return list;
    }

    public String getSearchParam() {
        return searchParam;
    }

    public List<Tab> getTabList() {
        return tabList;
    }

    /**
     * Builds a new list on each call, in tab order, and a null or empty tabList gives an empty
     * list. A tab with no name adds a null entry, so tabs (1,"Hot") and (2,null) give ["Hot",
     * null].
     */
    public List<String> getTabTitles() {
        if (tabList == null || tabList.size() == 0) {
            return new ArrayList<>();
        }
        List<String> tabs = new ArrayList<>();
        for (Tab tab : tabList) {
            tabs.add(tab.tagName);
        }
        return tabs;
    }

    public String getTitle() {
        return title;
    }

    public void setHasMore(int hasMore) {
        this.hasMore = hasMore;
    }

    public void setList(List<NewVersionHomeGameBean.GameListBean.NearbyPlayerBean> list) {
        this.list = list;
    }

    public void setSearchParam(String searchParam) {
        this.searchParam = searchParam;
    }

    public void setTabList(List<Tab> tabList) {
        this.tabList = tabList;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public static class Tab {

        /**
         * Equal when the exact classes match, the ids match and the names match; TextUtils.equals
         * treats two null names as equal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            Tab tab = (Tab) o;
            if (tagId != tab.tagId) return false;
            return TextUtils.equals(tagName, tab.tagName);
        }

        @Override
        public int hashCode() {
            // Uses the same two fields as equals, so equal tabs hash alike. For tagName null and
            // tagId 3, the result is 0 * 31 + 3 = 3.
            int result = tagName != null ? tagName.hashCode() : 0;
            result = 31 * result + tagId;
            return result;
        }

        private int tagId;
        private String tagName;

        public int getTagId() {
            return tagId;
        }

        public String getTagName() {
            return tagName;
        }

        public void setTagId(int tagId) {
            this.tagId = tagId;
        }

        public void setTagName(String tagName) {
            this.tagName = tagName;
        }
    }

    /**
     * Compares only title, so beans with different lists or tabs but the same title are equal. For
     * any other type it falls back to Object identity.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj instanceof NearbyPlayingBean) {
            return TextUtils.equals(title, ((NearbyPlayingBean) obj).title);
        } else {
            return super.equals(obj);
        }
    }

    @Override
    public int hashCode() {
        // Hashes title alone to stay consistent with equals; a null title gives 0.
        return title != null ? title.hashCode() : 0;
    }
}
