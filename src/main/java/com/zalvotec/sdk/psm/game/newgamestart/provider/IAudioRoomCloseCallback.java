/*
 * Single-method listener that is notified through onAudioRoomClosed, which takes no arguments.
 */
package com.zalvotec.sdk.psm.game.newgamestart.provider;

public interface IAudioRoomCloseCallback {

    public void onAudioRoomClosed();
}
