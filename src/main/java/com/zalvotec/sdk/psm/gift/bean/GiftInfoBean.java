/*
 * Models a gift panel payload as nested beans whose field names, plus one @SerializedName
 * override, give the JSON keys Gson binds. The outer bean carries a list of GiftListBean entries
 * together with panel-wide settings, balances and recommended counts. Parcelling is narrow: the
 * outer bean writes only its gift list as a typed list, and each GiftListBean writes nine of its
 * own fields, so everything else comes back as null, zero or false after a parcel round trip.
 * Config, CurrencyInfo, GiftRcmdCountBean and CostBean are not Parcelable, so they never cross a
 * parcel.
 */
package com.zalvotec.sdk.psm.gift.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.zalvotec.sdk.core.base.GsonExclude;

import java.util.List;
import java.util.Map;

/**
 * Built either by Gson through the no-arg constructor or from a Parcel through CREATOR; the second
 * path restores only giftList.
 */
public class GiftInfoBean implements Parcelable {
    /**
     * The one field the parcel form carries; getGiftList returns this same list object, so changes
     * made through it are seen by everyone holding the bean.
     */
    private List<GiftListBean> giftList;
    private Config config;
    /**
     * Boxed Integer list; when the JSON omits the key Gson leaves it null, and the getter passes
     * that null straight to callers.
     */
    private List<Integer> critGiftIds;
    private String relationIcon;
    /**
     * Gson binds this from the JSON key userInfo rather than the field name, so the Java name can
     * change freely but the annotation value must match the payload.
     */
    @SerializedName("userInfo")
    private CurrencyInfo currencyInfo;
    /**
     * Recommended send counts; like config and critGiftIds, this field is lost when the bean is
     * parceled.
     */
    private List<GiftRcmdCountBean> giftRcmdCount;
    private String doubleHitSvga;

    public Config getConfig() {
        return config;
    }

    public List<Integer> getCritGiftIds() {
        return critGiftIds;
    }

    public CurrencyInfo getCurrencyInfo() {
        return currencyInfo;
    }

    public String getDoubleHitSvga() {
        return doubleHitSvga;
    }

    /**
     * Returns the field itself, not a copy; null when the JSON had no giftList.
     */
    public List<GiftListBean> getGiftList() {
        return giftList;
    }

    public List<GiftRcmdCountBean> getGiftRcmdCount() {
        return giftRcmdCount;
    }

    public String getRelationIcon() {
        return relationIcon;
    }

    public void setConfig(Config config) {
        this.config = config;
    }

    public void setCritGiftIds(List<Integer> critGiftIds) {
        this.critGiftIds = critGiftIds;
    }

    /**
     * Replaces the balance object; nothing else in the bean refers to it.
     */
    public void setCurrencyInfo(CurrencyInfo currencyInfo) {
        this.currencyInfo = currencyInfo;
    }

    public void setDoubleHitSvga(String doubleHitSvga) {
        this.doubleHitSvga = doubleHitSvga;
    }

    public void setGiftList(List<GiftListBean> giftList) {
        this.giftList = giftList;
    }

    public void setGiftRcmdCount(List<GiftRcmdCountBean> giftRcmdCount) {
        this.giftRcmdCount = giftRcmdCount;
    }

    public void setRelationIcon(String relationIcon) {
        this.relationIcon = relationIcon;
    }



    @Override
    public int describeContents() {
        // No file descriptors are written, so the contents mask is 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList writes the list size and then each entry through
        // GiftListBean.writeToParcel, so what an entry keeps is set by that method's nine writes.
        dest.writeTypedList(giftList);
    }

    /**
     * Gson and hand-built callers use this; every field starts null.
     */
    public GiftInfoBean() {
    }

    /**
     * Must mirror writeToParcel: one typed list rebuilt through GiftListBean.CREATOR and nothing
     * else, so config, currencyInfo and the other fields stay null.
     */
    protected GiftInfoBean(Parcel in) {
        this.giftList = in.createTypedArrayList(GiftListBean.CREATOR);
    }

    /**
     * Android looks up this static field by name when unparceling, so it must stay public, static
     * and named CREATOR.
     */
    public static final Creator<GiftInfoBean> CREATOR = new Creator<GiftInfoBean>() {
        @Override
        public GiftInfoBean createFromParcel(Parcel source) {
            return new GiftInfoBean(source);
        }

        @Override
        public GiftInfoBean[] newArray(int size) {
            // Gives Parcel helpers an empty array of the requested size to fill.
            return new GiftInfoBean[size];
        }
    };

    /**
     * One gift panel entry bound from JSON, plus the client-only pageIndex; its parcel form keeps
     * a fixed subset of nine fields.
     */
    public static class GiftListBean implements Parcelable {

        /**
         * Values for the doubleHit field; setDoubleHit stores any int as given, so other values
         * pass through unchanged.
         */
        public static final int DOUBLE_HIT_DISABLE = 0;//双倍暴击关闭
        public static final int DOUBLE_HIT_ENABLE = 1;//双倍暴击开启

        public static final int TYPE_CLASSICAL_GIFT = 0;//经典礼物类型
        public static final int TYPE_BOX_GIFT = 1;//盲盒礼物类型
        public static final int TYPE_GIFT_TICKET = 1;

        /**
         * Values for bizType; getBizType returns the raw int, so callers compare against these.
         */
        public static final int BIZ_TYPE_GIFT = 1;//礼物
        public static final int BIZ_TYPE_AD = 2;//广告

        /**
         * Parceled fields are giftId, showTypeUrl, level, name, icon, showChannel, showType, tag
         * and freeCount; all others, including id, status, cost and the full-screen and message
         * fields, come back as null, 0 or false after a round trip.
         */
        private String icon;
        private String pic;
        private String name;
        private int level;
        private int status;
        private String leftTag;
        private int id;
        private String msgShowUrl;
        private String showTypeUrl;
        private String showTypeVapUrl;
        private int showType;
        private int giftShowType;
        /**
         * CostBean is not Parcelable, so a parceled copy always has a null cost.
         */
        private CostBean cost;
        private int giftId;
        private String tag;
        private int freeCount;
        private int gameType;
        private int gameSubType;
        private int showChannel;
        private int type;
        private String unifyJumpUrl;
        private String title;
        private String msgShowUrlNew;
        private String muMsgShowUrl;
        private int sort;
        private int showTime;
        private int openPath;
        private String dynamicIcon;
        private String giftArShow;
        private String showSpineUrl;
        private int dynamicType;
        private int showGiftEffects;
        private String fullScreenUrl;
        private String fullScreenVapUrl;
        private int arShowTime;
        private int doubleHit;//双倍暴击开关
        private int doubleHitExpire;//双倍暴击过期时间
        private int bizType;//商品类型
        private List<GiftPropsBean> recvAwardBag;
        private int noPermission;
        private String permissionDesc;
        /**
         * Stored and returned by reference; Gson fills it from a JSON object whose values are
         * strings.
         */
        private Map<String, String> anchorPointInfo;
        /**
         * Primitive boolean, so a missing JSON key gives false.
         */
        private boolean canOpenBox;

        private int giftType;
        /**
         * Client-side page slot, -1 until setPageIndex is called. The initializer also runs for
         * the Parcel constructor, which never reads this field, so a parceled copy reports -1
         * again.
         */
        @GsonExclude
        private int pageIndex = -1;

        public Map<String, String> getAnchorPointInfo() {
            return anchorPointInfo;
        }

        public boolean isCanOpenBox() {
            return canOpenBox;
        }

        public void setCanOpenBox(boolean canOpenBox) {
            this.canOpenBox = canOpenBox;
        }

        public void setAnchorPointInfo(Map<String, String> anchorPointInfo) {
            this.anchorPointInfo = anchorPointInfo;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // This sequence is the wire format: int, String, int, String, String, int, int,
            // String, int. GiftListBean(Parcel) reads the same nine in the same order; a new field
            // has to go at the same position in both, or every later read picks up the wrong
            // value.
            dest.writeInt(this.giftId);
            dest.writeString(this.showTypeUrl);
            dest.writeInt(this.level);
            dest.writeString(this.name);
            dest.writeString(this.icon);
            dest.writeInt(this.showChannel);
            dest.writeInt(this.showType);
            dest.writeString(this.tag);
            dest.writeInt(this.freeCount);
        }

        public int getArShowTime() {
            return arShowTime;
        }

        public void setArShowTime(int arShowTime) {
            this.arShowTime = arShowTime;
        }

        public String getFullScreenUrl() {
            return fullScreenUrl;
        }

        public void setFullScreenUrl(String fullScreenUrl) {
            this.fullScreenUrl = fullScreenUrl;
        }

        public String getFullScreenVapUrl() {
            return fullScreenVapUrl;
        }

        public void setFullScreenVapUrl(String fullScreenVapUrl) {
            this.fullScreenVapUrl = fullScreenVapUrl;
        }

        public String getShowTypeVapUrl() {
            return showTypeVapUrl;
        }

        public void setShowTypeVapUrl(String showTypeVapUrl) {
            this.showTypeVapUrl = showTypeVapUrl;
        }

        public int getShowGiftEffects() {
            return showGiftEffects;
        }

        public void setShowGiftEffects(int showGiftEffects) {
            this.showGiftEffects = showGiftEffects;
        }

        public void setGiftType(int giftType) {
            this.giftType = giftType;
        }

        /**
         * Sets client state only; nothing in this file derives it from JSON.
         */
        public void setPageIndex(int pageIndex) {
            this.pageIndex = pageIndex;
        }

        public int getGiftType() {
            return giftType;
        }

        public int getPageIndex() {
            return pageIndex;
        }

        public int getShowTime() {
            return showTime;
        }

        public void setShowTime(int showTime) {
            this.showTime = showTime;
        }

        public String getMuMsgShowUrl() {
            return muMsgShowUrl;
        }

        public void setMuMsgShowUrl(String muMsgShowUrl) {
            this.muMsgShowUrl = muMsgShowUrl;
        }

        public String getMsgShowUrlNew() {
            return msgShowUrlNew;
        }

        public void setMsgShowUrlNew(String msgShowUrlNew) {
            this.msgShowUrlNew = msgShowUrlNew;
        }

        public int getSort() {
            return sort;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUnifyJumpUrl() {
            return unifyJumpUrl;
        }

        public void setUnifyJumpUrl(String unifyJumpUrl) {
            this.unifyJumpUrl = unifyJumpUrl;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public int getGameSubType() {
            return gameSubType;
        }

        public void setGameSubType(int gameSubType) {
            this.gameSubType = gameSubType;
        }

        public int getGameType() {
            return gameType;
        }

        public void setGameType(int gameType) {
            this.gameType = gameType;
        }

        public int getShowChannel() {
            return showChannel;
        }

        public void setShowChannel(int showChannel) {
            this.showChannel = showChannel;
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

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getLeftTag() {
            return leftTag;
        }

        public void setLeftTag(String leftTag) {
            this.leftTag = leftTag;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getMsgShowUrl() {
            return msgShowUrl;
        }

        public void setMsgShowUrl(String msgShowUrl) {
            this.msgShowUrl = msgShowUrl;
        }

        public String getShowTypeUrl() {
            return showTypeUrl;
        }

        public void setShowTypeUrl(String showTypeUrl) {
            this.showTypeUrl = showTypeUrl;
        }

        public int getShowType() {
            return showType;
        }

        public void setShowType(int showType) {
            this.showType = showType;
        }

        public int getGiftShowType() {
            return giftShowType;
        }

        public void setGiftShowType(int giftShowType) {
            this.giftShowType = giftShowType;
        }

        /**
         * Returns the CostBean itself, so setNum on it changes this entry.
         */
        public CostBean getCost() {
            return cost;
        }

        public void setCost(CostBean cost) {
            this.cost = cost;
        }

        public int getGiftId() {
            return giftId;
        }

        public void setGiftId(int giftId) {
            this.giftId = giftId;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        /**
         * Parceled, unlike most fields, so it survives passing the entry between components.
         */
        public int getFreeCount() {
            return freeCount;
        }

        public void setFreeCount(int freeCount) {
            this.freeCount = freeCount;
        }

        public int getOpenPath() {
            return openPath;
        }

        public void setOpenPath(int openPath) {
            this.openPath = openPath;
        }

        public String getDynamicIcon() {
            return dynamicIcon;
        }

        public void setDynamicIcon(String dynamicIcon) {
            this.dynamicIcon = dynamicIcon;
        }

        public String getGiftArShow() {
            return giftArShow;
        }

        public void setGiftArShow(String giftArShow) {
            this.giftArShow = giftArShow;
        }

        public String getShowSpineUrl() {
            return showSpineUrl;
        }

        public void setShowSpineUrl(String showSpineUrl) {
            this.showSpineUrl = showSpineUrl;
        }

        public int getDynamicType() {
            return dynamicType;
        }

        public void setDynamicType(int dynamicType) {
            this.dynamicType = dynamicType;
        }

        /**
         * Returns the stored int unchanged; 1 matches DOUBLE_HIT_ENABLE and 0 matches
         * DOUBLE_HIT_DISABLE.
         */
        public int getDoubleHit() {
            return doubleHit;
        }

        public void setDoubleHit(int doubleHit) {
            this.doubleHit = doubleHit;
        }

        public int getDoubleHitExpire() {
            return doubleHitExpire;
        }

        public void setDoubleHitExpire(int doubleHitExpire) {
            this.doubleHitExpire = doubleHitExpire;
        }

        public int getBizType() {
            return bizType;
        }

        public void setBizType(int bizType) {
            this.bizType = bizType;
        }

        /**
         * Live list of GiftPropsBean; not parceled, so null after a round trip.
         */
        public List<GiftPropsBean> getRecvAwardBag() {
            return recvAwardBag;
        }

        public void setRecvAwardBag(List<GiftPropsBean> recvAwardBag) {
            this.recvAwardBag = recvAwardBag;
        }

        public int getNoPermission() {
            return noPermission;
        }

        public void setNoPermission(int noPermission) {
            this.noPermission = noPermission;
        }

        public String getPermissionDesc() {
            return permissionDesc;
        }

        public void setPermissionDesc(String permissionDesc) {
            this.permissionDesc = permissionDesc;
        }

        /**
         * Plain price pair bound from JSON; with no Parcelable support it exists only on beans
         * built by Gson or through setters.
         */
        public static class CostBean {

            /**
             * type : 1
             * num : 1
             */

            private int type;
            private int num;

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public int getNum() {
                return num;
            }

            public void setNum(int num) {
                this.num = num;
            }
        }

        /**
         * Gson builds entries through this no-arg constructor, so the pageIndex initializer
         * applies to JSON entries too.
         */
        public GiftListBean() {
        }

        /**
         * Reads exactly what writeToParcel wrote, in that order; field initializers have already
         * run, so pageIndex is -1 and the rest keep their defaults.
         */
        protected GiftListBean(Parcel in) {
            this.giftId = in.readInt();
            this.showTypeUrl = in.readString();
            this.level = in.readInt();
            this.name = in.readString();
            this.icon = in.readString();
            this.showChannel = in.readInt();
            this.showType = in.readInt();
            this.tag = in.readString();
            this.freeCount = in.readInt();
        }

        /**
         * Used by GiftInfoBean's createTypedArrayList and by GiftListBeanWrapper's readParcelable
         * to rebuild entries.
         */
        public static final Creator<GiftListBean> CREATOR = new Creator<GiftListBean>() {
            @Override
            public GiftListBean createFromParcel(Parcel source) {
                return new GiftListBean(source);
            }

            @Override
            public GiftListBean[] newArray(int size) {
                return new GiftListBean[size];
            }
        };
    }

    /**
     * Double-hit report thresholds from JSON; not Parcelable, so GiftInfoBean loses it on a parcel
     * round trip.
     */
    public static class Config {

        private int reqDoubleHitLimitCount;//上报后台双倍暴击礼物的次数阈值
        /**
         * Held as double, so a fractional JSON value such as 1.5 is kept as is.
         */
        private double reqDoubleHitLimitExpire;//上报后台双倍暴击礼物的时间阈值

        public int getReqDoubleHitLimitCount() {
            return reqDoubleHitLimitCount;
        }

        public void setReqDoubleHitLimitCount(int reqDoubleHitLimitCount) {
            this.reqDoubleHitLimitCount = reqDoubleHitLimitCount;
        }

        public double getReqDoubleHitLimitExpire() {
            return reqDoubleHitLimitExpire;
        }

        public void setReqDoubleHitLimitExpire(double reqDoubleHitLimitExpire) {
            this.reqDoubleHitLimitExpire = reqDoubleHitLimitExpire;
        }
    }

    /**
     * Balances bound from the JSON key userInfo through the outer field's annotation; each is an
     * int that stays 0 when its key is missing.
     */
    public static class CurrencyInfo {
        private int diamond;
        private int doudou;
        private int money;

        public int getDiamond() {
            return diamond;
        }

        public int getDoudou() {
            return doudou;
        }

        public int getMoney() {
            return money;
        }

        public void setDiamond(int diamond) {
            this.diamond = diamond;
        }

        public void setDoudou(int doudou) {
            this.doudou = doudou;
        }

        public void setMoney(int money) {
            this.money = money;
        }
    }

    /**
     * One recommended-count entry bound from JSON: a count, a description string and an id, all
     * returned as stored.
     */
    public static class GiftRcmdCountBean {

        private int count;
        private String desc;
        private int id;

        public int getCount() {
            return count;
        }

        public String getDesc() {
            return desc;
        }

        public int getId() {
            return id;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setId(int id) {
            this.id = id;
        }
    }

}
