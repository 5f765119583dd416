/*
 * Describes one gift message in a room and decides how it is shown. The animation URLs it holds
 * pick its type through getGiftType: a closed-box animation makes it BOX, any type, spine, VAP or
 * full-screen animation makes it BIG, and none makes it SMALL. Identity is the doubleHitId alone,
 * which GiftFilter uses to merge combo updates, and the natural order puts a higher show level
 * first, then a higher count. updateGiftBean fills the banner URL and number colour from the
 * room's GiftConfig; the play-state fields are only stored here.
 */
package com.zalvotec.sdk.psm.gift.bean;

import android.graphics.Color;

import androidx.annotation.NonNull;

import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.psm.common.bean.GiftBarrageBean;
import com.zalvotec.sdk.psm.common.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GiftBean extends GiftBarrageBean implements Comparable {
    /** sendTypeId of a gift sent to everyone in the room. */
    public static final int SEND_TYPE_ALL_ROOM = 2;

    private int giftId;
    private String giftName;
    /** Receiver of a gift sent to one user. */
    private String toUid;
    /** Number of receivers; above 1 the receivers are in toUserList. */
    private int toUserCount;
    private List<RecvUserInfo> toUserList;
    /** How the gift was sent (one user, several, the whole room). */
    private int sendTypeId;
    /** 1 also announces the chosen channel on the RxBus before playing. */
    private int openPath;
    private int dynamicType;
    /**
     * A full-screen animation; when it is set, isFullScreenGift is true.
     */
    private String fullScreenUrl;
    /**
     * A full-screen VAP animation; getVapUrl uses it when showTypeVapUrl is empty, and setting it
     * also makes the gift full-screen.
     */
    private String fullScreenVapUrl;
    /**
     * The normal VAP animation; getVapUrl prefers it to fullScreenVapUrl.
     */
    private String showTypeVapUrl;
    private String giftArShow;
    private int arShowTime;
    /** Message banner URL for several receivers. */
    private String muMsgShowUrl;
    /** Per-receiver banner URLs for several receivers. */
    private ArrayList<MsgShowUrlNewMe> muMsgShowUrlMe;
    private ArrayList<MsgShowUrlNewMe> msgShowUrlNewMe;
    /** Colour of the combo number, from the grade config. */
    private int numberColor;
    /** Animation of the closed blind box. */
    private String treasureMobility;
    private String treasureNoticeIcon;
    /** 0 shows the gift effects. */
    private int showGiftEffects;
    /**
     * Play state kept for callers; no method in this class reads these fields.
     */
    private boolean playing;
    private int playCount;
    private int bigPlayCount;
    private int playChannelPosition;
    private int playBigWithChannelPosition;
    /** True once the blind box has been opened. */
    private boolean hasPlayBox;
    private boolean hidden = false;
    /**
     * Stored only: compareTo does not read it, since ordering uses show level and count.
     */
    private int priority;
    private int index;
    private boolean pinned = false;
    private int sequence;
    private int position;

    /**
     * -1 until a caller sets it.
     */
    private int lastShownIndex = -1;

    public boolean getPinned() {
        return pinned;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    /**
     * Casts without checking, so comparing with any other type throws ClassCastException; the
     * Collections.sort call in GiftFilter uses this order.
     */
    @Override
    public int compareTo(@NonNull Object o) {
        return compareByPriority((GiftBean) o);
    }

    /**
     * Sorts descending by show level, then descending by count. For example, this bean at level 3
     * against one at level 5 gives 5 - 3 = 2, a positive result, so this bean sorts after it; at
     * equal levels, counts of 10 here against 4 give 4 - 10 = -6, so this bean sorts first.
     */
    public int compareByPriority(@NonNull GiftBean bean) {
        int ret = bean.getShowLevel() - getShowLevel();// 大的在前
        if (ret == 0) {// 等级相同按数量比较
            return bean.getCount() - getCount();
        }
        return ret;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public int getLastShownIndex() {
        return lastShownIndex;
    }

    public void setLastShownIndex(int lastShownIndex) {
        this.lastShownIndex = lastShownIndex;
    }

    /**
     * True when an inherited type or spine animation URL is set; a spine URL alone also makes
     * isSpineGift true.
     */
    public boolean hasShowResource() {
        return StringUtil.isNotEmpty((CharSequence) getShowTypeUrl()) || StringUtil.isNotEmpty((CharSequence) getShowSpineUrl());
    }

    /**
     * Two beans are equal only when their doubleHitIds match; every other field, the gift id
     * included, is ignored. The argument's doubleHitId has equals called on it, so it must be
     * non-null.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof GiftBean) {
            return ((GiftBean) obj).getDoubleHitId().equals(getDoubleHitId());
        }
        return false;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    /**
     * Compares the stored current user id with the sender uid.
     */
    public boolean isSentByMe() {
        return UserInfoSPManager.getInstance().getUserId().equals(getFromUid());
    }
    public int getGiftId() {
        return giftId;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public String getToUid() {
        return toUid;
    }

    public void setToUid(String toUid) {
        this.toUid = toUid;
    }

    public int getToUserCount() {
        return toUserCount;
    }

    public void setToUserCount(int toUserCount) {
        this.toUserCount = toUserCount;
    }

    public List<RecvUserInfo> getToUserList() {
        return toUserList;
    }

    public void setToUserList(List<RecvUserInfo> toUserList) {
        this.toUserList = toUserList;
    }

    public int getSendTypeId() {
        return sendTypeId;
    }

    public void setSendTypeId(int sendTypeId) {
        this.sendTypeId = sendTypeId;
    }

    public int getOpenPath() {
        return openPath;
    }

    public void setOpenPath(int openPath) {
        this.openPath = openPath;
    }

    public int getDynamicType() {
        return dynamicType;
    }

    public void setDynamicType(int dynamicType) {
        this.dynamicType = dynamicType;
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

    public String getGiftArShow() {
        return giftArShow;
    }

    public void setGiftArShow(String giftArShow) {
        this.giftArShow = giftArShow;
    }

    public int getArShowTime() {
        return arShowTime;
    }

    public void setArShowTime(int arShowTime) {
        this.arShowTime = arShowTime;
    }

    public String getMuMsgShowUrl() {
        return muMsgShowUrl;
    }

    public void setMuMsgShowUrl(String muMsgShowUrl) {
        this.muMsgShowUrl = muMsgShowUrl;
    }

    public ArrayList<MsgShowUrlNewMe> getMuMsgShowUrlMe() {
        return muMsgShowUrlMe;
    }

    public void setMuMsgShowUrlMe(ArrayList<MsgShowUrlNewMe> muMsgShowUrlMe) {
        this.muMsgShowUrlMe = muMsgShowUrlMe;
    }

    public ArrayList<MsgShowUrlNewMe> getMsgShowUrlNewMe() {
        return msgShowUrlNewMe;
    }

    public void setMsgShowUrlNewMe(ArrayList<MsgShowUrlNewMe> msgShowUrlNewMe) {
        this.msgShowUrlNewMe = msgShowUrlNewMe;
    }

    public int getNumberColor() {
        return numberColor;
    }

    public void setNumberColor(int numberColor) {
        this.numberColor = numberColor;
    }

    public String getTreasureMobility() {
        return treasureMobility;
    }

    public void setTreasureMobility(String treasureMobility) {
        this.treasureMobility = treasureMobility;
    }

    public String getTreasureNoticeIcon() {
        return treasureNoticeIcon;
    }

    public void setTreasureNoticeIcon(String treasureNoticeIcon) {
        this.treasureNoticeIcon = treasureNoticeIcon;
    }

    public int getShowGiftEffects() {
        return showGiftEffects;
    }

    public void setShowGiftEffects(int showGiftEffects) {
        this.showGiftEffects = showGiftEffects;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public int getPlayCount() {
        return playCount;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public int getBigPlayCount() {
        return bigPlayCount;
    }

    public void setBigPlayCount(int bigPlayCount) {
        this.bigPlayCount = bigPlayCount;
    }

    public int getPlayChannelPosition() {
        return playChannelPosition;
    }

    public void setPlayChannelPosition(int playChannelPosition) {
        this.playChannelPosition = playChannelPosition;
    }

    public int getPlayBigWithChannelPosition() {
        return playBigWithChannelPosition;
    }

    public void setPlayBigWithChannelPosition(int playBigWithChannelPosition) {
        this.playBigWithChannelPosition = playBigWithChannelPosition;
    }

    public boolean isHasPlayBox() {
        return hasPlayBox;
    }

    public void setHasPlayBox(boolean hasPlayBox) {
        this.hasPlayBox = hasPlayBox;
    }

    /**
     * Same result as isSentByMe; shouldOpenBox uses it.
     */
    public boolean isSelf() {
        return isSentByMe();
    }

    public boolean isSpineGift() {
        return StringUtil.isNotEmpty((CharSequence) getShowSpineUrl());
    }

    /** The VAP animation: the normal one, else the full-screen one. */
    public String getVapUrl() {
        return StringUtil.isNotEmpty((CharSequence) showTypeVapUrl) ? showTypeVapUrl : fullScreenVapUrl;
    }

    /**
     * True when either VAP URL is set, since getVapUrl falls back to the full-screen one.
     */
    public boolean isVapGift() {
        return StringUtil.isNotEmpty((CharSequence) getVapUrl());
    }

    /**
     * Either a plain or a VAP full-screen URL counts.
     */
    public boolean isFullScreenGift() {
        return StringUtil.isNotEmpty((CharSequence) fullScreenUrl) || StringUtil.isNotEmpty((CharSequence) fullScreenVapUrl);
    }

    /** A blind box: it has a closed-box animation. */
    public boolean isBoxGift() {
        return StringUtil.isNotEmpty((CharSequence) treasureMobility);
    }

    /** A blind box the current user sent, which this client opens. */
    public boolean shouldOpenBox() {
        return isBoxGift() && isSelf();
    }

    /** Has an animation of its own (type, spine, VAP or full screen) beside the combo number. */
    public boolean isBigGift() {
        return hasShowResource() || isVapGift() || isFullScreenGift();
    }

    /**
     * The box test comes first, so a blind box that also has a VAP or full-screen animation is
     * still BOX; a gift with none of the animation URLs is SMALL.
     */
    public GIFTTYPE getGiftType() {
        if (isBoxGift()) {
            return GIFTTYPE.BOX;
        }
        if (isBigGift()) {
            return GIFTTYPE.BIG;
        }
        return GIFTTYPE.SMALL;
    }

    /**
     * Fills the display fields from the room's gift config: the grade reached by the combo total
     * (the highest grade whose count the total reaches, per gift id), then from that grade's
     * channel config the banner URL (the several-receivers one when hasMoreReceiver) and the
     * number colour, and the blind-box banners. Gifts sent to the whole room use the all-room
     * banner.
     */
    public static void updateGiftBean(GiftBean giftBean, GiftConfig giftConfig, boolean hasMoreReceiver) {
        // A null bean or config changes nothing.
        if (giftBean == null || giftConfig == null) {
            return;
        }
        String giftId = String.valueOf(giftBean.getGiftId());
        // The larger of the combo total and this message's count; for example, count 10 with
        // totalCount 0 gives 10.
        int total = Math.max(giftBean.getTotalCount(), giftBean.getCount());
        // Stays 0 when no grade count is reached or the gift id has no entry; the channel for "0"
        // is then used.
        int grade = 0;
        List<GiftConfig.GradeCountConfig> gradeCounts = giftConfig.getGiftGradeMsgShowConfigMap().get(giftId);
        if (gradeCounts != null) {
            // The entries need not be sorted: each one reached lifts grade to its own grade if
            // that is higher. For example, entries (count 1, grade 1), (count 10, grade 2) and
            // (count 99, grade 3) with a total of 50 give grade 2.
            for (GiftConfig.GradeCountConfig config : gradeCounts) {
                if (total >= config.getGiftCount() && config.getGrade() > grade) {
                    grade = config.getGrade();
                }
            }
        }
        Map<String, GiftConfig.GradeChannelConfig> channels = giftConfig.getGiftMsgShowConfigMap();
        // A missing channel map or grade entry skips both the URL and the colour.
        GiftConfig.GradeChannelConfig channel = channels == null ? null : channels.get(String.valueOf(grade));
        if (channel != null) {
            // The several-receivers URL is used only when it is non-empty; otherwise the
            // single-receiver URL is used.
            String url = hasMoreReceiver && StringUtil.isNotEmpty((CharSequence) channel.getMoreUserUrl())
                    ? channel.getMoreUserUrl() : channel.getUrl();
            // An empty URL keeps the banner already set.
            if (StringUtil.isNotEmpty((CharSequence) url)) {
                giftBean.setMsgShowUrlNew(url);
            }
            if (StringUtil.isNotEmpty((CharSequence) channel.getColor())) {
                try {
                    giftBean.setNumberColor(Color.parseColor(channel.getColor()));
                } catch (IllegalArgumentException ignored) {
                    // An unknown colour keeps the current one.
                }
            }
        }
        // Runs after the grade step, so a blind-box banner replaces the grade banner. The single
        // or several-receivers map is chosen the same way as above and is keyed by gift id.
        if (giftBean.isBoxGift()) {
            Map<String, String> treasure = hasMoreReceiver
                    ? giftConfig.getTreasureMoreMsgShowConfig() : giftConfig.getTreasureMsgShowConfig();
            String url = treasure.get(giftId);
            if (StringUtil.isNotEmpty((CharSequence) url)) {
                giftBean.setMsgShowUrlNew(url);
            }
        }
        // Runs last, so for a whole-room gift the all-room banner replaces both earlier banners;
        // it applies only when the config has one.
        if (StringUtil.isNotEmpty((CharSequence) giftConfig.getMsgShowUrlAllRoom()) && giftBean.getSendTypeId() == SEND_TYPE_ALL_ROOM) {
            giftBean.setMsgShowUrlNew(giftConfig.getMsgShowUrlAllRoom());
        }
    }

    /**
     * The result of getGiftType.
     */
    public enum GIFTTYPE {
        BIG, SMALL, BOX
    }

    /** A receiver of a gift sent to several users. */
    public static class RecvUserInfo implements Serializable {
        private String toUid;
        private String toName;
        private String toAvatar;
        private int toMemberLevel;

        public String getToUid() {
            return toUid;
        }

        public void setToUid(String toUid) {
            this.toUid = toUid;
        }

        public String getToName() {
            return toName;
        }

        public void setToName(String toName) {
            this.toName = toName;
        }

        public String getToAvatar() {
            return toAvatar;
        }

        public void setToAvatar(String toAvatar) {
            this.toAvatar = toAvatar;
        }

        public int getToMemberLevel() {
            return toMemberLevel;
        }

        public void setToMemberLevel(int toMemberLevel) {
            this.toMemberLevel = toMemberLevel;
        }
    }

    /** The banner URL one receiver sees for a gift sent to several users. */
    public static class MsgShowUrlNewMe implements Serializable {
        private String uid;
        private String url;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /** A gift recently received, as listed on a profile. */
    public static class RecentGiftListBean implements Serializable {
        private String icon;
        private String dynamicPic;
        private int count;

        public String getIcon() {
            return icon;
        }

        public String getDynamicPic() {
            return dynamicPic;
        }

        public int getCount() {
            return count;
        }
    }
}
