/*
 * Holds one gift barrage message as a plain bean. Its fields cover sender and receiver identity
 * and avatars, member levels, gift icon and count, display settings, combo (double-hit) data and a
 * set of numeric message flags. Nearly every member is a field with a matching getter and setter,
 * storing values as given and returning them unchanged. replaceFixedAnchorPoint maps the two
 * anchor key constants to the avatar URLs, getTotalCount derives a quantity from the combo fields,
 * and toString prints most fields in one line.
 */
package com.zalvotec.sdk.psm.common.bean;

import java.util.Map;

/**
 * 说明：礼物弹幕消息
 */
public class GiftBarrageBean extends BaseGiftBarrageBean {

    /**
     * 锚点定位常量
     */
    public static final String FIXED_ANCHOR_POINT_KEY_1 = "fromAvatar";
    /**
     * Each key string equals the name of the avatar field it selects. Both serve as case labels in
     * replaceFixedAnchorPoint, so they must stay compile-time constants.
     */
    public static final String FIXED_ANCHOR_POINT_KEY_2 = "toAvatar";

    /**
     * 锚点定位的消息体的属性 对应的值，fromAvatar  toAvatar
     * 对应key FIXED_ANCHOR_POINT_KEY_1  FIXED_ANCHOR_POINT_KEY_2
     *
     * @param key 锚点key
     * @return 返回对应key的url
     */
    public String replaceFixedAnchorPoint(String key) {
        // Unknown keys fall through to the default and return the empty string, and a null key
        // throws NullPointerException from the string switch. A matched key returns the avatar
        // field itself, which is null if never set; e.g. "toAvatar" before setToAvatar returns
        // null, not an empty string.
        String iconUrl = "";
        switch (key) {
            case FIXED_ANCHOR_POINT_KEY_1:
                iconUrl = fromAvatar;
                break;
            case FIXED_ANCHOR_POINT_KEY_2:
                iconUrl = toAvatar;
                break;
            default:
        }
        return iconUrl;
    }

    /**
     * 自定义锚点位置信息
     * keyPoint: fromAvatar(赠送者)|toAvatar(用户)
     */
    private Map<String, String> anchorPointInfo;

    public Map<String, String> getAnchorPointInfo() {
        return anchorPointInfo;
    }

    /**
     * Stores the caller's map reference directly, so later changes to that map show through the
     * getter.
     */
    public void setAnchorPointInfo(Map<String, String> anchorPointInfo) {
        this.anchorPointInfo = anchorPointInfo;
    }


    /**
     * 游戏等级
     */
    private int fromMemberLevel;
    /**
     * Like the other int fields, this is 0 until set, which cannot be told apart from an explicit
     * 0.
     */
    private int toMemberLevel;

    public int getFromMemberLevel() {
        return fromMemberLevel;
    }

    public void setFromMemberLevel(int fromMemberLevel) {
        this.fromMemberLevel = fromMemberLevel;
    }

    public int getToMemberLevel() {
        return toMemberLevel;
    }

    public void setToMemberLevel(int toMemberLevel) {
        this.toMemberLevel = toMemberLevel;
    }

    private String showSpineUrl;

    public String getShowSpineUrl() {
        return showSpineUrl;
    }

    public void setShowSpineUrl(String showSpineUrl) {
        this.showSpineUrl = showSpineUrl;
    }

    /**
     * 连击id
     */
    private String doubleHitId;

    /**
     * Kept exactly as given; nothing in this class groups or compares messages by this id.
     */
    public String getDoubleHitId() {
        return doubleHitId;
    }

    public void setDoubleHitId(String doubleHitId) {
        this.doubleHitId = doubleHitId;
    }

    private int doubleHitCount;//连击的次数

    public int getDoubleHitCount() {
        return doubleHitCount;
    }

    public void setDoubleHitCount(int doubleHitCount) {
        this.doubleHitCount = doubleHitCount;
    }

    /**
     * Multiplies the combo count by doubleHitStep, e.g. 4 hits with a step of 5 gives 20. With
     * doubleHitStep unset the result is 0 whatever the count, and large products wrap around as
     * int arithmetic does.
     */
    public int getTotalCount() {
        return doubleHitCount * doubleHitStep;
    }

    /**
     * 赠送人
     */
    private String fromUid;

    public String getFromUid() {
        return fromUid;
    }

    public void setFromUid(String fromUid) {
        this.fromUid = fromUid;
    }

    /**
     * 提示文案展示图
     */
    private String msgShowUrl;

    public String getMsgShowUrl() {
        return msgShowUrl;
    }

    public void setMsgShowUrl(String msgShowUrl) {
        this.msgShowUrl = msgShowUrl;
    }

    /**
     * format and the numeric flag fields that follow are stored without range checks, and no
     * method here interprets their values.
     */
    private int format;

    public int getFormat() {
        return format;
    }

    public void setFormat(int format) {
        this.format = format;
    }

    private int msgType;

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    private int bizType;

    public int getBizType() {
        return bizType;
    }

    public void setBizType(int bizType) {
        this.bizType = bizType;
    }

    private int pushFlag;

    public int getPushFlag() {
        return pushFlag;
    }

    public void setPushFlag(int pushFlag) {
        this.pushFlag = pushFlag;
    }

    private int ackFlag;

    public int getAckFlag() {
        return ackFlag;
    }

    public void setAckFlag(int ackFlag) {
        this.ackFlag = ackFlag;
    }

    private int offlineFlag;

    public int getOfflineFlag() {
        return offlineFlag;
    }

    public void setOfflineFlag(int offlineFlag) {
        this.offlineFlag = offlineFlag;
    }

    private int echoToSender;

    public int getEchoToSender() {
        return echoToSender;
    }

    public void setEchoToSender(int echoToSender) {
        this.echoToSender = echoToSender;
    }

    /**
     * roomId and the name and avatar strings below are read directly by replaceFixedAnchorPoint
     * and toString, with no defaulting, so unset ones appear as null.
     */
    private String roomId;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    /**
     * Returned by replaceFixedAnchorPoint for FIXED_ANCHOR_POINT_KEY_1.
     */
    private String fromAvatar;

    public String getFromAvatar() {
        return fromAvatar;
    }

    public void setFromAvatar(String fromAvatar) {
        this.fromAvatar = fromAvatar;
    }

    private String fromName;

    public String getFromName() {
        return fromName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    /**
     * Returned by replaceFixedAnchorPoint for FIXED_ANCHOR_POINT_KEY_2.
     */
    private String toAvatar;

    public String getToAvatar() {
        return toAvatar;
    }

    public void setToAvatar(String toAvatar) {
        this.toAvatar = toAvatar;
    }

    private String toName;

    public String getToName() {
        return toName;
    }

    public void setToName(String toName) {
        this.toName = toName;
    }

    private String icon;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * Also used as the second sort key in GiftBarrageBeanExpand.compareTo, where larger counts
     * come first.
     */
    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    private int showType;

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    private int showChannel;

    public int getShowChannel() {
        return showChannel;
    }

    public void setShowChannel(int showChannel) {
        this.showChannel = showChannel;
    }

    private int showTime;

    public int getShowTime() {
        return showTime;
    }

    public void setShowTime(int showTime) {
        this.showTime = showTime;
    }

    /**
     * Primary sort key in GiftBarrageBeanExpand.compareTo, where higher levels order first.
     */
    private int showLevel;

    public int getShowLevel() {
        return showLevel;
    }

    public void setShowLevel(int showLevel) {
        this.showLevel = showLevel;
    }

    /**
     * 记录是否是有效的礼物消息
     * true为有效礼物消息，false为无效消息
     */
    private boolean valid;

    /**
     * Defaults to false, so a bean counts as invalid until setValid(true) is called.
     */
    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    /**
     * 业务展示礼物连击类型
     */
    private int giftShowType;

    /**
     * 礼物连击图
     */
    private String showTypeUrl;


    public String getShowTypeUrl() {
        return showTypeUrl;
    }

    public void setShowTypeUrl(String showTypeUrl) {
        this.showTypeUrl = showTypeUrl;
    }


    public int getGiftShowType() {
        return giftShowType;
    }

    public void setGiftShowType(int giftShowType) {
        this.giftShowType = giftShowType;
    }

    private String doubleHitSvga;

    public String getDoubleHitSvga() {
        return doubleHitSvga;
    }

    public void setDoubleHitSvga(String doubleHitSvga) {
        this.doubleHitSvga = doubleHitSvga;
    }

    /**
     * 业务方提供新的提示文案
     */
    private String msgShowUrlNew;

    /**
     * Kept alongside msgShowUrl; this class never chooses between the two.
     */
    public String getMsgShowUrlNew() {
        return msgShowUrlNew;
    }

    public void setMsgShowUrlNew(String msgShowUrlNew) {
        this.msgShowUrlNew = msgShowUrlNew;
    }

    /**
     * 业务方提供的礼物连击显示时间
     */
    private int doubleHitExpire;

    /**
     * Stored as a plain int with no unit conversion, and 0 when never set.
     */
    public int getDoubleHitExpire() {
        return doubleHitExpire;
    }

    public void setDoubleHitExpire(int doubleHitExpire) {
        this.doubleHitExpire = doubleHitExpire;
    }

    /**
     * Read in this class only by getTotalCount, which multiplies it by doubleHitCount.
     */
    private int doubleHitStep;

    public int getDoubleHitStep() {
        return doubleHitStep;
    }

    public void setDoubleHitStep(int doubleHitStep) {
        this.doubleHitStep = doubleHitStep;
    }

    private String relationIcon;

    public String getRelationIcon() {
        return relationIcon;
    }

    public void setRelationIcon(String relationIcon) {
        this.relationIcon = relationIcon;
    }

    /**
     * Strings are wrapped in single quotes and ints printed bare; null fields print as null. Left
     * out: anchorPointInfo, fromMemberLevel, toMemberLevel, showSpineUrl, doubleHitStep and
     * relationIcon.
     */
    @Override
    public String toString() {
        return "GiftBarrageBean{" +
                "format=" + format +
                ", msgType=" + msgType +
                ", bizType=" + bizType +
                ", pushFlag=" + pushFlag +
                ", ackFlag=" + ackFlag +
                ", offlineFlag=" + offlineFlag +
                ", echoToSender=" + echoToSender +
                ", roomId='" + roomId + '\'' +
                ", fromAvatar='" + fromAvatar + '\'' +
                ", fromName='" + fromName + '\'' +
                ", toAvatar='" + toAvatar + '\'' +
                ", toName='" + toName + '\'' +
                ", icon='" + icon + '\'' +
                ", count=" + count +
                ", showType=" + showType +
                ", showChannel=" + showChannel +
                ", showTime=" + showTime +
                ", showLevel=" + showLevel +
                ", valid=" + valid +
                ", showTypeUrl='" + showTypeUrl + '\'' +
                ", fromUid='" + fromUid + '\'' +
                ", msgShowUrl='" + msgShowUrl + '\'' +
                ", giftShowType=" + giftShowType +
                ", doubleHitId='" + doubleHitId + '\'' +
                ", doubleHitCount=" + doubleHitCount +
                ", doubleHitSvga='" + doubleHitSvga + '\'' +
                ", msgShowUrlNew='" + msgShowUrlNew + '\'' +
                ", doubleHitExpire=" + doubleHitExpire +
                '}';
    }
}
