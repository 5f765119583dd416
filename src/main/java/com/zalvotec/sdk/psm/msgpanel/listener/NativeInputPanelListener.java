/*
 * Callbacks for speaking start and end, plus two voice-playback flags.
 */
package com.zalvotec.sdk.psm.msgpanel.listener;

public interface NativeInputPanelListener {
    void userStartSpeak();

    void userEndSpeak();

    boolean isPlayGuessVoice();

    boolean isPlayPaintVoice();
}
