/*
 * Holds the data of a recommended-rooms response as plain beans: the top level carries a banner
 * block, an int hasMore, a title, a list of entries, one friendPlayNow game item and a game list.
 * Each entry (ListBean) wraps a ShowMapBeanX, the room or card record that carries most of the
 * fields, plus a show type and a footer flag. Nearly every member is a getter or setter over a
 * field, so values stay as received until a caller changes them. Two places add behavior: getHeat
 * formats the stored heat text on each read, and ShowMapBeanX compares and hashes by roomId alone.
 * Several nested types share names such as BannerBean and bannerList but have different shapes, so
 * qualify them with their enclosing class when changing code.
 */
package com.zalvotec.who.voiceroom.bean;

import android.text.TextUtils;

import com.zalvotec.sdk.psm.common.bean.NewVersionHomeGameBean;
import com.zalvotec.sdk.psm.common.util.NumberFormatterUtils;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.sdk.psm.voiceroom.bean.CoverTipInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Root object of the response. The field names follow the keys in the sample below. Every field
 * starts at its Java default (null, or 0 for hasMore) until a setter assigns it.
 */
public class AudioRoomRecommendBean {


    /**
     * bannerList : {"showType":0,"showMap":{}}
     * list : [{"showMap":{},"isFooterView":false}]
     * hasMore : 1
     */
    private BannerListBeanX bannerList; // banner广告位、
    /**
     * Kept as an int, not a boolean, so callers test its number; the sample shows 1.
     */
    private int hasMore;
    private String title;
    /**
     * Entries in order, each holding its room data in showMap. It stays null until setList is
     * called, so code reading it must handle null as well as an empty list.
     */
    private List<ListBean> list;
    /**
     * A single game item of the NewVersionHomeGameBean type, kept apart from the gameList below.
     */
    private NewVersionHomeGameBean.GameListBean friendPlayNow;
    /**
     * Same element type as ShowMapBeanX.gameList, so a list can move between the two without
     * conversion.
     */
    private List<AudioRoomTabListBean.GameListBean> gameList;

    /**
     * Returns the whole banner block, or null until setBannerList runs.
     */
    public BannerListBeanX getBannerList() {
        return bannerList;
    }

    public NewVersionHomeGameBean.GameListBean getFriendPlayNow() {
        return friendPlayNow;
    }

    public List<AudioRoomTabListBean.GameListBean> getGameList() {
        return gameList;
    }

    public int getHasMore() {
        return hasMore;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing through the result changes
     * this bean's entries.
     */
    public List<ListBean> getList() {
        return list;
    }

    public String getTitle() {
        return title;
    }

    public void setBannerList(BannerListBeanX bannerList) {
        this.bannerList = bannerList;
    }

    public void setFriendPlayNow(NewVersionHomeGameBean.GameListBean friendPlayNow) {
        this.friendPlayNow = friendPlayNow;
    }

    public void setGameList(List<AudioRoomTabListBean.GameListBean> gameList) {
        this.gameList = gameList;
    }

    public void setHasMore(int hasMore) {
        this.hasMore = hasMore;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * One feed entry: the room record in showMap, with showType and isFooterView kept beside it
     * rather than inside the record. Unlike ShowMapBeanX, it does not implement Serializable.
     */
    public static class ListBean {

        private ShowMapBeanX showMap;
        /**
         * False on construction until setFooterView or whatever fills the bean sets it.
         */
        private boolean isFooterView;
        /**
         * Defaults to 0 on construction; this file gives the value no other meaning.
         */
        private int  showType;

        public int getShowType() {
            return showType;
        }

        public void setShowType(int showType) {
            this.showType = showType;
        }

        public ShowMapBeanX getShowMap() {
            return showMap;
        }

        public boolean isFooterView() {
            return isFooterView;
        }

        public void setShowMap(ShowMapBeanX showMap) {
            this.showMap = showMap;
        }

        /**
         * The field is isFooterView, but the accessor pair is isFooterView()/setFooterView(), so
         * the bean property is named footerView; keep this pairing when renaming.
         */
        public void setFooterView(boolean footerView) {
            isFooterView = footerView;
        }

        /**
         * The record behind one entry: room identity (roomId, roomUid), room state ints, display
         * text and images, counts, time values and many nested lists. It implements Serializable,
         * as do its nested Rank, ShufTag, AnchorCertInfo, ImageText, ShufDesc, Bubble, Nameplate
         * and BannerBean. It defines equality by roomId, so two instances with the same roomId
         * collapse to one in a HashSet and match each other in List.remove.
         */
        public static class ShowMapBeanX implements Serializable {

            /**
             * roomId is the key for equals and hashCode. Changing it after the bean is placed in a
             * hash-based collection leaves the bean in the wrong bucket.
             */
            private String roomId;
            private String roomUid;
            private int categoryId;
            private int subTypeId;
            private String recordId;
            private int state;
            private int accessState;
            private int liveType;
            private String title;
            private String subject;
            private String background;
            private String username;
            private String backImg;
            /**
             * userCount is text, not a number, while followerCount below is an int count.
             */
            private String userCount;
            private String password;
            private String icon;
            /**
             * An int flag held beside password; nothing in this class ties the two together.
             */
            private int passwordEnable;
            private int pushFollower;
            private int pushFriend;
            private int isBigWinOpen;
            private int duration;
            /**
             * Despite the plural name, this is a single
             * NewVersionHomeGameBean.GameListBean.ListBean, not a list.
             */
            private NewVersionHomeGameBean.GameListBean.ListBean banners;
            private String gender;
            private String jumpButtonName;
            private String jumpButtonDetail;
            private int hasJumpButton;
            private String jumpUrl;
            /**
             * The underscore spelling is kept in the field and in getBroadcast_id/setBroadcast_id,
             * so both accessors carry the same name.
             */
            private String broadcast_id;
            private String text;
            /**
             * createTime, startTime and endTime are longs with default 0; this class sets no unit
             * for them.
             */
            private long createTime;
            private long startTime;
            private long endTime;
            private String countryImage;
            /**
             * Starts as "1", so a bean whose heat is never set still gives getHeat a value to
             * format. setHeat can store null, which then reaches formatHeat as null.
             */
            private String heat = "1";
            private int followerCount;
            private UserInfo.ColorfulUsernameInfo colorfulUsernameInfo;
            private NewVersionHomeGameBean.GameListBean.ExtraBean extra;
            private Nameplate nameplate;
            private String iconImg;
            private int gameTypeId;
            private String coverImageLarge;
            private String coverImageSmall;
            private AnchorCertInfo anchorCertInfo;
            /**
             * Public with no accessors, so callers read and write bubble directly; it stays null
             * unless assigned.
             */
            public Bubble bubble;
            private int tagId;
            private String tagName;
            private String tagColor;
            private String tagBackColor;
            private int tagDuration;
            /**
             * Like bubble, shufDesc and imgTextList are public ArrayList fields without accessors.
             * Each is null until assigned, so check for null before iterating.
             */
            public ArrayList<ShufDesc> shufDesc;
            public ArrayList<ImageText> imgTextList;
            private String liveRoomGameContainerImage;
            private CoverTipInfo coverTipInfo;


            /**
             * The element type is this class's own BannerBean (bannerId, opt, imgUrl, row,
             * positionOrder), not the BannerListBeanX.ShowMapBean.BannerBean of the top-level
             * banner block.
             */
            private List<BannerBean> bannerList;
            /**
             * The tagName, tagColor and tagBackColor fields above hold one tag with the same three
             * texts; each ShufTag in this list holds another.
             */
            private List<ShufTag> shufTag;
            /**
             * Declared as ArrayList rather than List, so getRankList and setRankList expose and
             * accept only ArrayList.
             */
            private ArrayList<Rank> rankList;
            private List<NewVersionHomeGameBean.GameListBean.TagBean> roomTagList;
            private List<NewVersionHomeGameBean.GameListBean.ListBean.PlayerBean> playerList;
            /**
             * Same element type as the top-level gameList of AudioRoomRecommendBean.
             */
            private List<AudioRoomTabListBean.GameListBean> gameList;
            private List<UserInfo> roomUserInfoList;


            /**
             * One ranking row with public fields and no accessors. Its userInfo ArrayList may be
             * null.
             */
            public static class Rank implements Serializable{

                public String rankTopicId;
                public String text;
                public String backImg;
                public String jumpUrl;// 跳转地址
                public String bannerId;
                public ArrayList<UserInfo> userInfo;
            }

            /**
             * Three strings for one tag's name, text color and background color. The colors are
             * kept as text and are not parsed here.
             */
            public static class ShufTag implements Serializable{
                private String tagBackColor;
                private String tagColor;
                private String tagName;

                public String getTagBackColor() {
                    return tagBackColor;
                }

                public String getTagColor() {
                    return tagColor;
                }

                public String getTagName() {
                    return tagName;
                }

                public void setTagBackColor(String tagBackColor) {
                    this.tagBackColor = tagBackColor;
                }

                public void setTagColor(String tagColor) {
                    this.tagColor = tagColor;
                }

                public void setTagName(String tagName) {
                    this.tagName = tagName;
                }
            }

            /**
             * Certificate data with text, an image and two long times; the sample shows id and
             * both times as 0.
             */
            public static class AnchorCertInfo  implements Serializable{
                /**
                 * backImg :
                 * id : 0
                 * text :
                 * createTime : 0
                 * updateTime : 0
                 */

                private String backImg;
                private int id;
                private String text;
                private long createTime;
                private long updateTime;

                public String getBackImg() {
                    return backImg;
                }

                public void setBackImg(String backImg) {
                    this.backImg = backImg;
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

                public long getCreateTime() {
                    return createTime;
                }

                public void setCreateTime(long createTime) {
                    this.createTime = createTime;
                }

                public long getUpdateTime() {
                    return updateTime;
                }

                public void setUpdateTime(long updateTime) {
                    this.updateTime = updateTime;
                }
            }

            /**
             * An icon and text pair in public fields; the sample leaves both empty.
             */
            public static class ImageText implements Serializable {
                /**
                 * icon :
                 * text :
                 */

                public String icon;
                public String text;
            }

            /**
             * A text with its frontColor, both public strings read directly.
             */
            public static class ShufDesc implements Serializable {
                public String frontColor;
                public String text;
            }

            /**
             * Text, background image and text color for one bubble. All three are public and null
             * until set.
             */
            public static class Bubble implements Serializable {
                /**
                 * text :
                 * backImg :
                 * frontColor :
                 */

                public String text;
                public String backImg;
                public String frontColor;
            }

            /**
             * Name-plate texts and colors. Most values appear twice, once plain and once with the
             * New suffix (levelText/levelTextNew, descText/descTextNew and the matching font
             * colors and back images), each with its own accessors. Nothing in this class picks
             * one form over the other.
             */
            public static class Nameplate implements Serializable {

                /**
                 * light is an int flag, and no range is enforced on it.
                 */
                private int light;
                private String levelTextNew;
                private String descText;
                private String descFontColorNew;
                private String descBackImgNew;
                private String levelFontColorNew;
                private String levelText;
                private String levelBackImgNew;
                private String descFontColor;
                /**
                 * clubId is an int while clubHeaderUid is a String, so the two identifiers cannot
                 * be compared directly.
                 */
                private int clubId;
                private String levelFontColor;
                private String descBackImg;
                private String descTextNew;
                private String clubHeaderUid;

                public int getLight() {
                    return light;
                }

                public void setLight(int light) {
                    this.light = light;
                }

                public String getLevelTextNew() {
                    return levelTextNew;
                }

                public void setLevelTextNew(String levelTextNew) {
                    this.levelTextNew = levelTextNew;
                }

                public String getDescText() {
                    return descText;
                }

                public void setDescText(String descText) {
                    this.descText = descText;
                }

                public String getDescFontColorNew() {
                    return descFontColorNew;
                }

                public void setDescFontColorNew(String descFontColorNew) {
                    this.descFontColorNew = descFontColorNew;
                }

                public String getDescBackImgNew() {
                    return descBackImgNew;
                }

                public void setDescBackImgNew(String descBackImgNew) {
                    this.descBackImgNew = descBackImgNew;
                }

                public String getLevelFontColorNew() {
                    return levelFontColorNew;
                }

                public void setLevelFontColorNew(String levelFontColorNew) {
                    this.levelFontColorNew = levelFontColorNew;
                }

                public String getLevelText() {
                    return levelText;
                }

                public void setLevelText(String levelText) {
                    this.levelText = levelText;
                }

                public String getLevelBackImgNew() {
                    return levelBackImgNew;
                }

                public void setLevelBackImgNew(String levelBackImgNew) {
                    this.levelBackImgNew = levelBackImgNew;
                }

                public String getDescFontColor() {
                    return descFontColor;
                }

                public void setDescFontColor(String descFontColor) {
                    this.descFontColor = descFontColor;
                }

                public int getClubId() {
                    return clubId;
                }

                public void setClubId(int clubId) {
                    this.clubId = clubId;
                }

                public String getLevelFontColor() {
                    return levelFontColor;
                }

                public void setLevelFontColor(String levelFontColor) {
                    this.levelFontColor = levelFontColor;
                }

                public String getDescBackImg() {
                    return descBackImg;
                }

                public void setDescBackImg(String descBackImg) {
                    this.descBackImg = descBackImg;
                }

                public String getDescTextNew() {
                    return descTextNew;
                }

                public void setDescTextNew(String descTextNew) {
                    this.descTextNew = descTextNew;
                }

                public String getClubHeaderUid() {
                    return clubHeaderUid;
                }

                public void setClubHeaderUid(String clubHeaderUid) {
                    this.clubHeaderUid = clubHeaderUid;
                }
            }

            /**
             * One banner row inside a room record. It shares its name with
             * BannerListBeanX.ShowMapBean.BannerBean, so refer to it as ShowMapBeanX.BannerBean
             * when both are in scope.
             */
            public static class BannerBean implements Serializable {

                private int bannerId;
                private String opt;
                private String imgUrl;
                /**
                 * row and positionOrder are plain ints with default 0; nothing in this file sorts
                 * or groups by them.
                 */
                private int row;
                private int positionOrder;

                public int getBannerId() {
                    return bannerId;
                }

                public void setBannerId(int bannerId) {
                    this.bannerId = bannerId;
                }

                public String getOpt() {
                    return opt;
                }

                public void setOpt(String opt) {
                    this.opt = opt;
                }

                public String getImgUrl() {
                    return imgUrl;
                }

                public void setImgUrl(String imgUrl) {
                    this.imgUrl = imgUrl;
                }

                public int getRow() {
                    return row;
                }

                public void setRow(int row) {
                    this.row = row;
                }

                public int getPositionOrder() {
                    return positionOrder;
                }

                public void setPositionOrder(int positionOrder) {
                    this.positionOrder = positionOrder;
                }

            }

            public String getRoomId() {
                return roomId;
            }

            public String getRoomUid() {
                return roomUid;
            }

            public int getCategoryId() {
                return categoryId;
            }

            public int getSubTypeId() {
                return subTypeId;
            }

            public String getRecordId() {
                return recordId;
            }

            public int getState() {
                return state;
            }

            public int getAccessState() {
                return accessState;
            }

            public int getLiveType() {
                return liveType;
            }

            public String getTitle() {
                return title;
            }

            public String getSubject() {
                return subject;
            }

            public String getBackground() {
                return background;
            }

            public String getUsername() {
                return username;
            }

            public String getBackImg() {
                return backImg;
            }

            public String getUserCount() {
                return userCount;
            }

            public String getPassword() {
                return password;
            }

            public String getIcon() {
                return icon;
            }

            public int getPasswordEnable() {
                return passwordEnable;
            }

            public int getPushFollower() {
                return pushFollower;
            }

            public int getPushFriend() {
                return pushFriend;
            }

            public int getIsBigWinOpen() {
                return isBigWinOpen;
            }

            public int getDuration() {
                return duration;
            }

            public NewVersionHomeGameBean.GameListBean.ListBean getBanners() {
                return banners;
            }

            public String getGender() {
                return gender;
            }

            public String getJumpButtonName() {
                return jumpButtonName;
            }

            public String getJumpButtonDetail() {
                return jumpButtonDetail;
            }

            public int getHasJumpButton() {
                return hasJumpButton;
            }

            public String getJumpUrl() {
                return jumpUrl;
            }

            public String getBroadcast_id() {
                return broadcast_id;
            }

            public String getText() {
                return text;
            }

            public long getCreateTime() {
                return createTime;
            }

            public long getStartTime() {
                return startTime;
            }

            public long getEndTime() {
                return endTime;
            }

            public String getCountryImage() {
                return countryImage;
            }

            /**
             * Not a plain getter: the stored heat goes through NumberFormatterUtils.formatHeat on
             * each call, so the value read back can differ from what setHeat stored. Code that
             * copies beans through getHeat/setHeat therefore passes the formatted text, not the
             * raw one.
             */
            public String getHeat() {
                return NumberFormatterUtils.formatHeat(heat);
            }

            public UserInfo.ColorfulUsernameInfo getColorfulUsernameInfo() {
                return colorfulUsernameInfo;
            }


            public int getFollowerCount() {
                return followerCount;
            }

            public Nameplate getNameplate() {
                return nameplate;
            }

            public String getIconImg() {
                return iconImg;
            }


            public int getGameTypeId() {
                return gameTypeId;
            }

            public String getCoverImageLarge() {
                return coverImageLarge;
            }

            public String getCoverImageSmall() {
                return coverImageSmall;
            }

            public AnchorCertInfo getAnchorCertInfo() {
                return anchorCertInfo;
            }

            public int getTagId() {
                return tagId;
            }

            public String getTagName() {
                return tagName;
            }

            public String getTagColor() {
                return tagColor;
            }

            public String getTagBackColor() {
                return tagBackColor;
            }

            public int getTagDuration() {
                return tagDuration;
            }

            public String getLiveRoomGameContainerImage() {
                return liveRoomGameContainerImage;
            }

            public CoverTipInfo getCoverTipInfo() {
                return coverTipInfo;
            }

            /**
             * This bannerList is a List of ShowMapBeanX.BannerBean, unlike the top-level
             * getBannerList, which returns a BannerListBeanX.
             */
            public List<BannerBean> getBannerList() {
                return bannerList;
            }

            public List<ShufTag> getShufTag() {
                return shufTag;
            }

            /**
             * Returns the stored ArrayList itself, so changes made through it alter this record's
             * ranks.
             */
            public ArrayList<Rank> getRankList() {
                return rankList;
            }

            public List<NewVersionHomeGameBean.GameListBean.TagBean> getRoomTagList() {
                return roomTagList;
            }

            public List<NewVersionHomeGameBean.GameListBean.ListBean.PlayerBean> getPlayerList() {
                return playerList;
            }

            public List<AudioRoomTabListBean.GameListBean> getGameList() {
                return gameList;
            }

            public List<UserInfo> getRoomUserInfoList() {
                return roomUserInfoList;
            }

            public NewVersionHomeGameBean.GameListBean.ExtraBean getExtra() {
                return extra;
            }

            public void setRoomId(String roomId) {
                this.roomId = roomId;
            }

            public void setRoomUid(String roomUid) {
                this.roomUid = roomUid;
            }

            public void setCategoryId(int categoryId) {
                this.categoryId = categoryId;
            }

            public void setSubTypeId(int subTypeId) {
                this.subTypeId = subTypeId;
            }

            public void setRecordId(String recordId) {
                this.recordId = recordId;
            }

            public void setState(int state) {
                this.state = state;
            }

            public void setAccessState(int accessState) {
                this.accessState = accessState;
            }

            public void setLiveType(int liveType) {
                this.liveType = liveType;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setSubject(String subject) {
                this.subject = subject;
            }

            public void setBackground(String background) {
                this.background = background;
            }

            public void setUsername(String username) {
                this.username = username;
            }

            public void setBackImg(String backImg) {
                this.backImg = backImg;
            }

            public void setUserCount(String userCount) {
                this.userCount = userCount;
            }

            public void setPassword(String password) {
                this.password = password;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public void setPasswordEnable(int passwordEnable) {
                this.passwordEnable = passwordEnable;
            }

            public void setPushFollower(int pushFollower) {
                this.pushFollower = pushFollower;
            }

            public void setPushFriend(int pushFriend) {
                this.pushFriend = pushFriend;
            }

            public void setIsBigWinOpen(int isBigWinOpen) {
                this.isBigWinOpen = isBigWinOpen;
            }

            public void setDuration(int duration) {
                this.duration = duration;
            }

            public void setBanners(NewVersionHomeGameBean.GameListBean.ListBean banners) {
                this.banners = banners;
            }

            public void setGameTypeId(int gameTypeId) {
                this.gameTypeId = gameTypeId;
            }

            public void setGameList(List<AudioRoomTabListBean.GameListBean> gameList) {
                this.gameList = gameList;
            }

            public void setGender(String gender) {
                this.gender = gender;
            }

            public void setJumpButtonName(String jumpButtonName) {
                this.jumpButtonName = jumpButtonName;
            }

            public void setJumpButtonDetail(String jumpButtonDetail) {
                this.jumpButtonDetail = jumpButtonDetail;
            }

            public void setHasJumpButton(int hasJumpButton) {
                this.hasJumpButton = hasJumpButton;
            }

            public void setJumpUrl(String jumpUrl) {
                this.jumpUrl = jumpUrl;
            }

            public void setBroadcast_id(String broadcast_id) {
                this.broadcast_id = broadcast_id;
            }

            public void setText(String text) {
                this.text = text;
            }

            public void setCreateTime(long createTime) {
                this.createTime = createTime;
            }

            public void setStartTime(long startTime) {
                this.startTime = startTime;
            }

            public void setEndTime(long endTime) {
                this.endTime = endTime;
            }

            public void setCountryImage(String countryImage) {
                this.countryImage = countryImage;
            }

            /**
             * Stores the raw text with no formatting; formatting happens only when getHeat is
             * called.
             */
            public void setHeat(String heat) {
                this.heat = heat;
            }

            public void setColorfulUsernameInfo(UserInfo.ColorfulUsernameInfo colorfulUsernameInfo) {
                this.colorfulUsernameInfo = colorfulUsernameInfo;
            }


            public void setFollowerCount(int followerCount) {
                this.followerCount = followerCount;
            }

            public void setNameplate(Nameplate nameplate) {
                this.nameplate = nameplate;
            }

            public void setIconImg(String iconImg) {
                this.iconImg = iconImg;
            }

            public void setCoverImageLarge(String coverImageLarge) {
                this.coverImageLarge = coverImageLarge;
            }

            public void setCoverImageSmall(String coverImageSmall) {
                this.coverImageSmall = coverImageSmall;
            }

            public void setAnchorCertInfo(AnchorCertInfo anchorCertInfo) {
                this.anchorCertInfo = anchorCertInfo;
            }

            public void setTagId(int tagId) {
                this.tagId = tagId;
            }

            public void setTagName(String tagName) {
                this.tagName = tagName;
            }

            public void setTagColor(String tagColor) {
                this.tagColor = tagColor;
            }

            public void setTagBackColor(String tagBackColor) {
                this.tagBackColor = tagBackColor;
            }

            public void setTagDuration(int tagDuration) {
                this.tagDuration = tagDuration;
            }

            public void setLiveRoomGameContainerImage(String liveRoomGameContainerImage) {
                this.liveRoomGameContainerImage = liveRoomGameContainerImage;
            }

            public void setCoverTipInfo(CoverTipInfo coverTipInfo) {
                this.coverTipInfo = coverTipInfo;
            }

            public void setBannerList(List<BannerBean> bannerList) {
                this.bannerList = bannerList;
            }

            public void setShufTag(List<ShufTag> shufTag) {
                this.shufTag = shufTag;
            }

            public void setRankList(ArrayList<Rank> rankList) {
                this.rankList = rankList;
            }

            public void setRoomTagList(List<NewVersionHomeGameBean.GameListBean.TagBean> roomTagList) {
                this.roomTagList = roomTagList;
            }

            public void setPlayerList(List<NewVersionHomeGameBean.GameListBean.ListBean.PlayerBean> playerList) {
                this.playerList = playerList;
            }

            public void setRoomUserInfoList(List<UserInfo> roomUserInfoList) {
                this.roomUserInfoList = roomUserInfoList;
            }

            public void setExtra(NewVersionHomeGameBean.GameListBean.ExtraBean extra) {
                this.extra = extra;
            }

            // Two rooms with the same roomId count as equal
            @Override
            public boolean equals(Object obj) {
                // Each branch assigns result, and the method returns once at the end.
                boolean result;
                if (this == obj) {
                    result = true;
                } else if (!(obj instanceof ShowMapBeanX)) {
                    // Objects of other types land here, and so does null, because instanceof is
                    // false for null.
                    result = false;
                } else if (TextUtils.equals(((ShowMapBeanX) obj).getRoomId(), roomId)) {
                    // TextUtils.equals also returns true when both roomIds are null, so two
                    // records without a roomId compare equal. Example: records with roomId "r1"
                    // but different titles are equal.
                    result = true;
                } else {
                    // The roomIds differ here, so the inherited equals gives the answer.
                    result = super.equals(obj);
                }
                return result;
            }

            /**
             * A null roomId gives 0, which matches equals treating two null roomIds as equal. Any
             * two records that are equal by roomId therefore share a hash code.
             */
            @Override
            public int hashCode() {
                // Derived from roomId only, matching equals.
                return roomId == null ? 0 : roomId.hashCode();
            }
        }

    }

    /**
     * Top-level banner block: a showType int and a showMap holding one BannerBean, which holds the
     * duration and the list of image/link items. Reaching an item takes
     * getShowMap().getBanner().getBannerList().
     */
    public static class BannerListBeanX {
        /**
         * showType : 0
         * showMap : {}
         */

        private int showType;
        /**
         * Null until set, so each step of that chain needs a null check.
         */
        private ShowMapBean showMap;

        public int getShowType() {
            return showType;
        }

        public void setShowType(int showType) {
            this.showType = showType;
        }

        public ShowMapBean getShowMap() {
            return showMap;
        }

        public void setShowMap(ShowMapBean showMap) {
            this.showMap = showMap;
        }

        /**
         * A wrapper whose only content is banner. Unlike ShowMapBeanX, it is not Serializable.
         */
        public static class ShowMapBean {

            private BannerBean banner;

            public BannerBean getBanner() {
                return banner;
            }

            public void setBanner(BannerBean banner) {
                this.banner = banner;
            }

            /**
             * Different from ShowMapBeanX.BannerBean: this one holds a duration and a list of
             * items instead of one banner's id and image.
             */
            public static class BannerBean {
                /**
                 * bannerList : []
                 * duration : 0
                 */

                private int duration;
                /**
                 * Null until set. The sample shows an empty list, which stays empty rather than
                 * null once passed to setBannerList.
                 */
                private List<BannerListBean> bannerList;

                public int getDuration() {
                    return duration;
                }

                public void setDuration(int duration) {
                    this.duration = duration;
                }

                public List<BannerListBean> getBannerList() {
                    return bannerList;
                }

                public void setBannerList(List<BannerListBean> bannerList) {
                    this.bannerList = bannerList;
                }

                /**
                 * One banner item: an image URL and a jump URL as plain strings, neither checked
                 * here.
                 */
                public static class BannerListBean {

                    private String imgUrl;
                    private String jumpUrl;

                    public String getImgUrl() {
                        return imgUrl;
                    }

                    public void setImgUrl(String imgUrl) {
                        this.imgUrl = imgUrl;
                    }

                    public String getJumpUrl() {
                        return jumpUrl;
                    }

                    public void setJumpUrl(String jumpUrl) {
                        this.jumpUrl = jumpUrl;
                    }


                }
            }
        }
    }
}
