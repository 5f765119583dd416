package com.zalvotec.who.voiceroom.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Tabs of the room lists page.
 */
public class AudioRoomTabListBean implements Serializable {
    private List<MainTabList> mainTabList;
    private List<TabListBean> tabList;
    private RankAndBannerBean rankAndBanner;
    private int homeGameTab;
    private int havePartyRoomTab;
    private int isSearchWhite;
    private int isWhite;
    private int followRedNotify;
    private int moreInTabList;

    public List<MainTabList> getMainTabList() {
        return mainTabList;
    }

    public void setMainTabList(List<MainTabList> mainTabList) {
        this.mainTabList = mainTabList;
    }

    public List<TabListBean> getTabList() {
        return tabList;
    }

    public void setTabList(List<TabListBean> tabList) {
        this.tabList = tabList;
    }

    public RankAndBannerBean getRankAndBanner() {
        return rankAndBanner;
    }

    public void setRankAndBanner(RankAndBannerBean rankAndBanner) {
        this.rankAndBanner = rankAndBanner;
    }

    public int getHomeGameTab() {
        return homeGameTab;
    }

    public void setHomeGameTab(int homeGameTab) {
        this.homeGameTab = homeGameTab;
    }

    public int getHavePartyRoomTab() {
        return havePartyRoomTab;
    }

    public void setHavePartyRoomTab(int havePartyRoomTab) {
        this.havePartyRoomTab = havePartyRoomTab;
    }

    public int getIsSearchWhite() {
        return isSearchWhite;
    }

    public void setIsSearchWhite(int isSearchWhite) {
        this.isSearchWhite = isSearchWhite;
    }

    public int getIsWhite() {
        return isWhite;
    }

    public void setIsWhite(int isWhite) {
        this.isWhite = isWhite;
    }

    public int getFollowRedNotify() {
        return followRedNotify;
    }

    public void setFollowRedNotify(int followRedNotify) {
        this.followRedNotify = followRedNotify;
    }

    public int getMoreInTabList() {
        return moreInTabList;
    }

    public void setMoreInTabList(int moreInTabList) {
        this.moreInTabList = moreInTabList;
    }

    public static class MainTabList implements Serializable {
        public int type;
        public String tabTitle;
        public int choose;
    }

    public static class TabListBean implements Serializable {
        private String tabId;
        private String tabName;
        private String buttonName;
        private int type;
        private int showType;
        private String url;
        private String param;
        private boolean open;
        private boolean select;

        public String getTabId() {
            return tabId;
        }

        public void setTabId(String tabId) {
            this.tabId = tabId;
        }

        public String getTabName() {
            return tabName;
        }

        public void setTabName(String tabName) {
            this.tabName = tabName;
        }

        public String getButtonName() {
            return buttonName;
        }

        public void setButtonName(String buttonName) {
            this.buttonName = buttonName;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getShowType() {
            return showType;
        }

        public void setShowType(int showType) {
            this.showType = showType;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getParam() {
            return param;
        }

        public void setParam(String param) {
            this.param = param;
        }

        public boolean isOpen() {
            return open;
        }

        public void setOpen(boolean open) {
            this.open = open;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }

    public static class RankAndBannerBean implements Serializable {
        public ArrayList<AudioRoomRecommendBean.ListBean.ShowMapBeanX.Rank> rankList;
        public List<AudioRoomRecommendBean.ListBean.ShowMapBeanX.BannerBean> bannerList;
        public int duration;
    }

    public static class GameListBean implements Serializable {
        public int gameType;
        public String icon;
        public String opt;
    }
}
