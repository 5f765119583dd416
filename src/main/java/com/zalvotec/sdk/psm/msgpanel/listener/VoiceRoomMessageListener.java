/*
 * Message-sending callbacks plus one action that refreshes the voice room.
 */
package com.zalvotec.sdk.psm.msgpanel.listener;

public interface VoiceRoomMessageListener extends SendMessageListener {
    void refreshVoiceRoom();
}
