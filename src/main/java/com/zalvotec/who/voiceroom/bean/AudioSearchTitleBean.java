package com.zalvotec.who.voiceroom.bean;

import java.io.Serializable;

/**
 * Title row of the search result; titleType 0 = label, 1 = sub label.
 */
public class AudioSearchTitleBean implements Serializable {
    private String title;
    private int titleType;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTitleType() {
        return titleType;
    }

    public void setTitleType(int titleType) {
        this.titleType = titleType;
    }
}
