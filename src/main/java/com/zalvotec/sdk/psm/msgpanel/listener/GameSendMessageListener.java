/*
 * Adds two game actions to the SendMessageListener sending callbacks.
 */
package com.zalvotec.sdk.psm.msgpanel.listener;

public interface GameSendMessageListener extends SendMessageListener {
    void paintAddTime();

    void comeOn();
}
