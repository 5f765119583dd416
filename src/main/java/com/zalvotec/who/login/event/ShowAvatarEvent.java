/*
 * Holds an avatar URL given at construction. There is no setter, so the URL stays fixed.
 */
package com.zalvotec.who.login.event;

/**
 * 显示头像
 */

public class ShowAvatarEvent {
    private String avatarUrl;
    public ShowAvatarEvent(String url) {
        avatarUrl = url;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }
}
