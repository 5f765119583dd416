/*
 * Serializable model for a game hub screen: header and bottom button, a list of buttons, the
 * current game config and game list, the user's ladder info, fight records and a help entry. It
 * also nests types for teammates, battle winners and game collections. Each nested type also
 * implements Serializable, so the whole tree can be written with Java serialization as one object
 * graph. Fields are public and mutable, and the only logic is showLadder in UserGameInfo.
 */
package com.zalvotec.who.friend.bean;

import java.io.Serializable;
import java.util.List;

public class BattleGameBean implements Serializable {

    public HeaderInfo bgInfo;

    /**
     * 底部按钮
     */
    public BottomButton bottomButton;

    /**
     * Groups the bottom button's jump option, its image address and its hide flag.
     */
    public static class BottomButton implements Serializable {
        /**
         * @title 跳转类型
         *
         */
        public String option;

        /**
         * @title 图片地址
         *
         */
        public String icon;
        /**
         * @title 0显示 1隐藏
         *
         */
        public int hideButton;
    }

    public static class HeaderInfo implements Serializable {
        /**
         * @title 图片地址
         *
         */
        public String image;

        /**
         * @title 背景色
         *
         */
        public String bgColor;

    }

    /**
     * No field of BattleGameBean has this type, so it stands as its own model rather than as part
     * of this tree.
     */
    public static class Teammate implements Serializable{
        public int state;
        public List<TeammateUser> users;

    }

    public static class TeammateUser implements Serializable{
        public String uid;
        public String avatarUrl;
        public String name;
        /**
         * Held as a long, unlike the int flags beside it.
         */
        public long price;
        /**
         * An int flag whose values are not defined in this class; FightUser carries a field of the
         * same name.
         */
        public int isFriend;
        public int sex;
        public String location;
    }

    /**
     * @title 按钮
     */
    public List<ButtonModel> buttons;

    /**
     * One entry of the buttons list; index gives its order and option holds its jump parameter.
     */
    public static class ButtonModel implements Serializable{
        /**
         * @title 按钮序号
         *
         */
        public int index;

        /**
         * @title 按钮id
         *
         */
        public String id;

        /**
         * @title 按钮图片
         *
         */
        public String icon;

        /**
         * @title 跳转参数
         *
         */
        public String option;

    }

    public int matchCancelDelayTime;

    /**
     * A String here, while GameList, GameConfig, GameInfo and ChatListItem hold teamType as an
     * int, so comparisons must match the type in use.
     */
    public String teamType;

    /**
     * Typed GameList, not GameConfig, so the current config carries every GameList field,
     * including download progress and the collection info.
     */
    public GameList gameConfig;

    public List<GameList> gameList;

    /**
     * @title 游戏日志url
     */
    public String url;

    /**
     * @title 用户基本信息
     */
    public UserInfo userInfo;

    /**
     * @title 战绩配图
     */
    public String fight_image;

    /**
     * Held as Strings, as are fight_count and win_count, so any arithmetic on them needs parsing
     * first.
     */
    public String fight_win_count;

    public String fight_count;

    /**
     * @title 连胜
     */
    public String win_count;

    public Help help;

    /**
     * Like TeammateUser, not referenced by any field of this class; money and flower are longs.
     */
    public static class BattleWinner implements Serializable {

        public int sex;
        public String avatarUrl;
        public String uid;
        public String name;
        public String location;
        public int level;
        public int gameLevel;
        public int vipLevel;
        public long money;
        public long flower;
        public String iconImgLarge;
        /**
         * 是否胜利者：0为失败，1为胜利
         */
        public int state;
    }

    public String fight_result;
    public List<FightUser> fight_user;
    /**
     * @title 游戏简介
     */
    public String desc;

    /**
     * Gender is a String here, while TeammateUser and BattleWinner keep sex as an int.
     */
    public static class FightUser implements Serializable {

        public String username;
        public String iconImg;
        public String gender;
        /**
         * @title 输
         */
        public int lose_time;
        /**
         * @title 赢
         */
        public int win_time;

        public String uid;

        /**
         * @title 查看战绩Url
         */
        public String detail_log_url;

        public int isFriend;

    }

    public static class Help implements Serializable {

        /**
         * @title 图片地址
         */
        public String image;
        /**
         * @title 跳转详情
         */
        public String option;
    }

    public static class UserInfo implements Serializable {

        /**
         * Per-user ladder data: userGameInfo holds one entry per stage.
         */
        public String userName;
        public List<UserGameInfo> userGameInfo;
        public String userIcon;
        public String ladderRankUrl;
        public int memberLevel;

    }

    public static class UserGameInfo implements Serializable {

        /**
         * @title 阶段名称
         */
        public String title;
        /**
         * @title 分数
         */
        public String current;
        /**
         * @title 总分
         */
        public String total;
        /**
         * @title 阶段子标题
         */
        public String subTitle;
        /**
         * @title 胜率
         */
        public String ratio;
        /**
         * @title icon图标
         */
        public String icon;

        /**
         * A separate field from current; both are Strings.
         */
        public String currentScore;

        /**
         * @title 0 普通阶段   1 大师阶段
         */
        public int type;

        /**
         * @title 问号的背景角标
         */
        public String helpUrl;

        /**
         * @title 问号的背景角标的跳转链接
         */
        public String helpOptionUrl;

        /**
         * @title 是否是最后一级   1不是  0是
         */
        private int lastLadder = 1;

        public int getLastLadder() {
            return lastLadder;
        }

        public void setLastLadder(int lastLadder) {
            this.lastLadder = lastLadder;
        }

        /**
         * True only when lastLadder is 0. Because the field starts at 1, an object whose value is
         * never set reports false: setLastLadder(0) makes it true, and any other value, including
         * 1 or a negative, gives false.
         */
        public boolean showLadder(){
            return lastLadder==0;
        }
    }

    /**
     * 游戏合集
     */
    public static class GameCollectionInfo implements Serializable {
        /**
         * Has its own matchCancelDelayTime, separate from the top-level field of the same name.
         */
        public List<GameCollection> gameCollection;
        public String title;
        public int matchCancelDelayTime;
    }

    /**
     * Reaches game settings through gameConf (a GameConfig) and quick matching through fastMatch.
     */
    public static class GameCollection implements Serializable {
        public String pageName;
        public String buttonName;
        public String rankingScore;
        public String rankingName;
        public String bgImage;
        public String title;
        public String image;
        public String gameType;
        //游戏名称
        public String gameName;
        public int index;
        public GameConfig gameConf;
        //快速匹配
        public FastMatch fastMatch;
        public String option;
    }

    /**
     * One game in gameList; it nests GameInfo, collection info, superscripts and operation
     * entrances.
     */
    public static class GameList implements Serializable {
        public boolean isPending;
        public boolean isProgress;//切恢复游戏界面是否显示
        public String gameIndex;
        public String gameTitle;
        public int teamType;//0 个人匹配  1 两人组队
        public String option;
        public int optType;//1 url 2语音搜索
        public String optUrl;
        public int organizeTeamTimeOut;//组队超时时间,游戏匹配超时时间
        /**
         * Progress is soFarBytes over totalByte, both ints. A percentage should be computed in
         * long, e.g. soFarBytes * 100L / totalByte, with totalByte checked for 0: 512 of 2048
         * gives 25. Plain int soFarBytes / totalByte is 0 until the download completes.
         */
        public int totalByte;//总Byte
        public int soFarBytes;//当前下载Byte
        public GameInfo gameInfo;
        public String image;
        public String help;
        public GameCollectionInfo gameCollectionInfos;
        public List<Superscript> superscript;
        //热度
        public int hotValue;
        //热度描述
        public String hotDesc;
        //左侧问号跳转url
        public String helpUrl;
        //评论
        public String comments;
        /**
         * 运营入口
         */
        public List<OperationEntrances> operationEntrances;
        public String title;

    }

    /**
     * isHide is an int flag, like Superscript.isHide and BottomButton.hideButton.
     */
    public static class FastMatch implements Serializable {
        public String icon;
        public int isHide;
        public String option;
    }

    /**
     * A smaller game description, reached from GameCollection.gameConf; it repeats teamType and
     * organizeTeamTimeOut, and GameInfo also carries teamType.
     */
    public static class GameConfig implements Serializable {
        //游戏标识
        public String gameIndex;
        //游戏名称
        public String title;
        //游戏图片
        public String image;

        public int teamType;//0 个人匹配  1 两人组队
        public int organizeTeamTimeOut;//组队超时时间,游戏匹配超时时间
        public GameInfo gameInfo;

    }

    /**
     * timeOut's unit is not defined here.
     */
    public static class GameInfo implements Serializable {
        public int teamType;//0 个人匹配  1 两人组队
        public String orderKey;
        public String gameName;
        public String desc;//	游戏描述
        public String title;
        public String type;
        public int timeOut;
        public String bgUrl;
        public String gameIcon;
        public String gameType;
        public Ext ext;
    }
    public static class Superscript implements Serializable {
        //图标
        public String icon;
        //0显示 1隐藏
        public int isHide;
        //属性位置
        public int index;
    }

    /**
     * 运营入口
     */
    public static class OperationEntrances implements Serializable {
        /**
         * 按钮icon
         */
        public String icon;
        /**
         * 按钮名称
         */
        public String buttonName;
        /**
         * 跳转链接
         */
        public String option;
    }

    /**
     * Reached through GameInfo.ext.
     */
    public static class Ext implements Serializable {
        public String enterSource;
        public int subType;
    }
}
