/*
 * Holds the home game feed as plain data objects: a root list of sections, each with an int type,
 * optional header extras and a list of entries whose nested beans describe buttons, players, voice
 * rooms, banners and featured users. Most members are plain getters and setters that hand back the
 * stored reference unchanged, so lists returned here are the live ones. A few getters derive
 * values instead: they turn int flags into booleans by comparing with 1, turn null strings into
 * empty ones, or parse color strings into ARGB ints with fallbacks. The SerializedName annotations
 * show Gson fills these fields, and under Gson's default naming the JSON keys match the field
 * names, including snake_case ones like button_name. ExtraBean defines equality on only two of its
 * fields, and TagBean caches the colors it parses on first read.
 */
package com.zalvotec.sdk.psm.common.bean;

import android.graphics.Color;
import android.text.TextUtils;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.zalvotec.sdk.headerdress.bean.HeadDressBean;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.sdk.psm.voiceroom.bean.CoverTipInfo;

import java.util.List;

/**
 * Root of the feed. Its only state is the section list, which stays null until it is set or
 * deserialized.
 */
public class NewVersionHomeGameBean {

    /**
     * Sections in payload order. Nothing here sorts, filters or copies them, so callers see and
     * mutate the same list.
     */
    private List<GameListBean> data;

    public List<GameListBean> getData() {
        return data;
    }

    public void setData(List<GameListBean> data) {
        this.data = data;
    }

    /**
     * One section of the feed. The int type tells sections apart, extra carries section-level
     * header data and list carries the entries. None of the three is checked for null, so a
     * section without extras or entries simply returns null from the getter.
     */
    public static class GameListBean {

        private int type;
        private ExtraBean extra;
        /**
         * Public mutable flag, false until a caller sets it. No method in this class reads it, so
         * its meaning lives with whoever writes it, and every holder of the same bean sees the
         * change.
         */
        public boolean firstShow = false;
        /**
         * Accessed through isFooterView and setFooterView, whose names drop the "is" prefix of the
         * setter. Under Gson's default naming the JSON key would still be the field name
         * isFooterView.
         */
        private boolean isFooterView;

        private List<ListBean> list;

        public ExtraBean getExtra() {
            return extra;
        }

        public List<ListBean> getList() {
            return list;
        }

        public int getType() {
            return type;
        }

        public boolean isFooterView() {
            return isFooterView;
        }

        public void setExtra(ExtraBean extra) {
            this.extra = extra;
        }

        public void setFooterView(boolean footerView) {
            isFooterView = footerView;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public void setType(int type) {
            this.type = type;
        }

        /**
         * Section header data. Only title and nearBy take part in equals and hashCode, so two
         * headers that differ in button, live, oftenPlay or the room flags still compare equal.
         */
        public static class ExtraBean {
            private String title;
            private ButtonBean button;
            private LiveBean live;
            private boolean nearBy;
            private OftenPlayBean oftenPlay;
            /**
             * Kept as a raw int with no boolean getter, so a value other than 0 or 1 reaches the
             * caller unchanged.
             */
            private int showSearchRoom;//0 隐藏快速加入房间文本 1显示快速加入房间文本
            private int showCreateRoom;//0 隐藏创建房间入口 1 显示创建房间入口
            /**
             * A single string rather than a list. Nothing in this class splits or checks it.
             */
            private String viewedUids;

            /**
             * Value equality on title and nearBy only. For example, two headers titled "Hot" with
             * nearBy false are equal even if their buttons differ. This matches hashCode, so such
             * headers can serve as set or map keys.
             */
            @Override
            public boolean equals(@Nullable Object obj) {
                if (obj instanceof ExtraBean) {
                    ExtraBean extraBean = ((ExtraBean) obj);
                    // TextUtils.equals treats two null titles as equal and a null against a
                    // non-null title as unequal, so a missing title never throws here.
                    boolean equals = TextUtils.equals(this.title, extraBean.title);
                    return equals && this.nearBy == extraBean.nearBy;
                }
                // Falls back to Object.equals, which is identity, so any object that is not an
                // ExtraBean compares unequal unless it is this same reference.
                return super.equals(obj);
            }

            /**
             * Uses the same two fields as equals, which keeps equal headers in the same hash
             * bucket. For example, a null title with nearBy true hashes to 31 * 0 + 1 = 1.
             */
            @Override
            public int hashCode() {
                return 31 * (title != null ? title.hashCode() : 0) + (nearBy ? 1 : 0);
            }

            public int getShowSearchRoom() {
                return showSearchRoom;
            }

            public int getShowCreateRoom() {
                return showCreateRoom;
            }

            public void setShowSearchRoom(int showSearchRoom) {
                this.showSearchRoom = showSearchRoom;
            }

            public void setShowCreateRoom(int showCreateRoom) {
                this.showCreateRoom = showCreateRoom;
            }

            public OftenPlayBean getOftenPlay() {
                return oftenPlay;
            }

            public void setOftenPlay(OftenPlayBean oftenPlay) {
                this.oftenPlay = oftenPlay;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public ButtonBean getButton() {
                return button;
            }

            public void setButton(ButtonBean button) {
                this.button = button;
            }

            public LiveBean getLive() {
                return live;
            }

            public void setLive(LiveBean live) {
                this.live = live;
            }

            public boolean isNearBy() {
                return nearBy;
            }

            public void setNearBy(boolean nearBy) {
                this.nearBy = nearBy;
            }

            public String getViewedUids() {
                return viewedUids;
            }

            public void setViewedUids(String viewedUids) {
                this.viewedUids = viewedUids;
            }

            /**
             * Button shown in a section header. Every field is a raw string passed through
             * unchanged.
             */
            public static class ButtonBean {
                private String title;
                private String opt;
                /**
                 * Snake_case so that, under Gson, the JSON key button_name fills it, while Java
                 * callers use getButtonName and setButtonName.
                 */
                private String button_name;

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
                    return button_name;
                }

                public void setButtonName(String button_name) {
                    this.button_name = button_name;
                }
            }

            /**
             * Live block of a header. The icons list is returned as the same reference, with no
             * null or empty handling.
             */
            public static class LiveBean {
                private String opt;
                private List<String> icons;
                private String button_name;

                public String getOpt() {
                    return opt;
                }

                public void setOpt(String opt) {
                    this.opt = opt;
                }

                public List<String> getIcons() {
                    return icons;
                }

                public void setIcons(List<String> icons) {
                    this.icons = icons;
                }

                public String getButtonName() {
                    return button_name;
                }

                public void setButtonName(String button_name) {
                    this.button_name = button_name;
                }
            }

            /**
             * Block of often played games: a title plus entries of PlayBean.
             */
            public static class OftenPlayBean {
                private String title;

                private List<PlayBean> oftenPlayList;

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                /**
                 * Returns the stored list itself, null if none was deserialized. A caller that
                 * adds or removes items changes this bean's contents.
                 */
                public List<PlayBean> getOftenPlayList() {
                    return oftenPlayList;
                }

                // Intentionally ignores the argument; the list is only filled by deserialization
                public void setOftenPlayList(List<PlayBean> oftenPlayList) {
                }
            }

            /**
             * One often-played game. backColor and titleColor stay raw strings here and are not
             * parsed, unlike the colors in TagBean, so any parsing and its fallback belong to the
             * caller.
             */
            public static class PlayBean {
                private String title;
                private String opt;
                private String backColor;
                private String gameSubType;
                private String gameType;
                private String titleColor;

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

                public String getBackColor() {
                    return backColor;
                }

                public void setBackColor(String backColor) {
                    this.backColor = backColor;
                }

                public String getGameSubType() {
                    return gameSubType;
                }

                public void setGameSubType(String gameSubType) {
                    this.gameSubType = gameSubType;
                }

                public String getGameType() {
                    return gameType;
                }

                public void setGameType(String gameType) {
                    this.gameType = gameType;
                }

                public String getTitleColor() {
                    return titleColor;
                }

                public void setTitleColor(String titleColor) {
                    this.titleColor = titleColor;
                }
            }
        }

        /**
         * A nearby player card. Only getDistanceDesc and getConstellation normalise missing text.
         * Every other getter can return null.
         */
        public static class NearbyPlayerBean {

            private String uid;
            /**
             * A String here, while PlayerBean stores gender as an int, so the two values can't be
             * copied across without conversion.
             */
            private String gender;
            private String iconImg;
            private String userName;
            private String distanceDesc;
            private String constellation;
            private String gameType;
            private String gameTypeName;
            /**
             * Raw int with no boolean helper. The caller decides which values mean a friend.
             */
            private int isFriend;
            private String roomId;
            /**
             * List of image strings, returned as the live reference and possibly null.
             */
            private List<String> iconImgInfos;
            private List<HeadDressBean> headDressList;

            /**
             * 展示的称号
             */
            private String displayTitle;
            /**
             * 炫彩昵称
             */
            private UserInfo.ColorfulUsernameInfo colorfulUsernameInfo;

            public UserInfo.ColorfulUsernameInfo getColorfulUsernameInfo() {
                return colorfulUsernameInfo;
            }

            public void setColorfulUsernameInfo(UserInfo.ColorfulUsernameInfo colorfulUsernameInfo) {
                this.colorfulUsernameInfo = colorfulUsernameInfo;
            }

            public String getDisplayTitle() {
                return displayTitle;
            }

            public void setDisplayTitle(String displayTitle) {
                this.displayTitle = displayTitle;
            }

            public List<HeadDressBean> getHeadDressList() {
                return headDressList;
            }

            public void setHeadDressList(List<HeadDressBean> headDressList) {
                this.headDressList = headDressList;
            }

            public String getUid() {
                return uid;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }

            public String getGender() {
                return gender;
            }

            public void setGender(String gender) {
                this.gender = gender;
            }

            public String getIconImg() {
                return iconImg;
            }

            public void setIconImg(String iconImg) {
                this.iconImg = iconImg;
            }

            public String getUserName() {
                return userName;
            }

            public void setUserName(String userName) {
                this.userName = userName;
            }

            /**
             * Returns "" for both null and "", so callers can concatenate or set text without a
             * null check. For example, a missing distanceDesc yields "", and "1.2km" comes back as
             * is.
             */
            public String getDistanceDesc() {
                return TextUtils.isEmpty(distanceDesc) ? "" : distanceDesc;
            }

            public void setDistanceDesc(String distanceDesc) {
                this.distanceDesc = distanceDesc;
            }

            /**
             * Same normalisation as getDistanceDesc: null or empty becomes "", and any other value
             * passes through.
             */
            public String getConstellation() {
                return TextUtils.isEmpty(constellation) ? "" : constellation;
            }

            public void setConstellation(String constellation) {
                this.constellation = constellation;
            }

            public String getGameType() {
                return gameType;
            }

            public void setGameType(String gameType) {
                this.gameType = gameType;
            }

            public String getGameTypeName() {
                return gameTypeName;
            }

            public void setGameTypeName(String gameTypeName) {
                this.gameTypeName = gameTypeName;
            }

            public int getIsFriend() {
                return isFriend;
            }

            public void setIsFriend(int isFriend) {
                this.isFriend = isFriend;
            }

            public String getRoomId() {
                return roomId;
            }

            public void setRoomId(String roomId) {
                this.roomId = roomId;
            }

            public List<String> getIconImgInfos() {
                return iconImgInfos;
            }

            public void setIconImgInfos(List<String> iconImgInfos) {
                this.iconImgInfos = iconImgInfos;
            }
        }

        /**
         * Tag style. Color strings are stored raw and parsed on each read, except the background
         * list, which is parsed once and cached.
         */
        public static class TagBean {
            private String name;
            private String fontColor;
            /**
             * The annotation names the same key as the field, so it changes nothing compared with
             * Gson's default naming.
             */
            @SerializedName("backColorPlus")
            private String backColorPlus;
            /**
             * JSON key backColorFrame fills bgFrameColor, so renaming the field alone does not
             * break deserialization, while removing the annotation would.
             */
            @SerializedName("backColorFrame")
            private String bgFrameColor;
            /**
             * Cache for getBgColors. Once non-null it is returned as is, and backColorPlus is not
             * read again.
             */
            private int[] bgColors;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            /**
             * Parses on every call, with no caching. For example, "#FF0000" gives opaque red
             * 0xFFFF0000, while a null, empty or unknown string falls to the catch and yields
             * opaque black.
             */
            @ColorInt
            public int getFontColor() {
                try {
                    return Color.parseColor(fontColor);
                } catch (Exception e) {
                    // Any exception from parsing, including one from a missing value, becomes
                    // Color.BLACK, so this getter never throws.
                    return Color.BLACK;
                }
            }

            public void setFontColor(String fontColor) {
                this.fontColor = fontColor;
            }

            /**
             * Parses the value read from backColorFrame on every call. Failure returns 0, which as
             * an ARGB int is fully transparent, unlike the black fallback for the font color.
             */
            @ColorInt
            public int getBgFrameColor() {
                try {
                    return Color.parseColor(bgFrameColor);
                } catch (Exception e) {
                    return 0;
                }
            }

            public void setBgFrameColor(String bgFrameColor) {
                this.bgFrameColor = bgFrameColor;
            }

            /**
             * Sets the source for getBgColors. If getBgColors has already filled the cache, later
             * reads keep returning the old parsed array.
             */
            public void setBackColorPlus(String backColorPlus) {
                this.backColorPlus = backColorPlus;
            }

            /**
             * Parses the comma separated background colors once and caches the result;
             * entries that fail to parse become 0.
             */
            public int[] getBgColors() {
                // Cache hit: the same array instance is returned each time, so a caller that
                // writes into it changes what every later caller sees.
                if (bgColors != null) {
                    return bgColors;
                }
                // A null or empty source returns a fresh one-element {0} array that is not cached,
                // so a later non-empty backColorPlus is still picked up.
                if (TextUtils.isEmpty(backColorPlus)) {
                    return new int[]{0};
                }
                // Java's split drops trailing empty parts but keeps inner ones. "#FF0000,#00FF00,"
                // gives two parts, while "#FF0000,,#00FF00" gives three, with an empty middle
                // part.
                String[] colors = backColorPlus.split(",");
                // Assigned before parsing, so the cache holds one slot per part even when some
                // parts fail.
                bgColors = new int[colors.length];
                for (int i = 0; i < colors.length; i++) {
                    try {
                        // Trimming lets "#FF0000, #00FF00" parse both entries. Without it, "
                        // #00FF00" would not parse and would become 0.
                        bgColors[i] = Color.parseColor(colors[i].trim());
                    } catch (Exception e) {
                        // The failure is printed and the slot set to 0, which is transparent. For
                        // "#FF0000,bad" the result is {0xFFFF0000, 0}, and the loop carries on
                        // with the remaining parts.
                        e.printStackTrace();
                        bgColors[i] = 0;
                    }
                }
                return bgColors;
            }
        }

        /**
         * Nearby block with public fields and no accessors. Values are read and written directly,
         * with no range or null checks.
         */
        public static class HomeNearbyBean {

            public int count;
            public int offset1;
            public int offset2;
            public int authLocation;// 0 不允许获取1 允许获取
            /**
             * Entries reuse ListBean and may be null when the payload omits them.
             */
            public List<ListBean> list;
        }

        /**
         * One entry of a section. It holds the union of fields the different entry kinds use, and
         * nothing here ties type to which nested lists or beans are present, so any of them may be
         * null.
         */
        public static class ListBean {

            private String uid;
            private String subtitle;
            private String bgUrl;
            private String icon;
            private String title;
            private int type;
            private String sign;
            private int sex;
            private String prefix;
            private String gameIcon;
            private String lbs;

            /**
             * The effect variants sit beside bgUrl and gameIcon. No getter falls back from one to
             * the other.
             */
            private String effectBgUrl;
            private String effectGameIcon;


            private int price;
            private int row;
            private List<TopList> enters;
            private String opt;
            private String button_name;
            /**
             * Raw int whose accessors are named isAddFriend for both reading and writing, so
             * callers get the int, not a boolean.
             */
            private int isAddFriend;
            private List<PlayerBean> playerList;
            private List<VoiceList> voiceList;
            private List<String> userIcons;
            private List<BannerList> bannerList;
            /**
             * Field name quickAction sets the JSON key under Gson, while Java callers use
             * getQuickActionBean and setQuickActionBean.
             */
            private QuickActionBean quickAction;
            private int hasIcon;
            private int duration;
            private HelpBean help;
            private EntranceBean entrance;
            private String name;
            /**
             * Stored as an int and exposed only as a boolean through isMoreInfoBtn.
             */
            private int moreInfoBtn;
            private List<NearbyPlayerBean> nearbyPlayerList;
            /**
             * JSON key oiran here. BannerList keeps the same type under the key oiranBean.
             */
            private OiranBean oiran;
            private ShineBean shine;
            private String gameSubtitle;

            public String getGameSubtitle() {
                return gameSubtitle;
            }

            public void setGameSubtitle(String gameSubtitle) {
                this.gameSubtitle = gameSubtitle;
            }

            public String getEffectBgUrl() {
                return effectBgUrl;
            }

            public void setEffectBgUrl(String effectBgUrl) {
                this.effectBgUrl = effectBgUrl;
            }

            public String getEffectGameIcon() {
                return effectGameIcon;
            }

            public void setEffectGameIcon(String effectGameIcon) {
                this.effectGameIcon = effectGameIcon;
            }

            public ShineBean getShine() {
                return shine;
            }

            public void setShine(ShineBean shine) {
                this.shine = shine;
            }

            public OiranBean getOiran() {
                return oiran;
            }

            public void setOiran(OiranBean oiran) {
                this.oiran = oiran;
            }

            public List<NearbyPlayerBean> getNearbyPlayerList() {
                return nearbyPlayerList;
            }

            public void setNearbyPlayerList(List<NearbyPlayerBean> nearbyPlayerList) {
                this.nearbyPlayerList = nearbyPlayerList;
            }

            /**
             * Featured user block. getIcon and getName normalise missing text to "". The URL, uid
             * and head fields pass through raw.
             */
            public static class OiranBean {
                private String bgUrl;
                private String uid;
                private String icon;
                private String name;

                private String effectUrl;

                private String flowerbgUrl;

                private List<HeadDressBean> headDressList;
                private String flowerHead;

                public String getFlowerbgUrl() {
                    return flowerbgUrl;
                }

                public void setFlowerbgUrl(String flowerbgUrl) {
                    this.flowerbgUrl = flowerbgUrl;
                }

                public String getEffectUrl() {
                    return effectUrl;
                }

                public void setEffectUrl(String effectUrl) {
                    this.effectUrl = effectUrl;
                }

                public List<HeadDressBean> getHeadDressList() {
                    return headDressList;
                }

                public void setHeadDressList(List<HeadDressBean> headDressList) {
                    this.headDressList = headDressList;
                }

                public String getBgUrl() {
                    return bgUrl;
                }

                public void setBgUrl(String bgUrl) {
                    this.bgUrl = bgUrl;
                }

                public String getUid() {
                    return uid;
                }

                public void setUid(String uid) {
                    this.uid = uid;
                }

                /**
                 * Only null is mapped to "", and "" passes through as "". Both cases therefore end
                 * as "", which matches getName's isEmpty check.
                 */
                public String getIcon() {
                    return icon == null ? "" : icon;
                }

                public void setIcon(String icon) {
                    this.icon = icon;
                }

                /**
                 * null and "" both give "", so callers can bind the name without a null check.
                 */
                public String getName() {
                    return TextUtils.isEmpty(name) ? "" : name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getFlowerHead() {
                    return flowerHead;
                }

                public void setFlowerHead(String flowerHead) {
                    this.flowerHead = flowerHead;
                }
            }

            /**
             * Second featured user block, shaped like OiranBean. loc and activityBgUrl have no
             * counterpart there. getIcon and getName normalise missing text the same way.
             */
            public static class ShineBean {

                private String uid;

                private String icon;

                private String loc;

                private String name;

                private String activityBgUrl;

                private String shinebgUrl;

                private String shineHead;

                private List<HeadDressBean> headDressList;


                public String getActivityBgUrl() {
                    return activityBgUrl;
                }

                public void setActivityBgUrl(String activityBgUrl) {
                    this.activityBgUrl = activityBgUrl;
                }

                public String getUid() {
                    return uid;
                }

                public void setUid(String uid) {
                    this.uid = uid;
                }

                /**
                 * null becomes "", and any other value, including "", is returned unchanged.
                 */
                public String getIcon() {
                    return icon == null ? "" : icon;
                }

                public void setIcon(String icon) {
                    this.icon = icon;
                }

                public String getLoc() {
                    return loc;
                }

                public void setLoc(String loc) {
                    this.loc = loc;
                }

                /**
                 * null and "" both give "". Other getters in this class may still return null.
                 */
                public String getName() {
                    return TextUtils.isEmpty(name) ? "" : name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getShinebgUrl() {
                    return shinebgUrl;
                }

                public void setShinebgUrl(String shinebgUrl) {
                    this.shinebgUrl = shinebgUrl;
                }

                public String getShineHead() {
                    return shineHead;
                }

                public void setShineHead(String shineHead) {
                    this.shineHead = shineHead;
                }

                public List<HeadDressBean> getHeadDressList() {
                    return headDressList;
                }

                public void setHeadDressList(List<HeadDressBean> headDressList) {
                    this.headDressList = headDressList;
                }
            }

            /**
             * Explicit no-arg constructor that sets nothing, so fields start at Java defaults:
             * null references, 0 ints.
             */
            public ListBean() {
            }

            /**
             * True only when the stored int is exactly 1. For example, 0, 2 and -1 all read as
             * false.
             */
            public boolean isMoreInfoBtn() {
                return moreInfoBtn == 1;
            }

            /**
             * Setter overloaded under the getter's name. It takes the raw int, so passing 2 stores
             * 2 but isMoreInfoBtn still returns false.
             */
            public void isMoreInfoBtn(int moreInfoBtn) {
                this.moreInfoBtn = moreInfoBtn;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            /**
             * Despite the "is" prefix this returns the raw int, and the int overload below sets
             * it.
             */
            public int isAddFriend() {
                return isAddFriend;
            }

            public void isAddFriend(int isAddFriend) {
                this.isAddFriend = isAddFriend;
            }

            public String getUid() {
                return uid;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }

            public String getSubtitle() {
                return subtitle;
            }

            public void setSubtitle(String subtitle) {
                this.subtitle = subtitle;
            }

            public String getBgUrl() {
                return bgUrl;
            }

            public void setBgUrl(String bgUrl) {
                this.bgUrl = bgUrl;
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

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public String getSign() {
                return sign;
            }

            public void setSign(String sign) {
                this.sign = sign;
            }

            public String getButtonName() {
                return button_name;
            }

            public void setButtonName(String button_name) {
                this.button_name = button_name;
            }

            public int getSex() {
                return sex;
            }

            public void setSex(int sex) {
                this.sex = sex;
            }

            public String getPrefix() {
                return prefix;
            }

            public void setPrefix(String prefix) {
                this.prefix = prefix;
            }

            public String getGameIcon() {
                return gameIcon;
            }

            public void setGameIcon(String gameIcon) {
                this.gameIcon = gameIcon;
            }

            public String getLbs() {
                return lbs;
            }

            public void setLbs(String lbs) {
                this.lbs = lbs;
            }

            public int getPrice() {
                return price;
            }

            public void setPrice(int price) {
                this.price = price;
            }

            public int getRow() {
                return row;
            }

            public void setRow(int row) {
                this.row = row;
            }

            public List<TopList> getEnters() {
                return enters;
            }

            public void setEnters(List<TopList> enters) {
                this.enters = enters;
            }

            public List<PlayerBean> getPlayerList() {
                return playerList;
            }

            public void setPlayerList(List<PlayerBean> playerList) {
                this.playerList = playerList;
            }

            public List<VoiceList> getVoiceList() {
                return voiceList;
            }

            public void setVoiceList(List<VoiceList> voiceList) {
                this.voiceList = voiceList;
            }

            public List<String> getUserIcons() {
                return userIcons;
            }

            public void setUserIcons(List<String> userIcons) {
                this.userIcons = userIcons;
            }

            public String getOpt() {
                return opt;
            }

            public void setOpt(String opt) {
                this.opt = opt;
            }

            public List<BannerList> getBannerList() {
                return bannerList;
            }

            public void setBannerList(List<BannerList> bannerList) {
                this.bannerList = bannerList;
            }

            /**
             * Accessor names add a Bean suffix that the field lacks, so a search for
             * getQuickAction finds nothing.
             */
            public QuickActionBean getQuickActionBean() {
                return this.quickAction;
            }

            public void setQuickActionBean(QuickActionBean bean) {
                this.quickAction = bean;
            }

            public int getHasIcon() {
                return hasIcon;
            }

            public void setHasIcon(int hasIcon) {
                this.hasIcon = hasIcon;
            }

            public int getDuration() {
                return duration;
            }

            public void setDuration(int duration) {
                this.duration = duration;
            }

            public HelpBean getHelp() {
                return help;
            }

            public void setHelp(HelpBean help) {
                this.help = help;
            }

            public EntranceBean getEntrance() {
                return entrance;
            }

            public void setEntrance(EntranceBean entrance) {
                this.entrance = entrance;
            }

            /**
             * Help link: an image URL plus an opt string, both raw. EntranceBean below has the
             * same shape but is a separate type with a separate JSON key.
             */
            public static class HelpBean {
                private String opt;
                private String imageUrl;

                public String getImageUrl() {
                    return imageUrl;
                }

                public void setImageUrl(String imageUrl) {
                    this.imageUrl = imageUrl;
                }

                public String getOpt() {
                    return opt;
                }

                public void setOpt(String opt) {
                    this.opt = opt;
                }
            }

            public static class EntranceBean {
                private String opt;
                private String imageUrl;

                public String getImageUrl() {
                    return imageUrl;
                }

                public void setImageUrl(String imageUrl) {
                    this.imageUrl = imageUrl;
                }

                public String getOpt() {
                    return opt;
                }

                public void setOpt(String opt) {
                    this.opt = opt;
                }
            }

            /**
             * Player card inside an entry. Two int flags are exposed as booleans by comparing with
             * 1, and the rest are raw pass-throughs.
             */
            public static class PlayerBean {

                private String uid;
                private int gender;

                private String lbs;
                private String icon;
                private String name;
                private String detail;
                private String game;

                private String gameType;
                private String gameIcon;
                private String gameSubType;
                private String orderMsg;
                private String roomId;
                /**
                 * Written through setLockStatus and read only through isLocked.
                 */
                private int lockStatus;
                private int clubMember;
                /**
                 * Raw int, separate from the string gameType and gameSubType. No method relates
                 * them.
                 */
                private int playGameType;

                private UserInfo.ColorfulUsernameInfo colorfulUsernameInfo;

                public UserInfo.ColorfulUsernameInfo getColorfulUsernameInfo() {
                    return colorfulUsernameInfo;
                }

                public void setColorfulUsernameInfo(UserInfo.ColorfulUsernameInfo colorfulUsernameInfo) {
                    this.colorfulUsernameInfo = colorfulUsernameInfo;
                }

                public int getPlayGameType() {
                    return playGameType;
                }

                public void setPlayGameType(int playGameType) {
                    this.playGameType = playGameType;
                }

                public String getGameSubType() {
                    return gameSubType;
                }

                public void setGameSubType(String gameSubType) {
                    this.gameSubType = gameSubType;
                }

                public String getGameType() {
                    return gameType;
                }

                public void setGameType(String gameType) {
                    this.gameType = gameType;
                }

                public String getRoomId() {
                    return roomId;
                }

                public void setRoomId(String roomId) {
                    this.roomId = roomId;
                }

                public String getUid() {
                    return uid;
                }

                public void setUid(String uid) {
                    this.uid = uid;
                }

                public int getGender() {
                    return gender;
                }

                public void setGender(int gender) {
                    this.gender = gender;
                }

                public String getLbs() {
                    return lbs;
                }

                public void setLbs(String lbs) {
                    this.lbs = lbs;
                }

                public String getIcon() {
                    return icon;
                }

                public void setIcon(String icon) {
                    this.icon = icon;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getDetail() {
                    return detail;
                }

                public void setDetail(String detail) {
                    this.detail = detail;
                }

                public String getGame() {
                    return game;
                }

                public void setGame(String game) {
                    this.game = game;
                }

                public String getGameIcon() {
                    return gameIcon;
                }

                public void setGameIcon(String gameIcon) {
                    this.gameIcon = gameIcon;
                }

                public String getOrderMsg() {
                    return orderMsg;
                }

                public void setOrderMsg(String orderMsg) {
                    this.orderMsg = orderMsg;
                }

                /**
                 * True only for 1. For example, 0 or any other value reads as unlocked.
                 */
                public boolean isLocked() {
                    return lockStatus == 1;
                }

                /**
                 * Takes the raw status int, so the boolean view depends on callers storing exactly
                 * 1 for locked.
                 */
                public void setLockStatus(int lockStatus) {
                    this.lockStatus = lockStatus;
                }

                /**
                 * True only when clubMember is 1. For example, 2 reads as false.
                 */
                public boolean isClubMember() {
                    return clubMember == 1;
                }

                public void setClubMember(int clubMember) {
                    this.clubMember = clubMember;
                }
            }

            /**
             * Voice room card. It is marked Cloneable, so Object.clone copies its fields one by
             * one instead of throwing CloneNotSupportedException, and coverTipInfo stays shared
             * between copies.
             */
            public static class VoiceList implements Cloneable {
                private String tag;
                private String title;
                private String imageUrl;
                private String opt;
                private String button_name;
                private String roomId;
                private CoverTipInfo coverTipInfo;
                /**
                 * Raw int with no boolean helper, unlike moreInfoBtn in the same class.
                 */
                private int isBigWinOpen;
                private int moreInfoBtn;
                /**
                 * Raw int passed through with no range checks.
                 */
                private int hot;

                public int getHot() {
                    return hot;
                }

                public void setHot(int hot) {
                    this.hot = hot;
                }

                /**
                 * Same rule as in ListBean: only 1 reads as true.
                 */
                public boolean isMoreInfoBtn() {
                    return moreInfoBtn == 1;
                }

                /**
                 * Unlike ListBean, the setter here follows the set prefix, so the two classes
                 * expose the same flag through differently named setters.
                 */
                public void setMoreInfoBtn(int moreInfoBtn) {
                    this.moreInfoBtn = moreInfoBtn;
                }

                public String getRoomId() {
                    return roomId;
                }

                public void setRoomId(String roomId) {
                    this.roomId = roomId;
                }

                public int getIsBigWinOpen() {
                    return isBigWinOpen;
                }

                public void setIsBigWinOpen(int isBigWinOpen) {
                    this.isBigWinOpen = isBigWinOpen;
                }

                public String getButtonName() {
                    return button_name;
                }

                public void setButtonName(String button_name) {
                    this.button_name = button_name;
                }

                public String getTag() {
                    return tag;
                }

                public void setTag(String tag) {
                    this.tag = tag;
                }

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public String getImageUrl() {
                    return imageUrl;
                }

                public void setImageUrl(String imageUrl) {
                    this.imageUrl = imageUrl;
                }

                public String getOpt() {
                    return opt;
                }

                public void setOpt(String opt) {
                    this.opt = opt;
                }

                public CoverTipInfo getCoverTipInfo() {
                    return coverTipInfo;
                }

                public void setCoverTipInfo(CoverTipInfo coverTipInfo) {
                    this.coverTipInfo = coverTipInfo;
                }
            }

            /**
             * Entry item used by ListBean's enters list. It is marked Cloneable with no override,
             * so Object.clone's shallow field copy applies.
             */
            public static class TopList implements Cloneable {

                private String icon;
                private String title;
                private int hasIcon;
                /**
                 * Snake_case to match the JSON key under Gson, while Java callers use getIconBg
                 * and setIconBg.
                 */
                private String icon_bg;
                private String button_name;
                private int id;
                private int type;
                private String opt;

                public String getButtonName() {
                    return button_name;
                }

                public void setButtonName(String button_name) {
                    this.button_name = button_name;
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

                public int getHasIcon() {
                    return hasIcon;
                }

                public void setHasIcon(int hasIcon) {
                    this.hasIcon = hasIcon;
                }

                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public int getType() {
                    return type;
                }

                public void setType(int type) {
                    this.type = type;
                }

                public String getOpt() {
                    return opt;
                }

                public void setOpt(String opt) {
                    this.opt = opt;
                }

                public String getIconBg() {
                    return icon_bg;
                }

                public void setIconBg(String icon_bg) {
                    this.icon_bg = icon_bg;
                }

            }

            /**
             * Quick action button of an entry: image, opt and button text, all raw strings.
             */
            public static class QuickActionBean {

                private String imageUrl;

                private String opt;
                private String button_name;

                public String getImageUrl() {
                    return imageUrl;
                }

                public void setImageUrl(String imageUrl) {
                    this.imageUrl = imageUrl;
                }

                public String getOpt() {
                    return opt;
                }

                public void setOpt(String opt) {
                    this.opt = opt;
                }

                public String getButtonName() {
                    return button_name;
                }

                public void setButtonName(String button_name) {
                    this.button_name = button_name;
                }
            }

            /**
             * One banner. It overrides clone to make it public, and it can carry a featured user
             * block under the keys oiranBean or shineBean.
             */
            public static class BannerList implements Cloneable {

                private int bannerId;
                private String imgUrl;
                private String jmpUrl;
                private String opt;
                private int type;
                private String title;
                private String topicId;
                private String bgUrl;
                /**
                 * Field names here differ from ListBean's oiran and shine, so under Gson the
                 * payload keys for the same types differ between the two classes.
                 */
                private OiranBean oiranBean;
                private ShineBean shineBean;

                public ShineBean getShineBean() {
                    return shineBean;
                }

                public void setShineBean(ShineBean shineBean) {
                    this.shineBean = shineBean;
                }

                public OiranBean getOiranBean() {
                    return oiranBean;
                }

                public void setOiranBean(OiranBean oiranBean) {
                    this.oiranBean = oiranBean;
                }

                public String getBgUrl() {
                    return bgUrl;
                }

                public void setBgUrl(String bgUrl) {
                    this.bgUrl = bgUrl;
                }

                public String getTopicId() {
                    return topicId;
                }

                public void setTopicId(String topicId) {
                    this.topicId = topicId;
                }

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public int getBannerId() {
                    return bannerId;
                }

                public void setBannerId(int bannerId) {
                    this.bannerId = bannerId;
                }

                public String getImgUrl() {
                    return imgUrl;
                }

                public void setImgUrl(String imgUrl) {
                    this.imgUrl = imgUrl;
                }

                public String getJmpUrl() {
                    return jmpUrl;
                }

                public void setJmpUrl(String jmpUrl) {
                    this.jmpUrl = jmpUrl;
                }

                public String getOpt() {
                    return opt;
                }

                public void setOpt(String opt) {
                    this.opt = opt;
                }

                public int getType() {
                    return type;
                }

                public void setType(int type) {
                    this.type = type;
                }

                /**
                 * The int comes first, so + performs string concatenation. For example, bannerId
                 * 12 with imgUrl "a.png" gives "12a.png", and a null imgUrl gives "12null".
                 */
                @Override
                public String toString() {
                    return bannerId + imgUrl;
                }

                @Override
                public Object clone() throws CloneNotSupportedException {
                    return super.clone();
                }
            }
        }
    }
}
