/*
 * Holds the settings for entering a game room as a tree of plain beans. GameConf carries UI and
 * behaviour flags, MqttConf carries the broker connection (topic, host, port, keep-alive), and
 * either RoomInfo or MatchInfo names the room. Instances are filled through setters or by Gson, as
 * the SerializedName import shows, and nothing here validates values beyond null checks. Callers
 * should check isValid before use, because it requires gameConf, mqttConf and roomInfo to all be
 * present. getRoomId then picks an id, preferring RoomInfo over MatchInfo.
 */
package com.zalvotec.sdk.core.protocol.mqtt.bean;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.zalvotec.sdk.psm.msgpanel.bean.MessagePanelBean;

import java.io.Serializable;
import java.util.List;

/**
 * Every type declared here implements Serializable, so the whole config can go through Java
 * serialization. A field added with a type that is not Serializable makes writing the whole object
 * fail with NotSerializableException.
 */
public class V2GameConfig implements Serializable {
    /**
     * Required by isValid; a config without it is reported invalid.
     */
    private GameConf gameConf;
    /**
     * Required by isValid, together with gameConf and roomInfo.
     */
    private MqttConf mqttConf;
    /**
     * Required by isValid, and it is the first source getRoomId reads.
     */
    private RoomInfo roomInfo;
    /**
     * Read only by getRoomId, and only when roomInfo is null; it plays no part in isValid.
     */
    private MatchInfo matchInfo;
    /**
     * Kept as raw text; nothing in these classes parses it.
     */
    private String ext;
    private NewRoomInfoBean newRoomInfoBean;

    // 是否处在新状态下
    private boolean isNew;
    private String enterSource;
    /**
     * A missing key or an unset field leaves this at 0, so 0 cannot be told apart from "not
     * given".
     */
    private int activityPath;

    public int getActivityPath() {
        return activityPath;
    }

    public void setActivityPath(int activityPath) {
        this.activityPath = activityPath;
    }

    public String getEnterSource() {
        return enterSource;
    }

    public void setEnterSource(String enterSource) {
        this.enterSource = enterSource;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public NewRoomInfoBean getNewRoomInfoBean() {
        return newRoomInfoBean;
    }

    public void setNewRoomInfoBean(NewRoomInfoBean newRoomInfoBean) {
        this.newRoomInfoBean = newRoomInfoBean;
    }

    public MatchInfo getMatchInfo() {
        return matchInfo;
    }

    public void setMatchInfo(MatchInfo matchInfo) {
        this.matchInfo = matchInfo;
    }

    public boolean isNew() {
        return isNew;
    }

    /**
     * The field is named isNew, but the accessors are isNew()/setNew(); under Gson's default field
     * naming the JSON key is "isNew".
     */
    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public GameConf getGameConf() {
        return gameConf;
    }

    public void setGameConf(GameConf gameConf) {
        this.gameConf = gameConf;
    }

    public MqttConf getMqttConf() {
        return mqttConf;
    }

    public void setMqttConf(MqttConf mqttConf) {
        this.mqttConf = mqttConf;
    }

    public RoomInfo getRoomInfo() {
        return roomInfo;
    }

    public void setRoomInfo(RoomInfo roomInfo) {
        this.roomInfo = roomInfo;
    }

    // RoomInfo  MatchInfo  只会有一个非null
    public boolean isValid() {
        // Returns true only when all three are non-null. A config that has gameConf, mqttConf and
        // matchInfo but no roomInfo returns false, even though getRoomId can still produce an id
        // from matchInfo.
        return gameConf != null && mqttConf != null && roomInfo != null;
    }

    /**
     * Resolves the room id from whichever of roomInfo or matchInfo is present, trying them in that
     * order. Falls back to an empty string when both are null.
     */
    @NonNull
    public String getRoomId() {
        // Starting from "" makes the case where neither object is present return an empty string
        // rather than null.
        String roomId = "";
        // roomInfo wins when both are set, and RoomInfo's own matchId field is never read here.
        // Example: roomInfo with roomId "r1" plus matchInfo with matchId "m1" gives "r1"; with
        // roomInfo null, the same input gives "m1".
        if (roomInfo != null) {
            roomId = roomInfo.getRoomId();
        } else if (matchInfo != null) {
            // In the match case, the match id serves as the room id.
            roomId = matchInfo.getMatchId();
        }
        return roomId;
    }

    /**
     * Most flags are int 0/1 values rather than booleans. Any key missing from the input leaves
     * its field at 0, so the 0 meaning in each field's doc is the default. For example, an absent
     * isMiniGame reads as the big-game case.
     */
    public static class GameConf implements Serializable {

        public static final int GROUND_GAME = 1;
        public static final int HAS_NATIVE_ROOM = 0;
        public static final int NO_NATIVE_ROOM = 1;
        public static final int NATIVE_DO_NOT_NEED_CONNECT_MQTT = 1;
        /**
         * INPUT_HAS_CHAT and INPUT_BULLET_SCREEN take the values 1 and 2 that the inputBoxStyle
         * doc gives for the chat and bullet styles; 3 and 4 lie outside that documented 0 to 2
         * range.
         */
        public static final int INPUT_HAS_CHAT = 1;
        public static final int INPUT_BULLET_SCREEN = 2;
        public static final int INPUT_COCOS_SCREEN = 3;
        public static final int INPUT_GAME = 4;//表示输入框显示"走心音"
        /**
         * These ids are ints, as is RoomInfo.gameType, while GameConf.gameTypeId is a String.
         * Comparing them with gameTypeId needs a conversion; with gameType they compare directly.
         */
        public static final int ID_GAME_WOLF = 1004;//狼人杀gametype
        public static final int ID_GAME_SPYNEW = 1150;//谁是卧底gametype

        /**
         * 1表示横屏   底下没有native的那种
         */
        private int isFullScreen;
        /**
         * 输入框样式，0表示原有的样式  1表示聊天输入框样式  2表示弹幕样式
         */
        private int inputBoxStyle;
        /**
         * 消息样式，0表示默认  1表示使用新的消息样式
         */
        private int messageStyle;
        /**
         * 0表示没有登入  1表示登陆拉取个人信息
         */
        private int profile;
        /**
         * 设置场景  0 默认   1房主
         */
        private int scenario;
        /**
         * 0表示不保存聊天记录，1表示保存聊天记录
         */
        private int saveChatMsg;
        /**
         * 1表示小游戏 0表示大游戏
         */
        private int isMiniGame;
        /**
         * 1 - 当前小游戏为横屏样式
         */
        private int isHorizontalScreen;

        /**
         * 0：游戏管理器调用进入房间
         * 1：由D5调用进入房间
         */
        private int nativeNotConnect;

        /**
         * 0：游戏管理器mqtt连接和房间管理一起一个函数进行
         * 1：游戏管理器mqtt连接和房间管理不写在一起
         */
        private int nativeNotJoin;
        private String gameName;
        private int groundGame;
        /**
         * Stored as an int, so an absent key gives 0 rather than an empty value.
         */
        private int showBillBoardHelp;// 游戏帮助->游戏红包->帮助，是否显示，为空则不显示
        private int recvPrivateChat; // 是否接收私信 1：接收 0：不接收
        private int hiddenAt;//是否隐藏@按钮
        private String gameTypeId;//游戏typeId
        private String billBoardHelpUrl;//游戏红包的帮助url
        /**
         * Held as a plain string; no check ties it to the names listed in states.
         */
        private String initialState;//房间初始状态,
        /**
         * Gson fills this field from the capitalised JSON key "RoomPrepareState", not from the
         * field name. A lowercase key in the input would leave it null.
         */
        @SerializedName("RoomPrepareState")
        private RoomPrepareState roomPrepareState;//OpenLayerHost状态
        private int inputSkinStyle;//输入框样式 0->黑色 1->白色
        private String gameHelpUrl;//游戏帮助地址
        private String gameHelpTitle;//帮助标题，游戏名字。。。
        /**
         * Stays null when the key is absent. The getter hands back this same list object, so a
         * caller that modifies it changes the config itself.
         */
        private List<String> states;//游戏所有状态，game——loading时候确认协议用到
        /**
         * Null when the input has no such section; callers must check before reading chat items.
         */
        private InputBoxConfig inputBoxConfig;//加号功能区
        /**
         * An absent key leaves 0, so a config without this key reads the same as one that sends 0.
         */
        private int noNativeRoom;
        // 礼物面板样式 0 旧样式 1 皮肤样式
        private int giftPanelSkinType;
        // {"hide_button":[3],"show_balloon":[1]}
        private String subType;


        public int getIsFullScreen() {
            return isFullScreen;
        }

        public void setIsFullScreen(int isFullScreen) {
            this.isFullScreen = isFullScreen;
        }

        public int getInputBoxStyle() {
            return inputBoxStyle;
        }

        public void setInputBoxStyle(int inputBoxStyle) {
            this.inputBoxStyle = inputBoxStyle;
        }

        public int getMessageStyle() {
            return messageStyle;
        }

        public void setMessageStyle(int messageStyle) {
            this.messageStyle = messageStyle;
        }

        public int getProfile() {
            return profile;
        }

        public void setProfile(int profile) {
            this.profile = profile;
        }

        public int getScenario() {
            return scenario;
        }

        public void setScenario(int scenario) {
            this.scenario = scenario;
        }

        public int getSaveChatMsg() {
            return saveChatMsg;
        }

        public void setSaveChatMsg(int saveChatMsg) {
            this.saveChatMsg = saveChatMsg;
        }

        public int getIsMiniGame() {
            return isMiniGame;
        }

        public void setIsMiniGame(int isMiniGame) {
            this.isMiniGame = isMiniGame;
        }

        public int getIsHorizontalScreen() {
            return isHorizontalScreen;
        }

        public void setIsHorizontalScreen(int isHorizontalScreen) {
            this.isHorizontalScreen = isHorizontalScreen;
        }

        public int getNativeNotConnect() {
            return nativeNotConnect;
        }

        public void setNativeNotConnect(int nativeNotConnect) {
            this.nativeNotConnect = nativeNotConnect;
        }

        public int getNativeNotJoin() {
            return nativeNotJoin;
        }

        public void setNativeNotJoin(int nativeNotJoin) {
            this.nativeNotJoin = nativeNotJoin;
        }

        public String getGameName() {
            return gameName;
        }

        public void setGameName(String gameName) {
            this.gameName = gameName;
        }

        public int getGroundGame() {
            return groundGame;
        }

        public void setGroundGame(int groundGame) {
            this.groundGame = groundGame;
        }

        public int getShowBillBoardHelp() {
            return showBillBoardHelp;
        }

        public void setShowBillBoardHelp(int showBillBoardHelp) {
            this.showBillBoardHelp = showBillBoardHelp;
        }

        public int getRecvPrivateChat() {
            return recvPrivateChat;
        }

        public void setRecvPrivateChat(int recvPrivateChat) {
            this.recvPrivateChat = recvPrivateChat;
        }

        public int getHiddenAt() {
            return hiddenAt;
        }

        public void setHiddenAt(int hiddenAt) {
            this.hiddenAt = hiddenAt;
        }

        public String getGameTypeId() {
            return gameTypeId;
        }

        public void setGameTypeId(String gameTypeId) {
            this.gameTypeId = gameTypeId;
        }

        public String getBillBoardHelpUrl() {
            return billBoardHelpUrl;
        }

        public void setBillBoardHelpUrl(String billBoardHelpUrl) {
            this.billBoardHelpUrl = billBoardHelpUrl;
        }

        public String getInitialState() {
            return initialState;
        }

        public void setInitialState(String initialState) {
            this.initialState = initialState;
        }

        public RoomPrepareState getRoomPrepareState() {
            return roomPrepareState;
        }

        public void setRoomPrepareState(RoomPrepareState roomPrepareState) {
            this.roomPrepareState = roomPrepareState;
        }


        public int getInputSkinStyle() {
            return inputSkinStyle;
        }

        public void setInputSkinStyle(int inputSkinStyle) {
            this.inputSkinStyle = inputSkinStyle;
        }

        public String getGameHelpUrl() {
            return gameHelpUrl;
        }

        public void setGameHelpUrl(String gameHelpUrl) {
            this.gameHelpUrl = gameHelpUrl;
        }

        public String getGameHelpTitle() {
            return gameHelpTitle;
        }

        public void setGameHelpTitle(String gameHelpTitle) {
            this.gameHelpTitle = gameHelpTitle;
        }

        public List<String> getStates() {
            return states;
        }

        public void setStates(List<String> states) {
            this.states = states;
        }

        public InputBoxConfig getInputBoxConfig() {
            return inputBoxConfig;
        }

        public void setInputBoxConfig(InputBoxConfig inputBoxConfig) {
            this.inputBoxConfig = inputBoxConfig;
        }

        public int getNoNativeRoom() {
            return noNativeRoom;
        }

        public void setNoNativeRoom(int noNativeRoom) {
            this.noNativeRoom = noNativeRoom;
        }

        public int getGiftPanelSkinType() {
            return giftPanelSkinType;
        }

        public void setGiftPanelSkinType(int giftPanelSkinType) {
            this.giftPanelSkinType = giftPanelSkinType;
        }

        /**
         * Returns the raw JSON text shown in the field's example, unparsed; callers must parse it
         * themselves. It is unrelated to RoomInfo.getSubType, which is an int.
         */
        public String getSubType() {
            return subType;
        }

        public void setSubType(String subType) {
            this.subType = subType;
        }

        /**
         * Pairs an icon with a URL; both are plain strings that are not checked here.
         */
        public static class FunctionIconConfig implements Serializable {
            private String icon;
            private String functionUrl;

            public String getIcon() {
                return icon;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public String getFunctionUrl() {
                return functionUrl;
            }

            public void setFunctionUrl(String functionUrl) {
                this.functionUrl = functionUrl;
            }
        }

        /**
         * Gson fills this through the renamed roomPrepareState field of GameConf; any of its three
         * members may be null or absent.
         */
        public static class RoomPrepareState implements Serializable {

            /**
             * 下一个状态
             */
            private String nextState;

            /**
             * 分组模式
             */
            private ViewConfig viewConfig;

            /**
             * 分组布局
             */
            private String viewStyle;

            public String getNextState() {
                return nextState;
            }

            public void setNextState(String nextState) {
                this.nextState = nextState;
            }

            public ViewConfig getViewConfig() {
                return viewConfig;
            }

            public void setViewConfig(ViewConfig viewConfig) {
                this.viewConfig = viewConfig;
            }

            public String getViewStyle() {
                return viewStyle;
            }

            public void setViewStyle(String viewStyle) {
                this.viewStyle = viewStyle;
            }

            /**
             * Describes a grid of groupNum groups, each with positionNum positions. For example,
             * groupNum 2 and positionNum 4 describe 8 positions in total. Both default to 0 when
             * absent.
             */
            public static class ViewConfig implements Serializable {
                /**
                 * 分组数量
                 */
                private int groupNum;

                /**
                 * 每个分组中位置个数
                 */
                private int positionNum;

                /**
                 * 未拿到位置时背景板颜色
                 */
                private String backGroundColor;

                public int getGroupNum() {
                    return groupNum;
                }

                public void setGroupNum(int groupNum) {
                    this.groupNum = groupNum;
                }

                public int getPositionNum() {
                    return positionNum;
                }

                public void setPositionNum(int positionNum) {
                    this.positionNum = positionNum;
                }

                /**
                 * The colour is kept as text; its format is not checked here.
                 */
                public String getBackGroundColor() {
                    return backGroundColor;
                }

                public void setBackGroundColor(String backGroundColor) {
                    this.backGroundColor = backGroundColor;
                }
            }
        }

        /**
         * The plain item ids and the extended PluginModel entries arrive in separate lists, and
         * either list may be null when its key is missing.
         */
        public static class InputBoxConfig implements Serializable {
            private List<Integer> chatItems;
            private List<PluginModel> chatItemsExtend;

            public List<Integer> getChatItems() {
                return chatItems;
            }

            public void setChatItems(List<Integer> chatItems) {
                this.chatItems = chatItems;
            }

            public List<PluginModel> getChatItemsExtend() {
                return chatItemsExtend;
            }

            public void setChatItemsExtend(List<PluginModel> chatItemsExtend) {
                this.chatItemsExtend = chatItemsExtend;
            }
        }

        /**
         * Carries one extended input item as raw config strings. convertMessagePanelItem maps it
         * onto the message panel's item type.
         */
        public static class PluginModel implements Serializable {
            private String icon;
            private String title;
            private String opt;
            private String buttonName;
            private MessagePanelBean.MessagePanelItem messagePanelItem;

            /**
             * Returns the same cached MessagePanelItem on every call, overwriting its fields from
             * the current values each time. A caller still holding an earlier result therefore
             * sees later changes made through the setters.
             */
            public MessagePanelBean.MessagePanelItem convertMessagePanelItem() {
                // Created lazily on the first call and kept in the field afterwards, so repeated
                // calls do not allocate.
                if (messagePanelItem == null) messagePanelItem = new MessagePanelBean.MessagePanelItem();
                messagePanelItem.setName(title);
                messagePanelItem.setIcon(icon);
                // opt is passed through unchanged as the jump URL; no URL check is made.
                messagePanelItem.setJumpUrl(opt);
                // The type is fixed at 15 for every converted item, whatever the input.
                messagePanelItem.setType(15);
                messagePanelItem.setButtonName(buttonName);
                return messagePanelItem;
            }

            public String getIcon() {
                return icon;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getOpt() {
                return opt;
            }

            public void setOpt(String opt) {
                this.opt = opt;
            }

            public String getButtonName() {
                return buttonName;
            }

            public void setButtonName(String buttonName) {
                this.buttonName = buttonName;
            }
        }

        /**
         * Nested roomPrepareState and inputBoxConfig are appended through their own toString.
         * Neither class overrides it here, so they print as class name and hash code.
         */
        @Override
        public String toString() {
            return "GameConf{" +
                    "isFullScreen=" + isFullScreen +
                    ", inputBoxStyle=" + inputBoxStyle +
                    ", messageStyle=" + messageStyle +
                    ", profile=" + profile +
                    ", scenario=" + scenario +
                    ", saveChatMsg=" + saveChatMsg +
                    ", isMiniGame=" + isMiniGame +
                    ", isHorizontalScreen=" + isHorizontalScreen +
                    ", nativeNotConnect=" + nativeNotConnect +
                    ", gameName='" + gameName + '\'' +
                    ", groundGame=" + groundGame +
                    ", showBillBoardHelp=" + showBillBoardHelp +
                    ", recvPrivateChat=" + recvPrivateChat +
                    ", hiddenAt=" + hiddenAt +
                    ", gameTypeId='" + gameTypeId + '\'' +
                    ", billBoardHelpUrl='" + billBoardHelpUrl + '\'' +
                    ", initialState='" + initialState + '\'' +
                    ", roomPrepareState=" + roomPrepareState +
                    ", inputSkinStyle=" + inputSkinStyle +
                    ", gameHelpUrl='" + gameHelpUrl + '\'' +
                    ", gameHelpTitle='" + gameHelpTitle + '\'' +
                    ", states=" + states +
                    ", inputBoxConfig=" + inputBoxConfig +
                    ", noNativeRoom=" + noNativeRoom +
                    ", giftPanelSkinType=" + giftPanelSkinType +
                    ", subType='" + subType + '\'' +
                    '}';
        }
    }

    /**
     * Connection parameters for MQTT. The int fields default to 0 when absent, and nothing here
     * checks port range or keep-alive.
     */
    public static class MqttConf implements Serializable {
        private String topic;
        private String host;
        private int port;
        private int keepAlive;
        /**
         * Has no setter in this class, so it is set only by deserialization; otherwise it stays 0.
         */
        private int biztype;

        public String getTopic() {
            return topic;
        }

        public void setTopic(String topic) {
            this.topic = topic;
        }

        public String getHost() {
            return host;
        }

        public void setHost(String host) {
            this.host = host;
        }

        public int getPort() {
            return port;
        }

        public void setPort(int port) {
            this.port = port;
        }

        public int getKeepAlive() {
            return keepAlive;
        }

        public void setKeepAlive(int keepAlive) {
            this.keepAlive = keepAlive;
        }

        /**
         * The accessor is spelled getBizType while the field is biztype; under Gson's default
         * naming the JSON key is "biztype".
         */
        public int getBizType() {
            return biztype;
        }

        /**
         * The output includes host and port, so logging it exposes the full broker address.
         */
        @Override
        public String toString() {
            return "MqttConf{" +
                    "topic='" + topic + '\'' +
                    ", host='" + host + '\'' +
                    ", port=" + port +
                    ", keepAlive=" + keepAlive +
                    ", biztype=" + biztype +
                    '}';
        }
    }

    /**
     * Its presence is what isValid requires, and its roomId is what getRoomId prefers.
     */
    public static class RoomInfo implements Serializable {
        private boolean newRoom;
        private String roomId;
        private int gameType;
        private String voiceType;
        /**
         * An int here, unlike GameConf.subType, which holds JSON text.
         */
        private int subType;
        /**
         * Carried alongside roomId, but getRoomId reads the id only from MatchInfo, never from
         * this field.
         */
        private String matchId;

        public boolean isNewRoom() {
            return newRoom;
        }

        public void setNewRoom(boolean newRoom) {
            this.newRoom = newRoom;
        }

        public String getRoomId() {
            return roomId;
        }

        public void setRoomId(String roomId) {
            this.roomId = roomId;
        }

        public int getGameType() {
            return gameType;
        }

        public void setGameType(int gameType) {
            this.gameType = gameType;
        }

        public String getVoiceType() {
            return voiceType;
        }

        public void setVoiceType(String voiceType) {
            this.voiceType = voiceType;
        }

        public int getSubType() {
            return subType;
        }

        public void setSubType(int subType) {
            this.subType = subType;
        }

        public String getMatchId() {
            return matchId;
        }

        public void setMatchId(String matchId) {
            this.matchId = matchId;
        }

        @Override
        public String toString() {
            return "RoomInfo{" +
                    "newRoom=" + newRoom +
                    ", roomId='" + roomId + '\'' +
                    ", gameType=" + gameType +
                    ", voiceType='" + voiceType + '\'' +
                    ", subType=" + subType +
                    ", matchId='" + matchId + '\'' +
                    '}';
        }
    }

    /**
     * Used only when roomInfo is null; its matchId then becomes the value returned by getRoomId.
     */
    public static class MatchInfo implements Serializable {
        private String teamId;
        private String matchId;
        private String voiceType;

        public String getTeamId() {
            return teamId;
        }

        public void setTeamId(String teamId) {
            this.teamId = teamId;
        }

        public String getMatchId() {
            return matchId;
        }

        public void setMatchId(String matchId) {
            this.matchId = matchId;
        }

        public String getVoiceType() {
            return voiceType;
        }

        public void setVoiceType(String voiceType) {
            this.voiceType = voiceType;
        }

        @Override
        public String toString() {
            return "MatchInfo{" +
                    "teamId='" + teamId + '\'' +
                    ", matchId='" + matchId + '\'' +
                    ", voiceType='" + voiceType + '\'' +
                    '}';
        }
    }


    /**
     * Each nested object formats itself through its own toString, so the whole config, including
     * MQTT host and port, ends up in one string.
     */
    @Override
    public String toString() {
        return "V2GameConfig{" +
                "gameConf=" + gameConf +
                ", mqttConf=" + mqttConf +
                ", roomInfo=" + roomInfo +
                ", matchInfo=" + matchInfo +
                ", ext='" + ext + '\'' +
                ", newRoomInfoBean=" + newRoomInfoBean +
                ", isNew=" + isNew +
                ", enterSource='" + enterSource + '\'' +
                ", activityPath=" + activityPath +
                '}';
    }
}
