/*
 * Wraps a single Agora RtcEngine behind the AbstractWBRtcEngine contract, so callers drive voice
 * rooms, mic muting, accompaniment mixing, sound effects and recording through one lazily built
 * instance. The SDK handler must come from setEventHandlerAdapter before init, which creates the
 * SDK engine and the effect manager. Until then, and after release, nearly every call does nothing
 * because it checks rtcEngine or audioEffectManager for null. Joining is two-step: joinRoom stores
 * the room id and requests a voice token, and the token reply performs the real joinChannel only
 * if the stored room id still matches. Token failures retry against a shared counter.
 */
package com.zalvotec.sdk.psm.voice.wbrtc;

import com.google.gson.JsonElement;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.base.WBBuildConfig;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.storage.file.WBStorageDirectoryManager;
import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.ReflectHelper;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.common.util.Validator;
import com.zalvotec.sdk.psm.media.voice.service.VoiceApiServiceProvider;

import io.agora.rtc.IAudioEffectManager;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.internal.RtcEngineImpl;

import java.lang.reflect.Field;

/**
 * 单例，语音通话引擎
 * 使用流程
 * <p>
 * getInstance().setChannelProfile(channelProfile)//设置CHANNEL_PROFILE
 * .setEventHandlerAdapter(WBLiveEventHandlerAdapter)//传入事件适配器
 * .init()//初始化数据
 * addEventHandler(WBRtcEventHandler)//添加回调，管理SDK事件处理的监听
 */
public class AgoraRtcEngine extends AbstractWBRtcEngine {

    /**
     * Returns the one instance that the holder class builds on first use; class initialization
     * makes that creation thread-safe without explicit locking.
     */
    protected static AgoraRtcEngine getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private AgoraRtcEngine() {

    }

    private static class InstanceHolder {
        private static final AgoraRtcEngine INSTANCE = new AgoraRtcEngine();
    }

    //声明一个用来切换音频一些设置的对象
    private RtcEngine rtcEngine;
    //声明一个音效管理对象，用来设置音量等
    private io.agora.rtc.IAudioEffectManager audioEffectManager;
    //频道模式
    private int channelProfile;

    /**
     * Requests a token for passRoomId on an IO thread and handles the reply on the main thread.
     * Type 0 means join, so the token is used to join passRoomId. Any other type means renew, so
     * the token goes to renewToken for the current channel. Both failure callbacks go to
     * retryFetchToken with the same type.
     */
    private void fetchVoiceToken(final int type, final String passRoomId) {
        WBLogger.d("get voice token, type : %d , roomId : %s", type, passRoomId);
        VoiceApiServiceProvider.get().getVoiceToken(passRoomId)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onException(Throwable e) {
                        retryFetchToken(type);
                    }

                    @Override
                    protected void onFail(int statusCode, String errorMsg, JsonElement errorData) {
                        retryFetchToken(type);
                    }

                    @Override
                    protected void onSuccess(JsonElement data, String message) {
                        // The engine may have been released while the request was in flight; in
                        // that case the reply is dropped.
                        if (rtcEngine == null) return;
                        // A successful reply resets the shared failure counter, so later failures
                        // get the full retry budget again.
                        voiceErrCount = 0;
                        String voiceToken = data.getAsJsonObject().get("voiceToken").getAsString();

                        if (type == 0) {
                            // Joins only if the room id stored by joinRoom still equals the one
                            // this request was made for, so a reply that arrives after leaveRoom,
                            // release or a switch to another room is ignored.
                            if (roomId != null && roomId.equals(passRoomId)) {
                                WBLogger.d("leave channel before join");
                                // Leaving first lets this same path serve rejoinRoom, and a change
                                // of room while already in a channel.
                                rtcEngine.leaveChannel();
                                WBLogger.d("real joinRoom, roomId : %s , voiceToken : %s ", passRoomId, voiceToken);
                                // The integer uid comes from the stored user id of the logged-in
                                // user.
                                rtcEngine.joinChannel(voiceToken, passRoomId, "OpenVCall",
                                        Integer.parseInt(UserInfoSPManager.getInstance().getUserId()));
                                // The local stream starts muted; enableLocalMic can unmute it only
                                // after the join-success callback has set joinedRoom.
                                rtcEngine.muteLocalAudioStream(true);
                            }
                        } else {
                            WBLogger.i("renew token : %s ", voiceToken);
                            rtcEngine.renewToken(voiceToken);
                        }
                    }
                });
    }

    /**
     * Counts the failure and retries with the current roomId while fewer than five failures have
     * been counted. Starting from zero, failures 1 to 4 each trigger another request and the fifth
     * shows a toast and stops, so five requests are made in all. The counter is not reset here, so
     * once it reaches five, any later failure shows the toast at once until a success or the join
     * callback sets it back to zero.
     */
    private void retryFetchToken(int type) {
        voiceErrCount++;
        if (voiceErrCount < 5) {
            fetchVoiceToken(type, roomId);
        } else {
            ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_1843));
        }
    }

    @Override
    public void resumeAudioMixing() {
        if (rtcEngine != null) {
            rtcEngine.resumeAudioMixing();
        }
    }

    @Override
    public void setAudioMixingPosition(int pos) {
        WBLogger.d("==setAudioMixingPosition==pos===%1$d", pos);
        if (rtcEngine != null) {
            rtcEngine.setAudioMixingPosition(pos);
        }
    }

    @Override
    public void setAudioProfile(int profile, int scenario) {
        WBLogger.d("==setAudioProfile==profile==%1$d===scenario==%2$d", profile, scenario);
        WBBuildConfig.isDebugBuild();
        if (rtcEngine != null) {
            rtcEngine.setAudioProfile(profile, scenario);
        }
    }


    /**
     * 设置是否启用扬声器
     *
     * @param enabled enabled (用于设置是否启用扬声器)
     */
    @Override
    public void setEnableSpeakerphone(boolean enabled) {
        WBLogger.d("==setEnableSpeakerphone=====enabled==%1$b", enabled);
        if (rtcEngine != null) {
            rtcEngine.setEnableSpeakerphone(enabled);
        }
    }

    /**
     * 设置用户角色
     *
     * @param value (角色类型 [1:广播类型 2:观众类型])
     */
    @Override
    public void setClientRole(int value) {
        WBLogger.d("==setRole=====role==%1$d", value);
        if (rtcEngine != null) {
            rtcEngine.setClientRole(value);
        }
    }

    /**
     * Overrides only to widen access from protected to public; the behavior is the base setter's.
     */
    @Override
    public void setVoiceErrCount(int voiceErrCount) {
        super.setVoiceErrCount(voiceErrCount);
    }

    /**
     * 调节指定soundid的音效的音量
     *
     * @param soundId
     * @param volume
     */
    @Override
    public void setVolumeOfEffect(int soundId, double volume) {
        // The volume is cast to int only to fit the log format; the SDK receives the full double
        // value.
        WBLogger.d("==setVolumeOfEffect==soundId===%1$d==volume==%2$d", soundId, (int) volume);
        // No effect manager exists before init or after release, so the call is ignored in those
        // states.
        if (audioEffectManager == null) {
            return;
        }
        audioEffectManager.setVolumeOfEffect(soundId, volume);
    }

    /**
     * 打开伴奏
     *
     * @param filepath (指定的本地或在线音频文件)
     * @param replace  (是否用伴奏替换麦克风采集的声音 [false/true])
     */
    @Override
    public void startAudioMixing(String filepath, boolean replace) {
        WBLogger.d("==startAudioMixing=====filepath==%1$s", filepath);
        if (rtcEngine != null) {
            // Passes loopback false, the caller's replace flag, one play cycle and start position
            // 0.
            rtcEngine.startAudioMixing(filepath, false, replace, 1, 0);
            // Mixing volume is set to 60 on every start, so a level chosen earlier through
            // adjustAudioMixingVolume does not carry over to a new track.
            rtcEngine.adjustAudioMixingVolume(60);
        }
    }

    /**
     * 录音
     *
     * @param filePath path (保存路径)
     * @param quality  (录制音频文件质量等级)
     */
    @Override
    public void startAudioRecording(String filePath, int quality) {
        WBLogger.d("==startAudioRecording==filePath===%1$s", filePath);
        if (rtcEngine != null) {
            rtcEngine.startAudioRecording(filePath, quality);
        }
    }

    @Override
    public void stopAudioMixing() {
        if (rtcEngine != null) {
            rtcEngine.stopAudioMixing();
        }
    }

    @Override
    public void stopEffect(int soundId) {
        WBLogger.d("==stopEffect==soundId===%1$d", soundId);
        if (audioEffectManager == null) {
            return;
        }
        audioEffectManager.stopEffect(soundId);
    }

    @Override
    public void stopAllEffects() {
        WBLogger.d("==stopAllEffects==");
        if (audioEffectManager == null) {
            return;
        }
        audioEffectManager.stopAllEffects();
    }

    @Override
    public int stopRecord() {
        WBLogger.d("==stopRecord=====");
        // Returns -1 when no engine exists; otherwise it returns the SDK's result code.
        int ret = -1;
        if (rtcEngine != null) {
            ret = rtcEngine.stopAudioRecording();
        }

        return ret;
    }


    /**
     * 通过反射开启io.agora.rtc.internal.RtcEngineImpl的mUseLocalView
     */
    public void enableLocalView() {

        // Looks up the SDK's internal field by class and field name; if the lookup yields null,
        // nothing is changed.
        Field editedField = ReflectHelper.getField("io.agora.rtc.internal.RtcEngineImpl", "mUseLocalView");
        if (editedField != null) {
            try {
                // Writes true into that field on the live engine instance; an
                // IllegalAccessException is only printed.
                editedField.setBoolean((RtcEngineImpl) rtcEngine, true);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置CHANNEL_PROFILE
     *
     * @param channelProfile
     * @return
     */
    @Override
    public AgoraRtcEngine setChannelProfile(int channelProfile) {
        // The value is only stored here; it reaches the SDK at the next init, so a change made
        // after init has no effect until init runs again.
        this.channelProfile = channelProfile;
        return this;
    }

    /**
     * Takes the SDK handler from the adapter's createEvent and casts it, so the adapter must
     * produce an IRtcEngineEventHandler. Must run before init: init returns without creating an
     * engine while this is unset, and a handler set after creation is never given to the engine
     * that already exists.
     */
    @Override
    protected AgoraRtcEngine setEventHandlerAdapter(WBLiveEventHandlerAdapter eventHandler) {
        ///事件管理中心
        this.eventHandler = (IRtcEngineEventHandler) eventHandler.createEvent();
        return this;
    }

    /**
     * 从事件适配器取得的eventHandler
     */
    private IRtcEngineEventHandler eventHandler;

    /**
     * 调整伴奏音量
     *
     * @param volume
     */
    @Override
    public void adjustAudioMixingVolume(int volume) {
        WBLogger.d("==adjustAudioMixingVolume=====volume==%1$d", volume);
        if (rtcEngine != null) {
            rtcEngine.adjustAudioMixingVolume(volume);
        }
    }

    @Override
    public void adjustRecordingSignalVolume(int volume) {
        WBLogger.d("==adjustRecordingSignalVolume==volume===%1$d", volume);
        if (rtcEngine != null) {
            rtcEngine.adjustRecordingSignalVolume(volume);
        }
    }

    /**
     * 该方法必须在eventHandlerAdapter设置之后
     */
    @Override
    public void init() {
        // The SDK engine is created only once; later init calls skip creation and only reapply the
        // settings below.
        if (rtcEngine == null) {
            // 需要通过调用 RtcEngine.create 方法，初始化引擎对象
            if (eventHandler == null) {
                WBLogger.w("请先设置IRtcEngineEventHandler");
                return;
            }
            try {
                // Creation uses the app context, the stored Agora app id and the adapter's
                // handler, so every SDK callback arrives through that handler. If create throws,
                // rtcEngine stays null and the method returns.
                rtcEngine = RtcEngine.create(WBContext.getAppContext(), AppInfoSPManager.getInstance().getAppIdAgora(), eventHandler);

                enableLocalView();
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }

        //配置 RtcEngine的频道模式
        rtcEngine.setChannelProfile(channelProfile);

        // The directory string is joined to the file name with no separator added between them.
        rtcEngine.setLogFile(WBStorageDirectoryManager.getSwLogDir() + "sw_log.log");

        rtcEngine.setDefaultAudioRoutetoSpeakerphone(true);
        rtcEngine.enableWebSdkInteroperability(true);

        // The effect manager is fetched last and reused by all the sound effect methods until
        // release clears it.
        audioEffectManager = rtcEngine.getAudioEffectManager();
    }

    /**
     * 用于销毁实例
     */
    @Override
    public void release() {
        // Leaves the channel, destroys the SDK engine and drops references. The next init
        // calls RtcEngine.create again. The event handler and channel profile are kept.
        joinedRoom = false;
        if (rtcEngine != null) {
            rtcEngine.leaveChannel();
            RtcEngine.destroy();
        }
        // Clearing the effect manager turns the effect methods into no-ops until init fetches a
        // new one.
        audioEffectManager = null;
        rtcEngine = null;
        roomId = null;
    }

    /**
     * 关闭音频模块
     */
    @Override
    public void disableAudio() {
        if (rtcEngine != null) {
            rtcEngine.disableAudio();
        }
    }

    /**
     * 启用音频模块
     */
    @Override
    public void enableAudio() {
        WBLogger.d("==enAbleAudio=====");
        if (rtcEngine != null) {
            rtcEngine.enableAudio();
        }
    }

    @Override
    public void enableLocalMic(boolean enable) {
        WBLogger.d("==enableLocalMic=====enable==%1$b", enable);
        // Ignored before the join-success callback sets joinedRoom, or after leaveRoom or release
        // clear it; mute then keeps its old value.
        if (rtcEngine != null && joinedRoom) {
            WBLogger.d("==enableLocalMic==isJoinRoom:true===enable==%1$b", enable);
            // mute mirrors the SDK state: enable true unmutes the stream and sets mute to false.
            rtcEngine.muteLocalAudioStream(!enable);
            mute = !enable;
        }
    }

    @Override
    public void enableLocalMic(boolean enable,boolean justRecordingSignalVolumeZero) {
        WBLogger.d("==enableLocalMic=====enable==%1$b,justRecordingSignalVolumeZero=%2$b", enable,justRecordingSignalVolumeZero);
        if (rtcEngine != null && joinedRoom) {
            mute = !enable;
            // Keeps the stream published and silences the mic through recording volume instead.
            // With enable false, mute becomes true, the stream stays unmuted and the volume is 0;
            // with enable true, the volume is 100.
            if(justRecordingSignalVolumeZero){
                rtcEngine.muteLocalAudioStream(false);
                if (mute) {
                    rtcEngine.adjustRecordingSignalVolume(0);
                }else{
                    rtcEngine.adjustRecordingSignalVolume(100);
                }
            }else{
                // In this branch the stream itself is muted or unmuted, and recording volume is
                // left as it was.
                rtcEngine.muteLocalAudioStream(mute);
            }

        }
    }

    /**
     * 当前伴奏的播放位置
     *
     * @return
     */
    @Override
    public int getAudioMixingCurrentPosition() {
        // Returns 0 when no engine exists, the same value as a position at the start.
        int currentPosition = 0;
        if (rtcEngine != null) {
            currentPosition = rtcEngine.getAudioMixingCurrentPosition();
        }

        return currentPosition;
    }

    /**
     * 当前伴奏文件时间长度
     *
     * @return
     */
    @Override
    public int getAudioMixingDuration() {
        // Returns 0 when no engine exists.
        int audioMixingDuration = 0;
        if (rtcEngine != null) {
            audioMixingDuration = rtcEngine.getAudioMixingDuration();
        }

        return audioMixingDuration;
    }

    /**
     * Public version of the base getter, with the same behavior.
     */
    @Override
    public int getVoiceErrCount() {
        return super.getVoiceErrCount();
    }

    @Override
    public void joinRoom(String roomId) {
        WBLogger.d("==joinRoom==roomId===%1$s", roomId);
        // The room id is stored even without an engine, so rejoinRoom after init can use it; the
        // token request starts only when the engine exists.
        this.roomId = roomId;
        if (rtcEngine != null) {
            // Uses a fixed 300 ms volume interval and, unlike the two-argument overload, leaves
            // volumeInterval unchanged.
            rtcEngine.enableAudioVolumeIndication(300, 3, false);
            rtcEngine.setDefaultAudioRoutetoSpeakerphone(true);
            fetchVoiceToken(0, roomId);
        }
    }

    @Override
    public void joinRoom(String channelName, int interval) {
        // Stores the interval so that rejoinRoom repeats it.
        volumeInterval = interval;
        roomId = channelName;
        if (rtcEngine != null) {
            rtcEngine.enableAudioVolumeIndication(interval, 3, false);
            rtcEngine.setDefaultAudioRoutetoSpeakerphone(true);
            fetchVoiceToken(0, channelName);
        }
    }

    @Override
    public void leaveRoom(String channelName) {
        // channelName is only logged, and the engine leaves whatever channel it is in. Clearing
        // roomId makes the check in fetchVoiceToken drop a pending join reply. Without an engine,
        // nothing is cleared.
        if (rtcEngine != null) {
            WBLogger.d("leaveRoom : %s", channelName);
            joinedRoom = false;
            roomId = null;
            rtcEngine.leaveChannel();
        }
    }

    /**
     * 停止或恢复接收所有远端音频流
     *
     * @param mute
     */
    @Override
    public void muteAllRemoteStream(boolean mute) {
        WBLogger.d("muteAllRemoteStream : %b", mute);
        if (rtcEngine != null) {
            rtcEngine.muteAllRemoteAudioStreams(mute);
        }
    }

    @Override
    public void muteRemoteStream(int uid, boolean mute) {
        WBLogger.d("==muteRemoteStreamByUid==uid===%1$d==ban==%2$b", uid, mute);
        if (rtcEngine != null) {
            rtcEngine.muteRemoteAudioStream(uid, mute);
        }
    }


    /**
     * 暂停伴奏
     */
    @Override
    public void pauseAudioMixing() {
        if (rtcEngine != null) {
            rtcEngine.pauseAudioMixing();
        }
    }

    /**
     * 播放音效
     *
     * @param soundId  soundid (音效id)
     * @param filePath filePath (本地或网络音效的路径)
     */
    @Override
    public void playAudioEffect(int soundId, String filePath) {
        WBLogger.d("==playAudioEffect==soundId===%1$d==filePath==%2$s", soundId, filePath);
        if (audioEffectManager == null) {
            return;
        }
        if (Validator.isNotEmpty(filePath)) {
            // Empty paths are skipped. Loop count 0 plays the effect once; pitch 1.0, pan 0 and
            // gain 100 leave the sound unchanged, and true publishes it to the channel.
            audioEffectManager.playEffect(soundId, filePath, 0, 1.0, 0, 100, true);
        }
    }

    /**
     * 循环播放房间背景音乐音效
     *
     * @param soundId  音效ID
     * @param filePath 被播放的本地文件或者在线URL
     */
    @Override
    public void playAudioRoomBGMEffect(int soundId, String filePath) {
        WBLogger.d("==playAudioRoomBGMEffect==soundId===%1$d==filePath==%2$s", soundId, filePath);
        if (audioEffectManager == null) {
            return;
        }
        if (Validator.isNotEmpty(filePath)) {
            // Same settings as playAudioEffect except loop count -1, which repeats the effect
            // until stopEffect or stopAllEffects is called.
            audioEffectManager.playEffect(soundId, filePath, -1, 1.0, 0, 100, true);
        }
    }

    /**
     * 使用当前的房间号和音量回调间隔重新加入频道
     */
    @Override
    public void rejoinRoom() {
        // Needs a room id stored by an earlier joinRoom; leaveRoom and release clear it.
        joinRoom(roomId, volumeInterval);
    }
}
