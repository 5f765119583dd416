package com.zalvotec.sdk.psm.gift.bean;

import java.io.Serializable;

/**
 * Name and avatar of a user, as gift records show them.
 */
public class BasicUserInfoBean implements Serializable {
    private String username;
    private String iconImg;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getIconImg() {
        return iconImg;
    }

    public void setIconImg(String iconImg) {
        this.iconImg = iconImg;
    }
}
