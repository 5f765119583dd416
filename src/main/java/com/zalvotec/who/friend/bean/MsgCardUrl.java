/*
 * Value for one link of a card message: the constructor fills four fields and the getters read
 * them back, with no setters to change them later.
 */
package com.zalvotec.who.friend.bean;

/**
 * One link of a multi-link card message.
 */
public class MsgCardUrl {

    private String title;
    private String desc;
    private String unifyJump;
    private String imageUrl;
    private String icon;

    /**
     * The arguments map one to one onto the fields in the same order; icon is not among them, so
     * an object built here returns null from getIcon.
     */
    public MsgCardUrl(String title, String desc, String unifyJump, String imageUrl) {
        this.title = title;
        this.desc = desc;
        this.unifyJump = unifyJump;
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getUnifyJump() {
        return unifyJump;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getIcon() {
        return icon;
    }
}
