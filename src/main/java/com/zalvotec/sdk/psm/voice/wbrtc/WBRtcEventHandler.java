/*
 * Callback base for RTC events. Every method has an empty body, so a subclass overrides only the
 * events it needs and ignores the rest.
 */
package com.zalvotec.sdk.psm.voice.wbrtc;

import io.agora.rtc.IRtcEngineEventHandler;

public abstract class WBRtcEventHandler {
    public void onAudioEffectFinished(final int soundId) {
    }
    public void onLeaveChannel() {
    }
    public void onConnectionStateChanged(int state, int errorCode) {
    }
    /**
     * Volume updates pass the Agora SDK's AudioVolumeInfo array through as is, so overriding this
     * ties a subclass to that SDK type.
     */
    public void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume) {
    }
    public void onClientRoleChanged(int oldRole, int newRole) {
    }
    public void onRejoinSuccess() {
    }
    public void onConnectionLost() {
    }
    public void onRtcStats(int totalDuration) {
    }
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }
    public void onUserJoined(int uid, int elapsed) {
    }
    public void onUserMuteAudio(int uid, final boolean muted) {
    }
    public void onUserOffline(final int uid, final int reason) {
    }
}
