/*
 * Mutable holder for one received push: a notification id, title, content, message text, an extra
 * payload string and a string map, filled by constructors or setters and handed to PushCallBack.
 */
package com.zalvotec.push.bean;

import java.util.Map;

public class PushMessage {
    private int notifyId;
    private String title;
    private String content;
    private String msg;
    private String extraMsg;
    private Map<String, String> keyValues;

    public PushMessage() {
    }

    /**
     * Sets only the extra payload; notifyId stays 0 and the other fields stay null.
     */
    public PushMessage(String extraMsg) {
        this.extraMsg = extraMsg;
    }

    /**
     * The map is kept by reference, so later changes by the caller show through getKeyValues;
     * setKeyValues behaves the same.
     */
    public PushMessage(int notifyId, String title, String content, String msg, String extraMsg, Map<String, String> keyValues) {
        this.notifyId = notifyId;
        this.title = title;
        this.content = content;
        this.msg = msg;
        this.extraMsg = extraMsg;
        this.keyValues = keyValues;
    }

    public String getContent() {
        return content;
    }

    public String getExtraMsg() {
        return extraMsg;
    }

    public Map<String, String> getKeyValues() {
        return keyValues;
    }

    public String getMsg() {
        return msg;
    }

    public int getNotifyId() {
        return notifyId;
    }

    public String getTitle() {
        return title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setExtraMsg(String extraMsg) {
        this.extraMsg = extraMsg;
    }

    public void setKeyValues(Map<String, String> keyValues) {
        this.keyValues = keyValues;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setNotifyId(int notifyId) {
        this.notifyId = notifyId;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
