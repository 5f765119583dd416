package com.zalvotec.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply data of the app API, as the server sends it (fields named after its JSON keys).
 */
public class CocosShowKeyboardBodyBean implements Serializable {
    private String placeHolder;
    private String uid;

    public String getPlaceHolder() {
        return placeHolder;
    }

    public String getUid() {
        return uid;
    }
}
