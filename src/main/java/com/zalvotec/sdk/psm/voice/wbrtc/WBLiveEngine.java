/*
 * Wraps another AbstractWBRtcEngine and forwards nearly every call to it unchanged. On top it
 * keeps a little state of its own: whether init succeeded, whether the mic was last switched on,
 * the current game type id and an operation listener. getInstance returns one lazily built shared
 * instance around AgoraRtcEngine.getInstance(), while the public constructor lets any other engine
 * be wrapped. init or initEngine must succeed before isStarted reads true, and release clears that
 * state before releasing the wrapped engine. Alias methods such as enableLocalAudio,
 * muteAllRemoteAudioStreams, muteRemoteAudioStream and playEffect forward to the same wrapped call
 * as their counterparts.
 */
package com.zalvotec.sdk.psm.voice.wbrtc;

import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;

import java.util.Map;

/**
 * Live room engine; delegates every call to the wrapped RTC engine.
 */
public class WBLiveEngine extends AbstractWBRtcEngine {
    /**
     * The engine that receives every forwarded call; it is set once in the constructor and never
     * replaced.
     */
    private final AbstractWBRtcEngine rtcEngine;

    /**
     * Written only by setGameTypeId, read by getGameTypeId and cleared to null by release;
     * reportInitError does not read it.
     */
    private String gameTypeId;

    /**
     * Optional; when set, disableAudio calls its onFinished after the wrapped engine has disabled
     * audio. release leaves it in place.
     */
    private AbstractWBLiveEngineOperationListener operationListener;

    // init() 之后为 true，release() 之后为 false
    private boolean started;

    // 最近一次 enableLocalMic/enableLocalAudio 打开了麦
    private boolean usingMic;

    /**
     * Holder idiom: the JVM builds INSTANCE the first time getInstance touches this class, so the
     * shared engine is created lazily and only once, with no explicit locking.
     */
    private static class InstanceHolder {
        private static final WBLiveEngine INSTANCE = new WBLiveEngine(AgoraRtcEngine.getInstance());
    }

    public static WBLiveEngine getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * rtcEngine must be assigned before setEventHandlerAdapter is called, because the override
     * below forwards to rtcEngine and would hit a null otherwise. The new
     * AgoraRtcEventHandlerAdapter goes into the inherited eventHandlerAdapter field and is handed
     * to the wrapped engine.
     */
    public WBLiveEngine(AbstractWBRtcEngine wbRtcEngine) {
        rtcEngine = wbRtcEngine;
        eventHandlerAdapter = new AgoraRtcEventHandlerAdapter();
        setEventHandlerAdapter(eventHandlerAdapter);
    }

    public void setExtras(Map<String, String> map) {
    }

    @Override
    public void stopAllEffects() {
        rtcEngine.stopAllEffects();
    }

    @Override
    public void init() {
        rtcEngine.init();
        // started turns true only after the wrapped init returns; if that call throws, the flag
        // keeps its previous value.
        started = true;
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * Starts the engine once before channelName is joined. False when the engine could not be
     * created, e.g. when the SDK engine is missing.
     */
    public boolean initEngine(String channelName) {
        // Only the first call, or the first one after release, runs init; once started is true,
        // later calls return true without touching the wrapped engine. A RuntimeException from
        // init is caught, logged with channelName and turned into a false result; channelName is
        // used for nothing else.
        if (!started) {
            try {
                init();
            } catch (RuntimeException e) {
                started = false;
                WBLogger.e(e, "voice engine init failed, channel: %s", channelName);
            }
        }
        return started;
    }

    /**
     * Reports a failed engine start to analytics as a devLog event with the game type (2000 is
     * the voice room).
     */
    public void reportInitError(String gameTypeId) {
        // Uses the gameTypeId parameter, which shadows the field, so the caller must pass the id
        // explicitly.
        new SensorsAnalyticsUitl.Helper().setEventName("devLog")
                .put("reason", "voice_engine_init_failed")
                .gameTypeId(gameTypeId)
                .track(WBContext.getAppContext());
    }

    public boolean isUsingMic() {
        return usingMic;
    }

    @Override
    public int stopRecord() {
        return rtcEngine.stopRecord();
    }

    @Override
    public void rejoinRoom() {
        rtcEngine.rejoinRoom();
    }

    @Override
    public void setAudioMixingPosition(int pos) {
        rtcEngine.setAudioMixingPosition(pos);
    }

    @Override
    public void setAudioProfile(int profile, int scenario) {
        rtcEngine.setAudioProfile(profile, scenario);
    }

    @Override
    public AbstractWBRtcEngine setChannelProfile(int channelProfile) {
        // Returns this wrapper rather than the wrapped engine's result, so chained calls keep
        // going through the wrapper; setEventHandlerAdapter does the same.
        rtcEngine.setChannelProfile(channelProfile);
        return this;
    }

    @Override
    public void setEnableSpeakerphone(boolean enabled) {
        rtcEngine.setEnableSpeakerphone(enabled);
    }


    /** Mutes (true) or unmutes the local microphone stream; same as {@code enableLocalMic(!mute)}. */
    public void muteLocalAudioStream(boolean mute) {
        // usingMic stores the inverse of mute, so muteLocalAudioStream(true) records the mic as
        // off.
        usingMic = !mute;
        rtcEngine.enableLocalMic(!mute);
    }

    @Override
    protected AbstractWBRtcEngine setEventHandlerAdapter(WBLiveEventHandlerAdapter wbLiveEventHandlerAdapter) {
        rtcEngine.setEventHandlerAdapter(wbLiveEventHandlerAdapter);
        return this;
    }

    @Override
    public void setClientRole(int role) {
        rtcEngine.setClientRole(role);
    }

    @Override
    public void setVoiceErrCount(int voiceErrCount) {
        rtcEngine.setVoiceErrCount(voiceErrCount);
    }

    @Override
    public void setVolumeOfEffect(int soundId, double volume) {
        rtcEngine.setVolumeOfEffect(soundId, volume);
    }

    @Override
    public void startAudioMixing(String filePath, boolean replace) {
        rtcEngine.startAudioMixing(filePath, replace);
    }

    @Override
    public void startAudioRecording(String filePath, int quality) {
        rtcEngine.startAudioRecording(filePath, quality);
    }

    @Override
    public void stopAudioMixing() {
        rtcEngine.stopAudioMixing();
    }

    @Override
    public void stopEffect(int soundId) {
        rtcEngine.stopEffect(soundId);
    }

    @Override
    public int getAudioMixingDuration() {
        return rtcEngine.getAudioMixingDuration();
    }

    @Override
    public void adjustRecordingSignalVolume(int volume) {
        rtcEngine.adjustRecordingSignalVolume(volume);
    }

    @Override
    public void adjustAudioMixingVolume(int volume) {
        rtcEngine.adjustAudioMixingVolume(volume);
    }

    @Override
    public void enableAudio() {
        rtcEngine.enableAudio();
    }

    @Override
    public void disableAudio() {
        rtcEngine.disableAudio();

        // The listener is told only after the wrapped engine has handled disableAudio; no call is
        // made when none is set.
        if (operationListener != null) {
            operationListener.onFinished();
        }
    }

    @Override
    public void pauseAudioMixing() {
        rtcEngine.pauseAudioMixing();
    }

    @Override
    public void release() {
        // Local state is reset before the wrapped engine is released, so isStarted and isUsingMic
        // already read false even if rtcEngine.release throws.
        gameTypeId = null;
        started = false;
        usingMic = false;
        rtcEngine.release();
    }

    public String getGameTypeId() {
        return gameTypeId;
    }

    @Override
    public void enableLocalMic(boolean enable) {
        // Records the requested state before forwarding, so isUsingMic reports what was asked for
        // rather than what the wrapped engine did.
        usingMic = enable;
        rtcEngine.enableLocalMic(enable);
    }

    /** Same as {@link #enableLocalMic(boolean)}. */
    public void enableLocalAudio(boolean enable) {
        usingMic = enable;
        rtcEngine.enableLocalMic(enable);
    }

    @Override
    public void enableLocalMic(boolean enable, boolean justRecordingSignalVolumeZero) {
        usingMic = enable;
        rtcEngine.enableLocalMic(enable, justRecordingSignalVolumeZero);
    }

    @Override
    public int getAudioMixingCurrentPosition() {
        return rtcEngine.getAudioMixingCurrentPosition();
    }


    @Override
    public boolean isRoomChanged(String roomIdNew) {
        return rtcEngine.isRoomChanged(roomIdNew);
    }


    @Override
    public boolean isJoinedRoom() {
        return rtcEngine.isJoinedRoom();
    }

    @Override
    protected void setJoinedRoom(boolean joinRoom) {
        rtcEngine.setJoinedRoom(joinRoom);
    }

    @Override
    public void joinRoom(String roomId) {
        rtcEngine.joinRoom(roomId);
    }

    @Override
    public void joinRoom(String roomId, int interval) {
        rtcEngine.joinRoom(roomId, interval);
    }

    @Override
    public void leaveRoom(String roomId) {
        rtcEngine.leaveRoom(roomId);
    }

    public void leaveRoom(String roomId, AbstractLeaveRoomListener leaveRoomListener) {
        // The leave listener is registered before leaveRoom runs, so it is already in place when
        // leaving starts; leaveRoom then dispatches to the forwarding override above.
        setLeaveRoomListener(leaveRoomListener);

        leaveRoom(roomId);
    }

    @Override
    public void muteAllRemoteStream(boolean flag) {
        rtcEngine.muteAllRemoteStream(flag);
    }

    /** Same as {@link #muteAllRemoteStream(boolean)}. */
    public void muteAllRemoteAudioStreams(boolean flag) {
        rtcEngine.muteAllRemoteStream(flag);
    }

    @Override
    public void muteRemoteStream(int uid, boolean ban) {
        rtcEngine.muteRemoteStream(uid, ban);
    }

    /** Same as {@link #muteRemoteStream(int, boolean)}. */
    public void muteRemoteAudioStream(int uid, boolean ban) {
        rtcEngine.muteRemoteStream(uid, ban);
    }

    @Override
    public void resumeAudioMixing() {
        rtcEngine.resumeAudioMixing();
    }

    @Override
    public void playAudioRoomBGMEffect(int soundId, String filePath) {
        rtcEngine.playAudioRoomBGMEffect(soundId, filePath);
    }

    @Override
    public void playAudioEffect(int soundId, String filePath) {
        rtcEngine.playAudioEffect(soundId, filePath);
    }

    /** Same as {@link #playAudioEffect(int, String)}. */
    public void playEffect(int soundId, String filePath) {
        rtcEngine.playAudioEffect(soundId, filePath);
    }


    public void setGameTypeId(String gameTypeId) {
        this.gameTypeId = gameTypeId;
    }

    public void setOperationListener(AbstractWBLiveEngineOperationListener operationListener) {
        this.operationListener = operationListener;
    }
}
