/*
 * Supplies a chat title and a flag for whether the chat is visible.
 */
package com.zalvotec.sdk.psm.msgpanel.listener;

public interface PrivateChatPanelListener {
    String getChatTitle();

    boolean isChatVisible();
}
