package com.zalvotec.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply data of the app API, as the server sends it (fields named after its JSON keys).
 */
public class Fans implements Serializable {
    private String uid;
    private String iconImg;
    private String username;

    public Fans(String uid, String username, String iconImg) {
        this.uid = uid;
        this.username = username;
        this.iconImg = iconImg;
    }

    public String getUid() {
        return uid;
    }

    public String getIconImg() {
        return iconImg;
    }

    public String getUsername() {
        return username;
    }
}
