package com.zalvotec.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply data of the app API, as the server sends it (fields named after its JSON keys).
 */
public class ThosePlayUserList implements Serializable {
    private String iconImg;
    private String uid;
    private String gender;
    private String username;

    public String getIconImg() {
        return iconImg;
    }

    public String getUid() {
        return uid;
    }

    /**
     * "m" or "f".
     */
    public String getGender() {
        return gender;
    }

    public String getUsername() {
        return username;
    }
}
