/*
 * Holds one remote config entry with a title, level, type, content and url, and overwrites its
 * text fields only with non-empty values, so a partial update keeps earlier data.
 */
package com.zalvotec.sdk.http.config;

import android.text.TextUtils;

public final class RemoteBasicConfigData {
    private String title; //标题
    private String url;
    private Integer level;  //等级
    private String type;
    private String content;


    public String getTitle() {
        return title;
    }

    public Integer getLevel() {
        return level;
    }



    public String getContent() {
        return content;
    }

    public String getType() {
        return type;
    }

    /**
     * Ignores null or empty input and keeps the previous url.
     */
    public void setUrl(final String val) {
        if (!TextUtils.isEmpty(val)) {
            url = val;
        }
    }


    /**
     * Level is the exception: it is always assigned, so passing null clears it. updateSummary
     * leaves the level untouched.
     */
    public void update(final String title, final Integer level, final String type, final String content) {

        if (!TextUtils.isEmpty(title))
            this.title = title;

        this.level = level;

        if (!TextUtils.isEmpty(type)) {
            this.type = type;
        }

        if (!TextUtils.isEmpty(content)) {
            this.content = content;
        }
    }

    public void updateSummary(final String title, final String type, final String content) {

        if (!TextUtils.isEmpty(title))
            this.title = title;

        if (!TextUtils.isEmpty(type)) {
            this.type = type;
        }

        if (!TextUtils.isEmpty(content)) {
            this.content = content;
        }
    }


}
