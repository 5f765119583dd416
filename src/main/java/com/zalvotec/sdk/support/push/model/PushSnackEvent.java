/*
 * Plain data holder for one top-banner push. Every field is public and also has a getter and
 * setter pair that only assigns, so nothing validates or defaults a value: unset strings read null
 * and unset numbers read 0. Because it is Serializable, it can go through Java serialization, for
 * example as an Intent extra. Without a declared serialVersionUID, the JVM derives the version
 * from the class shape, so adding, removing or retyping a field changes it, and copies written
 * before the change can no longer be read back.
 */
package com.zalvotec.sdk.support.push.model;

import java.io.Serializable;

/**
 * An in-app push shown as a bar at the top of the screen: its push id and type, texts and colours, the
 * sender's gender and icon, the room or link it opens, and how long it shows (showTime seconds, 0 = 5).
 */
public class PushSnackEvent implements Serializable {
    /**
     * Because these fields are public, code may bypass the setters, so adding logic to a setter
     * does not cover every write.
     */
    public String pushId;
    public String type;
    public String title;
    public String text;
    public String titleColor;
    public String textColor;
    public String icon;
    public String gender;
    public String button;
    public String roomId;
    public String url;
    /**
     * The unit of sendTime is not fixed by this class; it is whatever the producer stores.
     */
    public long sendTime;
    public int showTime;
    /**
     * Stored as an int rather than a boolean, so any nonzero value can appear here.
     */
    public int needOffline;

    public String getPushId() {
        return pushId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public String getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getButton() {
        return button;
    }

    public void setButton(String button) {
        this.button = button;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public int getShowTime() {
        return showTime;
    }

    public void setShowTime(int showTime) {
        this.showTime = showTime;
    }

    public int getNeedOffline() {
        return needOffline;
    }

    public void setNeedOffline(int needOffline) {
        this.needOffline = needOffline;
    }
}
