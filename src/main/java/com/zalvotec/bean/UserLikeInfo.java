/*
 * Holds a user's like state: avatar, like count, full-like flag, member level, a message, a
 * head-dress list and whether a like was given. avatarUrl, isFullLike, likeCount, msg and hasLike
 * have setters, while memberLevel and the head-dress list stay as received.
 */
package com.zalvotec.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply data of the app API, as the server sends it (fields named after its JSON keys).
 */
public class UserLikeInfo implements Serializable {
    private String avatarUrl;
    private int isFullLike;
    private int likeCount;
    private int memberLevel;
    private String msg;
    private List<com.zalvotec.sdk.headerdress.bean.HeadDressBean> headDressList;
    private int hasLike;

    /**
     * A public no-argument constructor lets the object be created empty and filled later through
     * the setters.
     */
    public UserLikeInfo() {
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public int getIsFullLike() {
        return isFullLike;
    }

    public void setIsFullLike(int isFullLike) {
        this.isFullLike = isFullLike;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getMemberLevel() {
        return memberLevel;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<com.zalvotec.sdk.headerdress.bean.HeadDressBean> getHeadDressList() {
        return headDressList;
    }

    public void setHasLike(int hasLike) {
        this.hasLike = hasLike;
    }
}
