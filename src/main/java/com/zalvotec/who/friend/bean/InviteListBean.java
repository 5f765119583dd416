/*
 * Models the data for an invite game picker as plain public fields with no logic. tabList holds
 * TabList entries, each carrying MiniGameList and ClassicGameList items, and classicGameList also
 * appears at the top level. A MiniGameList points to a GameInfo, which nests an Ext holding
 * subType, and a ClassicGameList may hold a list of BoardGameCollectionList entries. Every class
 * here implements Serializable, so the whole tree can go through Java serialization as long as the
 * objects stored in its fields can too.
 */
package com.zalvotec.who.friend.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InviteListBean implements Serializable {
    public List<TabList> tabList;
    /**
     * Starts at 1, not 0, whenever an instance is built without assigning it.
     */
    public int selectedIndex = 1;
    public List<ClassicGameList> classicGameList;

    public static class ClassicGameList implements Serializable {
        public String gameName;
        public String title;
        public String image;
        /**
         * A string map here, whereas GameInfo.ext is an Ext object; Java serialization needs
         * whatever map is assigned to be serializable.
         */
        public Map<String, String> ext;
        public int gameType;
        public int timeOut;
        /**
         * totalByte and soFarBytes are ints, so counts above Integer.MAX_VALUE cannot be held.
         */
        public int totalByte;
        public int soFarBytes;
        public boolean isProgress;
        public boolean isPending;
        public int optType;
        public ArrayList<BoardGameCollectionList> boardGameCollectionList;

    }

    public static class BoardGameCollectionList implements Serializable {
        public String collectionLeftImage;
        public String collectionRightImage;
        public String collectionBgImage;
        public String image;
        public String title;
        public String gameName;
        public int gameType;
        public int timeOut;
        public Map<String, String> ext;
    }

    public static class TabList implements Serializable {

        public String name;
        public int type;
        public List<MiniGameList> miniGameList;
        public List<ClassicGameList> classicGameList;
    }

    public static class MiniGameList implements Serializable {
        public String hotDesc;
        public long hotValue;
        public String gameIndex;
        public int teamType;
        public GameInfo gameInfo;
        public int gameType;
        public String title;
        public String image;
        public String optUrl;
        public String help;
        public int optType;
        public boolean isProgress;
        public String version;
        public int totalByte;
        public int soFarBytes;
        /**
         * Typed from BattleGameBean; serializing a MiniGameList fails if the object assigned here
         * is not serializable.
         */
        public BattleGameBean.GameCollectionInfo gameCollectionInfos;
        public int organizeTeamTimeOut;
        public List<Superscript> superscript;
        public boolean isPending;
        // 0:不需要倒计时 大于0 需要倒计时 单位为s
        public int autoDL;
    }

    public static class GameConfig implements Serializable {
        public String gameIndex;
        public int teamType;
        public GameInfo gameInfo;
        public String title;
        public String image;
        public int organizeTeamTimeOut;
    }

    public static class GameInfo implements Serializable {
        public String orderKey;
        /**
         * gameType, teamType and timeOut repeat fields of MiniGameList and GameConfig, and nothing
         * here keeps the copies in step.
         */
        public int gameType;
        public String bgUrl;
        public String title;
        public String desc;
        public String gameName;
        public String gameIcon;
        public int teamType;
        public int type;
        public int timeOut;
        public Ext ext;

    }

    public static class Ext implements Serializable {
        public String subType;
    }

    public static class Superscript implements Serializable {
        public String icon;
        public int isHide;
        public int index;
    }

    public static class FastMatch implements Serializable {
        public String icon;
        public String option;
        public int isHide;
    }
}
