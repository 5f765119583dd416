package com.zalvotec.model;

import java.io.Serializable;
import java.util.List;

/**
 * Reply data of the app API, as the server sends it (fields named after its JSON keys).
 */
public class WolfWinBean implements Serializable {
    private String avatarUrl;
    private String roomInfo;
    private String templateName;
    private int winRate;

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getRoomInfo() {
        return roomInfo;
    }

    public String getTemplateName() {
        return templateName;
    }

    public int getWinRate() {
        return winRate;
    }
}
