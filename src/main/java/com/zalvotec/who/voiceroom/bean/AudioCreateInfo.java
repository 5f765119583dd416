/*
 * Holds the configuration returned for creating or opening a room: the room record, several tag
 * lists, recently used tag ids, recording settings, template settings, permission switches stored
 * as 0/1 ints, and display texts and links. Nested classes model the room record, tags, a create
 * result, recording limits, template settings and a level tag. The top-level class and every
 * nested class are Serializable, so the whole object can go through Java serialization. Apart from
 * accessors in two nested classes and one toString, there is no behaviour, and nothing checks
 * ranges or fills in defaults.
 */
package com.zalvotec.who.voiceroom.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class AudioCreateInfo implements Serializable {

    public LiveRoom liveroom;//房间信息

    public ArrayList<Tag> tagList;// 默认标签合集

    /**
     * A separate list from tagList; the note mentions a cap of 8, but nothing in this class
     * enforces that limit.
     */
    public ArrayList<Tag> currenTagList; //当前选中标签，比如最多8个
    public ArrayList<Tag> recordTagList;
    public ArrayList<Tag> blindDateTagList;

    //标签组职责分割
    //0 不显示，1显示
    public int showRoomTagLayout;

    public ArrayList<Tag> gangUpTagList;
    public int recentGangUpTagId;

    /**
     * recentTagId, recentGangUpTagId and recentRecordTagId each read 0 when absent, the same value
     * as a Tag whose id was never set.
     */
    public int recentTagId;//最近使用过的房间标签id

    public String defaultBackgroundLarge;
    public String broadcastId;
    //录制相关
    public int recentRecordTagId;
    /**
     * Like the permission fields below, this is a 0/1 int flag rather than a boolean.
     */
    public int isRecordWhite;
    public RecordConfig recordedConfig;
    public int recordShareFreq;
    public String recordShareText;
    public String floatWindowText;

    public TemplateConfig templateConf;//新人新娘模板配置


    public int highQualityPermission;//高清音质功能权限
    public int watchTimeTaskConditon;
    //是否开启聊天气泡
    public int messageBarSwitch;
    //粉丝团房间权限 0-关闭 1-打开
    public int fansClubPermission;
    //粉丝团名字
    public String fansClubName;

    //fw快捷口令权限 0=无 1=有
    public int addTopicCardAdminPermission;
    //fw快捷口令权限 0=无 1=有
    public int cutTopicCardAdminPermission;
    //fw快捷口令拉黑权限 0=无 1=有
    public int adminBlacklistPermission;
    //关闭快捷口令权限 0=无 1=有
    public int closeTopicCardAdminPermission;

    //上麦是否添加快捷口令权限 0=无 1=有
    public int addTopicCardOnMicPermission;
    //是否是快捷口令房间 0=普通房间 1=快捷口令房间', 2 =滚屏房间
    public int isTopicCardRoom;
    //TopicCard描述
    public String topicCardProtocol;
    //底部悬浮按钮文案
    public String topicCardBubbleText;

    public String handSuccessUrl;
    public String handFailUrl;
    /**
     * Null when the data has no such tag; the type holds only an image, a text and a link string.
     */
    public AnchorLevelTag anchorLevelTag;
    //主播荣耀等级界面跳转链接
    public String anchorLevelPageUrl;

    /**
     * The same type is used by every tag list here. isSelected is stored on the Tag object, so one
     * instance placed in two lists shares a single selection state.
     */
    public static class Tag implements Serializable {
        public String name;
        public boolean isSelected;
        /**
         * Explicitly initialized to 0, the same as the int default, so tags without an id all
         * share 0 and tie when ordered by id.
         */
        public int id = 0;//在房间创建中当成排序先后规则
        public int roomType;
        public String tagUrl;
        /**
         * A long, so millisecond-scale timestamps fit without overflow.
         */
        public long createTime;  //用这个字段排序
    }

    public static class LiveRoom implements Serializable {
        /**
         * Kept as text, so numeric use needs Long.parseLong, which throws on null or non-digit
         * input.
         */
        public String roomId;     //int64 String
        public String roomUid;
        public long createTime;
        public long startTime;

        /**
         * All times on LiveRoom are longs, stored as received with no unit conversion.
         */
        public long endTime;
        public String title;
        public String subject;
        public int tagId;

        public String tagName;
        public String coverImageSmall;
        public String coverImageLarge;
        public String background;
        /**
         * password and passwordEnable are independent fields; nothing here keeps them consistent.
         */
        public String password;

        public int gameTypeId;
        public int subTypeId;
        public int partyId;
        public String partyName;
        public int passwordEnable;

        public String recordId;
        public String ext;
        public int followerCount;
        public int liveType;
        public int roomType;
        public int accessState;
        public int state;
        public int pushFollower;
        public int pushFriend;

        /**
         * Null when absent. Its type is an inner class, so it can only be created through a
         * LiveRoom instance.
         */
        public AnchorCertInfo anchorCertInfo;

        /**
         * Non-static inner class: each instance holds a reference to its enclosing LiveRoom, and
         * Java serialization writes that LiveRoom along with it.
         */
        public class AnchorCertInfo implements Serializable {
            private String backImg;
            private long createTime;
            private int id;
            private String text;
            private long updateTime;

            public String getBackImg() {
                return backImg;
            }

            public void setBackImg(String backImg) {
                this.backImg = backImg;
            }

            public long getCreateTime() {
                return createTime;
            }

            public void setCreateTime(long createTime) {
                this.createTime = createTime;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getText() {
                return text;
            }

            public void setText(String text) {
                this.text = text;
            }

            public long getUpdateTime() {
                return updateTime;
            }

            public void setUpdateTime(long updateTime) {
                this.updateTime = updateTime;
            }
        }
    }

    /**
     * Result of a create call; toString prints only roomId and ext, so gameType does not appear in
     * its output.
     */
    public static class CreatRoomInfo implements Serializable {
        public String roomId;
        public String ext;

        /**
         * Starts at 2000 for objects built with new; what a deserializer leaves here depends on
         * the library used.
         */
        public int gameType = 2000;

        @Override
        public String toString() {
            return "CreatRoomInfo{" +
                    "roomId='" + roomId + '\'' +
                    ", ext='" + ext + '\'' +
                    '}';
        }
    }

    /**
     * Recording limits; each reads 0 when the data omits it, since no defaults are supplied.
     */
    public static class RecordConfig implements Serializable {
        public int duration;
        public int maxPlayCount;
        public int maxUploadCount;
    }

    /**
     * Unlike most of this file, its fields are private with accessors. backGroundMusic maps a
     * string key to an array of strings.
     */
    public static class TemplateConfig implements Serializable {
        private String blessUrl;
        private Map<String, String[]> backGroundMusic;
        private String giftIcon;
        private String giftDesc;
        private String helpUrl;
        private int giftId;

        public String getBlessUrl() {
            return blessUrl;
        }

        public void setBlessUrl(String blessUrl) {
            this.blessUrl = blessUrl;
        }

        /**
         * Returns the live map and its arrays, so edits made by callers change this object.
         */
        public Map<String, String[]> getBackGroundMusic() {
            return backGroundMusic;
        }

        public void setBackGroundMusic(Map<String, String[]> backGroundMusic) {
            this.backGroundMusic = backGroundMusic;
        }

        public String getGiftIcon() {
            return giftIcon;
        }

        public void setGiftIcon(String giftIcon) {
            this.giftIcon = giftIcon;
        }

        public String getGiftDesc() {
            return giftDesc;
        }

        public void setGiftDesc(String giftDesc) {
            this.giftDesc = giftDesc;
        }

        public String getHelpUrl() {
            return helpUrl;
        }

        public void setHelpUrl(String helpUrl) {
            this.helpUrl = helpUrl;
        }

        public int getGiftId() {
            return giftId;
        }

        public void setGiftId(int giftId) {
            this.giftId = giftId;
        }
    }

    /**
     * 主播标签
     */
    public static class AnchorLevelTag implements Serializable {
        public String tagBackImg;
        public String tagDesc;
        public String jumpUrl;
    }
}
