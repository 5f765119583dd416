/*
 * A serializable data holder for one banner entry: an image, ids for a room, feed or topic, jump
 * targets, a type, a description and an optional nested share payload. The class declares three
 * integer type constants, but setType stores any int. AwardShare holds the share title,
 * description, image, button text and link as plain strings.
 */
package com.zalvotec.sdk.psm.common.bean;

import java.io.Serializable;

public class Banner implements Serializable {

    /**
     * These are plain ints; nothing in this class limits the type field to them.
     */
    public final static int TYPE_WINNER = 1;
    public final static int TYPE_TOPIC = 2;
    public final static int TYPE_WINNER_AND_SHINE = 3;//中奖晒单类型

    private String imgUrl;
    private String bannerId;
    private String roomId;
    private String feedId;
    private String topicId;
    private String jmpUrl;
    /**
     * Zero until set, which matches none of the three constants.
     */
    private int type;
    private String desc;
    private int opt;

    private String unifyJump;
    /**
     * Stays null unless setAwardShare is called; the getter returns it as stored.
     */
    private AwardShare awardShare;
    public AwardShare getAwardShare() {
        return awardShare;
    }

    public void setAwardShare(AwardShare awardShare) {
        this.awardShare = awardShare;
    }
    /**
     * Must be Serializable because Banner holds it in a non-transient field; otherwise serializing
     * a Banner with a share set throws NotSerializableException.
     */
    public static class AwardShare implements Serializable{
        private String shareId;
        private String shareTitle;
        private String shareDesc;
        private String shareImg;
        private String shareButtonTitle;
        private String shareUrl;

        public String getShareButtonTitle() {
            return shareButtonTitle;
        }

        public String getShareDesc() {
            return shareDesc;
        }

        public String getShareId() {
            return shareId;
        }

        public String getShareImg() {
            return shareImg;
        }

        public String getShareTitle() {
            return shareTitle;
        }

        public String getShareUrl() {
            return shareUrl;
        }

        public void setShareButtonTitle(String shareButtonTitle) {
            this.shareButtonTitle = shareButtonTitle;
        }

        public void setShareDesc(String shareDesc) {
            this.shareDesc = shareDesc;
        }

        public void setShareId(String shareId) {
            this.shareId = shareId;
        }

        public void setShareImg(String shareImg) {
            this.shareImg = shareImg;
        }

        public void setShareTitle(String shareTitle) {
            this.shareTitle = shareTitle;
        }

        public void setShareUrl(String shareUrl) {
            this.shareUrl = shareUrl;
        }
    }

    public void setUnifyJump(String unifyJump) {
        this.unifyJump = unifyJump;
    }

    public String getUnifyJump() {
        return unifyJump;
    }

    public String getBannerId() {
        return bannerId;
    }

    public String getDesc() {
        return desc;
    }

    public String getFeedId() {
        return feedId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getJmpUrl() {
        return jmpUrl;
    }

    public int getOpt() {
        return opt;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getTopicId() {
        return topicId;
    }

    public int getType() {
        return type;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setJmpUrl(String jmpUrl) {
        this.jmpUrl = jmpUrl;
    }

    public void setOpt(int opt) {
        this.opt = opt;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    /**
     * No range check: any int, including values other than the TYPE_ constants, is stored.
     */
    public void setType(int type) {
        this.type = type;
    }

}
