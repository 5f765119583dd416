/*
 * Plain mutable record for a scheduled notification; it only holds data and schedules nothing
 * itself. It is Serializable, so it can be passed whole between components.
 */
package com.zalvotec.sdk.psm.common.bean;

import java.io.Serializable;

/**
 * A notification the app shows by itself at a set time: id, texts, link and state.
 */
public class LocalPushBean implements Serializable {
    /**
     * A numeric id kept beside the string pushId; both are stored as given, and nothing here links
     * the two.
     */
    private long id;
    private String pushId;
    private String title;
    private String text;
    private String url;
    /**
     * Kept as text; nothing here parses or checks its format.
     */
    private String publishTime;
    /**
     * Defaults to 0 until set, and this class gives its values no meaning.
     */
    private int status;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPushId() {
        return pushId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
