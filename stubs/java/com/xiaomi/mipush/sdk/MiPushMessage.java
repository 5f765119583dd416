// Stand-in for Xiaomi push (com.xiaomi.mipush.sdk, not served here; no Xiaomi push service is reachable): a push message as delivered to the receiver.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Only the notify id, title, description, content and extras are carried, while Xiaomi's class
 * also holds the message id, topic, alias and pass-through flag.
 */
public class MiPushMessage implements Serializable {

    private int notifyId;
    private String title;
    private String description;
    private String content;
    private Map<String, String> extra = new HashMap<>();

    public int getNotifyId() {
        return notifyId;
    }

    public void setNotifyId(int notifyId) {
        this.notifyId = notifyId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Map<String, String> getExtra() {
        return extra;
    }

    public void setExtra(Map<String, String> extra) {
        this.extra = extra;
    }
}
