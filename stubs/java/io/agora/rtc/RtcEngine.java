// Stand-in for Agora RTC (io.agora.rtc:full-sdk:3.4.0 is served but loads its native engine in RtcEngine.create, so it cannot run on the JVM): the voice engine. create() makes the one engine (see RtcEngineImpl).
package io.agora.rtc;

import android.content.Context;

import io.agora.rtc.internal.RtcEngineImpl;

public abstract class RtcEngine {

    private static RtcEngineImpl mInstance;

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler)
            throws Exception {
        // Agora's create loads the native engine and returns null when it cannot; nothing is
        // loaded here, so only a null context gives null.
        if (context == null) {
            return null;
        }
        if (appId == null || appId.trim().isEmpty()) {
            throw new IllegalArgumentException("invalid app id");
        }
        if (mInstance == null) {
            mInstance = new RtcEngineImpl(context, appId, handler);
        } else {
            mInstance.reinitialize(context, appId, handler);
        }
        return mInstance;
    }

    public static synchronized void destroy() {
        if (mInstance != null) {
            mInstance.doDestroy();
            mInstance = null;
        }
    }

    public abstract int setChannelProfile(int profile);

    public abstract int setClientRole(int role);

    public abstract int joinChannel(String token, String channelName, String optionalInfo, int optionalUid);

    public abstract int leaveChannel();

    public abstract int renewToken(String token);

    public abstract int enableWebSdkInteroperability(boolean enabled);

    public abstract int enableAudio();

    public abstract int disableAudio();

    public abstract int setAudioProfile(int profile, int scenario);

    public abstract int adjustRecordingSignalVolume(int volume);

    public abstract int enableAudioVolumeIndication(int interval, int smooth, boolean reportVad);

    public abstract int muteLocalAudioStream(boolean muted);

    public abstract int muteRemoteAudioStream(int uid, boolean muted);

    public abstract int muteAllRemoteAudioStreams(boolean muted);

    public abstract int setDefaultAudioRoutetoSpeakerphone(boolean defaultToSpeaker);

    public abstract int setEnableSpeakerphone(boolean enabled);

    public abstract int enableInEarMonitoring(boolean enabled);

    public abstract int startAudioMixing(String filePath, boolean loopback, boolean replace, int cycle);

    public abstract int startAudioMixing(String filePath, boolean loopback, boolean replace, int cycle, int startPos);

    public abstract int stopAudioMixing();

    public abstract int pauseAudioMixing();

    public abstract int resumeAudioMixing();

    public abstract int adjustAudioMixingVolume(int volume);

    public abstract int getAudioMixingDuration();

    public abstract int getAudioMixingCurrentPosition();

    public abstract int setAudioMixingPosition(int pos);

    public abstract IAudioEffectManager getAudioEffectManager();

    public abstract int startAudioRecording(String filePath, int quality);

    public abstract int startAudioRecording(String filePath, int sampleRate, int quality);

    public abstract int stopAudioRecording();

    public abstract int setLogFile(String filePath);
}
