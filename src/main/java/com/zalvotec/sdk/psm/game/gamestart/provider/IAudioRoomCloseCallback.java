/*
 * Single-method callback that IAudioRoomManagerProvider.setCloseCallback accepts for audio-room
 * close notices.
 */
package com.zalvotec.sdk.psm.game.gamestart.provider;

public interface IAudioRoomCloseCallback {
    void onAudioRoomClosed();
}
