/*
 * Holds routing parameters as plain String fields, each with a getter and a setter.
 * URIParserUtil.parseParams fills an instance from decoded _info JSON through Gson, which matches
 * JSON keys to field names directly and does not call the setters. Implementing Serializable lets
 * an instance be written with standard Java serialization.
 */
package com.zalvotec.sdk.router.util;

import java.io.Serializable;

public class URIParams implements Serializable {
    /**
     * Gson's string handling also accepts JSON numbers and booleans for these fields and stores
     * their text, while an object or array value makes parsing fail.
     */
    private String type;
    private String tag;
    private String title;
    private String extra;
    private String source;
    /**
     * Gson fills this field only from a JSON key spelled exactly H5, because it matches by field
     * name; the setter's parameter name h5 plays no part.
     */
    private String H5;

    private String action;

    private String jumpUrl;
    private String callback;
    private String roomId;
    private String level;
    private String mode;
    private String scene;

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setH5(String h5) {
        H5 = h5;
    }

    public String getCallback() {
        return callback;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public String getScene() {
        return scene;
    }

    public String getLevel() {
        return level;
    }

    public String getMode() {
        return mode;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getAction() {
        return action;
    }

    public String getType() {
        return type;
    }

    public String getTag() {
        return tag;
    }

    public String getTitle() {
        return title;
    }

    public String getExtra() {
        return extra;
    }

    public String getSource() {
        return source;
    }

    public String getH5() {
        return H5;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public void setLevel(String level) {
        this.level = level;
    }
}
