package com.zalvotec.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply data of the app API, as the server sends it (fields named after its JSON keys).
 */
public class EraseCountBean implements Serializable {
    private int canEraseCount;
    private String jumpUrl;
    private int memberLevel;
    private int visitCount;
    private boolean showEraseInfo;

    public int getCanEraseCount() {
        return canEraseCount;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public int getMemberLevel() {
        return memberLevel;
    }

    public int getVisitCount() {
        return visitCount;
    }

    public boolean isShowEraseInfo() {
        return showEraseInfo;
    }
}
