/*
 * Wraps one shared RtcEngine for voice rooms. It creates the engine, joins a channel with a token
 * fetched from the server, renews that token when the engine asks for one, and retries failed
 * token fetches a limited number of times. Every engine callback lands in this class, which logs
 * it, updates its own state and passes it on to the registered handlers, and posts bus events when
 * the channel is left. One of the two init methods must run first; until then engine is null and
 * nearly every call does nothing. joinedRoom turns true only in onJoinChannelSuccess, so
 * microphone changes apply only after the join has finished.
 */
package com.zalvotec.sdk.psm.media.voice;

import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonElement;
import com.hwangjr.rxbus.RxBus;
import com.zalvotec.business.base.R;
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
import com.zalvotec.sdk.psm.media.voice.event.CocosVoiceEvent;
import com.zalvotec.sdk.psm.media.voice.event.CocosVoiceLeaveChannelEvent;
import com.zalvotec.sdk.psm.media.voice.service.VoiceApiServiceProvider;
import com.zalvotec.sdk.psm.provider.IVoiceRoomProvider;

import io.agora.rtc.IAudioEffectManager;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.internal.RtcEngineImpl;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 语音引擎（Agora）
 */
@Deprecated
public class AgoraEngine extends IRtcEngineEventHandler implements  IVoiceHandler{

    /**
     * The JVM initialises the holder class, and so builds the single instance, on the first
     * getInstance call, and it does this only once even under concurrent calls.
     */
    private static class InstanceHolder {
        private static AgoraEngine instance = new AgoraEngine();
    }

    public static AgoraEngine getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Null until an init method creates it; destroy only drops this reference, so the next init
     * builds a new engine.
     */
    private RtcEngine engine;
    private String gameTypeId;
    /**
     * Room passed to the last joinRoom; token retries, token renewals and rejoinLastRoom all read
     * it from here, and destroy resets it to null.
     */
    private String roomId;

    /**
     * Volume-indication interval from the last joinRoom, kept so rejoinLastRoom can pass it again.
     */
    private int interval;
    /**
     * Count of consecutive failed token requests, shared by join and renew requests; a token
     * success or a join success resets it to 0.
     */
    private int retryCount = 0;
    /**
     * Set by onJoinChannelSuccess and cleared by onLeaveChannel and destroy, or forced by
     * setJoinedRoom; enableLocalMic acts only while it is true.
     */
    private boolean joinedRoom = false;
    /**
     * Only enableLocalMic writes it, and only while joined, so it reflects the last mic change
     * that was actually applied.
     */
    public boolean micMuted = false;

    /**
     * Synchronized so handlers can be added or removed from any thread; each callback loops over a
     * copy of the list, so a handler may remove itself during dispatch without breaking the loop.
     */
    private List<IRtcEngineEventHandler> handlers = Collections.synchronizedList(new ArrayList<IRtcEngineEventHandler>());
    /**
     * Taken from the engine during init; every effect method returns without doing anything while
     * it is null.
     */
    private IAudioEffectManager effectManager;

    /**
     * 获取语音 token，type 为 0 时加入频道，否则更新 token
     */
    private void requestVoiceToken(final int type, final String roomId) {
        WBLogger.d("get voice token, type : %d , roomId : %s",type, roomId);

        // Both failure paths pass the same type to retryVoiceToken, so a failed join retries as a
        // join and a failed renewal retries as a renewal.
        VoiceApiServiceProvider
                .get()
                .getVoiceToken(roomId)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onException(Throwable e) {
                        retryVoiceToken(type);
                    }

                    @Override
                    protected void onFail(int statu, String message, JsonElement data) {
                        retryVoiceToken(type);
                    }

                    @Override
                    protected void onSuccess(JsonElement data, String extraMsg) {
                        // If destroy ran while the request was in flight, the token is dropped
                        // rather than used on a missing engine.
                        if(engine == null){
                            return ;
                        }
                        retryCount = 0;
                        // Expects the response to be a JSON object with a string field voiceToken.
                        String voiceToken = data.getAsJsonObject().get("voiceToken").getAsString();
                        if (type == 0) {
                            // Leaving first makes joinChannel start from a clean state even if the
                            // engine is still in an earlier channel.
                            WBLogger.d("leave channel before join");
                            engine.leaveChannel();
                            WBLogger.d("real joinRoom, roomId : %s", roomId);
                            // The stored user id becomes the numeric uid, so it must be a decimal
                            // string that fits in an int.
                            engine.joinChannel(voiceToken, roomId, "OpenVCall", Integer.parseInt(UserInfoSPManager.getInstance().getUserId()));
                            // The user joins with the local audio stream muted; enableLocalMic
                            // unmutes it once joinedRoom is true.
                            engine.muteLocalAudioStream(true);
                        }else {
                            WBLogger.i("renew token");
                            // Any non-zero type, which is 1 from onRequestToken, swaps the token
                            // on the current channel without leaving it.
                            engine.renewToken(voiceToken);
                        }
                    }
                });

    }

    /**
     * 获取 token 失败后重试，最多 5 次
     */
    private void retryVoiceToken(int type) {
        // Example: the first request fails and the count becomes 1, so another request goes out;
        // failures 2 to 4 do the same; the fifth failure makes the count 5, and the toast is shown
        // instead of a sixth request.
        retryCount += 1;
        if(retryCount < 5){
            // Uses the stored roomId, which is the room of the last joinRoom.
            requestVoiceToken(type, roomId);
        }else {
            ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_1843));
        }
    }

    /**
     * 暂停播放伴奏和音效文件
     */
    public void pauseAudioMixing(){
        if(engine != null){
            engine.pauseAudioMixing();
        }
    }

    /**
     * 播放一次指定的音效文件
     * @param soundId
     * @param localUrl 音效文件绝对路径
     */
    public void playEffectOnce(int soundId, String localUrl){
        // Empty paths are ignored. The arguments are loop count 0, so the effect plays once, then
        // pitch 1, pan 0, gain 100, and publish true, which also sends the effect to the channel.
        if(effectManager == null ||!Validator.isNotEmpty(localUrl)){
            return;
        }
        effectManager.playEffect(soundId,localUrl, 0, 1, 0, 100, true);
    }

    public void playEffectLoop(int soundId, String localUrl){
        if(effectManager == null ||!Validator.isNotEmpty(localUrl)){
            return;
        }
        // Loop count -1 repeats the effect until stopEffect or stopAllEffects is called for it.
        effectManager.playEffect(soundId,localUrl, -1, 1, 0, 100, true);
    }

    public void rejoinLastRoom(){
        // Uses the stored room and interval; after destroy the room is null.
        joinRoom(roomId, interval);
    }

    /**
     * 开始录制音频到指定文件
     * @param filePath 音频文件路径
     * @return 引擎为空时返回 -1
     */
    public int startRecording(String filePath){
        if(engine != null){
            // Passes a fixed quality value of 2; startRecordingAtQuality lets the caller choose
            // it. The engine's return code is passed back to the caller.
            return engine.startAudioRecording(filePath, 2);
        }
        return -1;
    }

    /**
     * 通过反射开启 RtcEngineImpl 的 mUseLocalView
     */
    public void forceUseLocalView(){
        // ReflectHelper gives null when the field cannot be found, and then nothing changes. Both
        // init methods call this right after create succeeds, while engine is set.
        Field field = ReflectHelper.getField("io.agora.rtc.internal.RtcEngineImpl", "mUseLocalView");
        if(field != null){
            try {
                field.setBoolean((RtcEngineImpl)engine, true);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    public void removeEventHandler(IRtcEngineEventHandler handler){
        // remove drops only the first match, so a handler added twice stays registered once.
        if(handlers.contains(handler)){
            handlers.remove(handler);
        }
    }

    /**
     * 恢复伴奏和音效文件的播放
     */
    public void resumeAudioMixing(){
        if(engine != null){
            engine.resumeAudioMixing();
        }
    }

    public void setEffectsVolume(double volume){
        if(effectManager == null){
            return;
        }
        effectManager.setEffectsVolume(volume);
    }

    public void setAudioMixingPosition(int pos){
        WBLogger.d("==setAudioMixingPosition, pos : %d=====",pos);
        if(engine != null){
            engine.setAudioMixingPosition(pos);
        }
    }

    /**
     * 设置音频参数配置
     * @param profile 采样率、比特率、编码模式和声道数
     * @param scenario 音频场景
     */
    public void setAudioProfile(int profile, int scenario){
        if(engine != null){
            engine.setAudioProfile(profile, scenario);
        }
    }

    /**
     * 设置频道模式
     * @param channelProfile
     */
    public void setChannelProfile(int channelProfile){
        // Unlike the setters around it, this calls the engine without a null check; both init
        // methods call it only after confirming that engine exists.
        engine.setChannelProfile(channelProfile);
    }

    /**
     * 设置默认音频路由是否为扬声器
     * @param audioRoutetoSpeakerphone
     */
    public void setDefaultSpeakerphone(boolean audioRoutetoSpeakerphone){
        if(engine != null){
            engine.setDefaultAudioRoutetoSpeakerphone(audioRoutetoSpeakerphone);
        }
    }

    /**
     * 设置是否开启(关闭)外放
     * @param onOff 是否开启外放 [true:开启 false:关闭]
     */
    public void setSpeakerphoneEnabled(boolean onOff){
        if(engine != null){
            engine.setEnableSpeakerphone(onOff);
        }
    }

    /**
     * 设置本地gameTypeId
     * @param gameTypeId
     */
    public void setGameTypeId(String gameTypeId){
        this.gameTypeId = gameTypeId;
    }

    public void setJoinedRoom(boolean hasJoined){
        // Overrides the flag that the join and leave callbacks otherwise keep in step.
        joinedRoom = hasJoined;
    }

    public void setClientRole(int role){
        WBLogger.d("=1111=setRole==" + (role == 1));
        if(engine != null){
            engine.setClientRole(role);
        }
    }
    /**
     * 可添加多个引擎事件处理器
     * @param handler
     */
    public void addEventHandler(IRtcEngineEventHandler handler){
        // Nothing stops duplicates; a handler added twice receives every event twice.
        handlers.add(handler);
    }

    /**
     * 设置指定音效的音量
     * @param soundId
     * @param volume
     */
    public void setEffectVolume(int soundId, double volume){
        if(effectManager == null){
            return ;
        }
        effectManager.setVolumeOfEffect(soundId, volume);
    }

    /**
     * 开始播放伴奏或者音效文件
     * @param filePath 伴奏文件绝对路径
     * @param replace 是否替换
     */
    public void startAudioMixing(String filePath, boolean replace){
        WBLogger.d("==startAudioMixing=====");
        if(engine != null){
            // The arguments are loopback false, the caller's replace flag and cycle 1, so the file
            // plays once. The mixing volume is then set to 60, replacing any earlier
            // setMixingVolume value.
            engine.startAudioMixing(filePath, false, replace, 1);
            engine.adjustAudioMixingVolume(60);
        }
    }

    /**
     * 开始录制音频到指定文件
     * @param filePath 音频文件路径
     * @param quality 录制音质
     */
    public void startRecordingAtQuality(String filePath, int quality){
        if(engine != null){
            // The engine's return code is discarded here, unlike in startRecording.
            engine.startAudioRecording(filePath, quality);
        }
    }

    /**
     * 停止所有音效文件的播放
     */
    public void stopAllEffects(){
        if(effectManager == null){
            return ;
        }
        effectManager.stopAllEffects();
    }

    /**
     * 停止伴奏或者音效文件
     */
    public void stopAudioMixing(){
        if(engine != null){
            engine.stopAudioMixing();
        }
    }

    /**
     * 停止播放指定音效文件
     * @param soundId
     */
    public void stopEffect(int soundId){
        if(effectManager == null){
            return ;
        }
        effectManager.stopEffect(soundId);
    }

    /**
     * 停止录制音频
     * @return
     */
    public int stopRecording(){
        if(engine != null){
            return engine.stopAudioRecording();
        }
        return -1;
    }

    /**
     * Does nothing for this engine.
     */
    @Override
    public void updateExtras(Map<String, String> userExtras) {
    }

    @Override
    public void muteRemoteAudio(int uid, boolean isMute) {
        WBLogger.d("muteRemoteStreamByUid， uid : %s , ban : %s", uid, isMute);
        if(engine != null){
            engine.muteRemoteAudioStream(uid, isMute);
        }
    }

    @Override
    public void leaveRoom(String roomId) {
        WBLogger.d("leaveRoom1111 : %s",roomId);
        if(engine != null){
            WBLogger.d("leaveRoom : %s",roomId);
            engine.leaveChannel();
        }
    }

    @Override
    public void initVoiceEngine(AppCompatActivity activity, int channelProfile, String _gameTypeId) {
        gameTypeId = _gameTypeId;
        if(engine == null){
            try {
                // Passing this as the handler routes all engine callbacks to the overrides below.
                // If create throws, the exception is caught, engine stays null and the method
                // returns at the check below.
                engine = RtcEngine.create(WBContext.getAppContext(), AppInfoSPManager.getInstance().getAppIdAgora(), this);
                forceUseLocalView();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if(engine == null){
            return;
        }
        setChannelProfile(channelProfile);
        // The path is built by plain concatenation, so the directory string must already end with
        // a separator.
        engine.setLogFile(WBStorageDirectoryManager.getSwLogDir() + "sw_log.log");
        engine.setDefaultAudioRoutetoSpeakerphone(true);
        engine.enableWebSdkInteroperability(true);
        effectManager = engine.getAudioEffectManager();
    }

    @Override
    public void destroy() {
        WBLogger.d("destroy agora");
        joinedRoom = false;
        engine = null;
        gameTypeId = null;
        roomId = null;
    }

    @Override
    public void muteAllRemoteAudio(boolean shouldMute) {
        if(engine != null){
            engine.muteAllRemoteAudioStreams(shouldMute);
        }
    }

    @Override
    public void enableLocalMic(boolean enable) {
        WBLogger.d("=1111==enableLocalMic===" + enable);
        if(engine != null && joinedRoom){
            engine.muteLocalAudioStream(!enable);
            micMuted = !enable;
        }
    }


    @Override
    public void joinRoom(String _roomId, int _interval) {
        WBLogger.d("joinRoom called : %s", _roomId);
        roomId = _roomId;
        interval = _interval;
        if(engine != null){
            // Reports speaker volumes every _interval milliseconds with smoothing 3 and no voice
            // activity detection; the reports arrive in onAudioVolumeIndication.
            engine.enableAudioVolumeIndication(_interval, 3, false);
            engine.setDefaultAudioRoutetoSpeakerphone(true);
            // Type 0 takes the join path; the channel is joined only when the token arrives.
            requestVoiceToken(0, _roomId);
        }

    }

    /**
     * 设置混音音量。
     * @param volume
     */
    public void setMixingVolume(int volume){
        if(engine != null){
            engine.adjustAudioMixingVolume(volume);
        }
     }

    /**
     * 调节录音信号音量。
     * @param volume
     */
    public void setRecordingVolume(int volume){
        if(engine != null){
            engine.adjustRecordingSignalVolume(volume);
        }
    }

    /**
     * 初始化引擎
     * @param channelProfile 频道模式
     * @param gameTypeId
     */
    public void initVoiceEngineWithGameType(int channelProfile, String gameTypeId){
        // Does the same setup as initVoiceEngine, without an activity.
        this.gameTypeId = gameTypeId;
        if(engine == null){
            try {
                engine = RtcEngine.create(WBContext.getAppContext(), AppInfoSPManager.getInstance().getAppIdAgora(), this);
                forceUseLocalView();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if(engine == null){
            return;
        }
        setChannelProfile(channelProfile);
        engine.setLogFile(WBStorageDirectoryManager.getSwLogDir() + "sw_log.log");
        engine.setDefaultAudioRoutetoSpeakerphone(true);
        engine.enableWebSdkInteroperability(true);
        effectManager = engine.getAudioEffectManager();
    }

    public void disableAudio(){
        if(engine != null){
            // Once audio is disabled, the voice room provider found through the router route is
            // told to leave the room for the current gameTypeId.
            engine.disableAudio();
            ((IVoiceRoomProvider) ARouter.getInstance().build("/voiceRoom/provider").navigation()).leaveVoiceRoom(gameTypeId);
        }
    }

    public void enableAudio(){
        if(engine != null){
            engine.enableAudio();
        }
    }

    @Override
    public void onActiveSpeaker(int uid) {
        super.onActiveSpeaker(uid);
        // Calls super first, then each handler from a snapshot of the list; the other forwarding
        // callbacks repeat this pattern.
        for(IRtcEngineEventHandler handler : new ArrayList<IRtcEngineEventHandler>(handlers)){
            handler.onActiveSpeaker(uid);
        }
    }

    @Override
    public void onAudioEffectFinished(int soundId) {
        for(IRtcEngineEventHandler handler : new ArrayList<IRtcEngineEventHandler>(handlers)){
            handler.onAudioEffectFinished(soundId);
        }
    }

    @Override
    public void onAudioMixingFinished() {
        for(IRtcEngineEventHandler handler : new ArrayList<IRtcEngineEventHandler>(handlers)){
           handler.onAudioMixingFinished();
        }
    }

    @Override
    public void onAudioMixingStateChanged(int state, int errCode) {
        for(IRtcEngineEventHandler handler : new ArrayList<IRtcEngineEventHandler>(handlers)){
            handler.onAudioMixingStateChanged(state, errCode);
        }
    }


    @Override
    public void onAudioVolumeIndication(final AudioVolumeInfo[] speakers, final int totalVolume) {
        super.onAudioVolumeIndication(speakers, totalVolume);
        for(IRtcEngineEventHandler handler : new ArrayList<IRtcEngineEventHandler>(handlers)){
            handler.onAudioVolumeIndication(speakers, totalVolume);
        }
    }

    @Override
    public void onClientRoleChanged(int oldRole, int newRole) {
        super.onClientRoleChanged(oldRole, newRole);
        for(IRtcEngineEventHandler handler : new ArrayList<IRtcEngineEventHandler>(handlers)){
            handler.onClientRoleChanged(oldRole, newRole);
        }
    }

    @Override
    public void onConnectionInterrupted() {
        super.onConnectionInterrupted();
        WBLogger.d("=====onConnectionInterrupted=====");
        for(IRtcEngineEventHandler handler : new ArrayList<IRtcEngineEventHandler>(handlers)){
            handler.onConnectionInterrupted();
        }
    }

    @Override
    public void onConnectionLost() {
        super.onConnectionLost();
        WBLogger.d("=====onConnectionLost=====");
        for(IRtcEngineEventHandler handler : new ArrayList<IRtcEngineEventHandler>(handlers)){
            handler.onConnectionLost();
        }
    }

    @Override
    public void onError(final int err) {
        // Errors are only logged and are not forwarded to handlers.
        super.onError(err);
        WBLogger.e("IRtcEngineEventHandler error:" + err);
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        super.onJoinChannelSuccess(channel, uid, elapsed);
        WBLogger.d("===onJoinChannelSuccess==" + "channel:" + channel + "  uid:" + uid + "  elapsed:" + elapsed);
        // Resets the retry count, marks the join so the mic can be toggled, and sets the recording
        // volume to 100 on every join or rejoin through this callback.
        retryCount = 0;
        joinedRoom = true;
        setRecordingVolume(100);
        for(IRtcEngineEventHandler handler : new ArrayList<IRtcEngineEventHandler>(handlers)){
            handler.onJoinChannelSuccess(channel, uid, elapsed);
        }
    }

    @Override
    public void onLeaveChannel(RtcStats stats) {
        super.onLeaveChannel(stats);
        WBLogger.d("====onLeaveChannel==");
        // Posts both bus events, then fires and clears the one-shot leave listener, and only then
        // notifies the handlers.
        joinedRoom = false;
        RxBus.get().post(new CocosVoiceEvent(null, false, true));
        RxBus.get().post(new CocosVoiceLeaveChannelEvent(true));
        if(leaveListener != null){
            leaveListener.onLeft();
            // Cleared so that a later leave not started through leaveRoomWithListener does not
            // call the same listener again.
            leaveListener = null;
        }
        for(IRtcEngineEventHandler handler : new ArrayList<IRtcEngineEventHandler>(handlers)){
            handler.onLeaveChannel(stats);
        }
    }


    @Override
    public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
        super.onRejoinChannelSuccess(channel, uid, elapsed);
        WBLogger.d("=====onRejoinChannelSuccess=====uid" + uid + "  elapsed:" + elapsed + "  channel:" + channel);
        for(IRtcEngineEventHandler handler : new ArrayList<IRtcEngineEventHandler>(handlers)){
            handler.onRejoinChannelSuccess(channel, uid, elapsed);
        }
    }

    @Override
    public void onRequestToken() {
        super.onRequestToken();
        WBLogger.i("onRequestToken");
        // Type 1 renews the token for the stored roomId; if this request fails, it is retried as a
        // renewal.
        requestVoiceToken(1, roomId);
    }

    @Override
    public void onUserJoined(int uid, int elapsed) {
        super.onUserJoined(uid, elapsed);
        WBLogger.d("onUserJoined===" + uid);
        for(IRtcEngineEventHandler handler : new ArrayList<IRtcEngineEventHandler>(handlers)){
            handler.onUserJoined(uid, elapsed);
        }
    }

    @Override
    public void onUserMuteAudio(int uid, final boolean muted) {
        super.onUserMuteAudio(uid, muted);
        WBLogger.d("====onUserMuteAudio==" + muted);
        for(IRtcEngineEventHandler handler : new ArrayList<IRtcEngineEventHandler>(handlers)){
            handler.onUserMuteAudio(uid, muted);
        }
    }

    @Override
    public void onUserOffline(int uid, int reason) {
        super.onUserOffline(uid, reason);
        WBLogger.d("===onUserOffline====" + "uid:" + uid);
        // Any remote user going offline posts the same leave-channel event as this user's own
        // leave, but with a different last flag on the voice event.
        RxBus.get().post(new CocosVoiceEvent(null, false, false));
        WBLogger.d("==========leave channel====  onUserOffline====");
        RxBus.get().post(new CocosVoiceLeaveChannelEvent(true));
        for(IRtcEngineEventHandler handler : new ArrayList<IRtcEngineEventHandler>(handlers)){
            handler.onUserOffline(uid, reason);
        }
    }

    @Override
    public void onWarning(int warn) {
        // Warnings are only logged and are not forwarded.
        super.onWarning(warn);
        WBLogger.d("==onWarning===" + warn);
    }

    /**
     * 开启/关闭在线耳机监听。
     * @param enabled
     */
    public void enableInEarMonitor(boolean enabled){
        if(engine != null){
            engine.enableInEarMonitoring(enabled);
        }
    }

    /**
     *     获取音效混音的播放进度
     * @return
     */
    public int getMixingPosition(){
        // Returns 0 when there is no engine.
        int position = 0;
        if(engine != null){
            position = engine.getAudioMixingCurrentPosition();
        }
        return position;
    }

    /**
     * 获取音效混音的时长
     * @return
     */
    public int getMixingDuration(){
        int result = 0;
        if(engine != null){
            result = engine.getAudioMixingDuration();
        }
        return result;
    }

    public String getGameTypeId() {
        return gameTypeId;
    }

    public double getEffectsVolume(){
       // Returns 0 when there is no effect manager.
       if(effectManager == null){
           return 0;
       }
       return effectManager.getEffectsVolume();
    }

    public boolean isRoomChanged(String roomId_) {
        // Example: with nothing stored it returns true; with "a" stored, "a" gives false, and "b"
        // or null give true.
        if(Validator.isNotEmpty(roomId)){
            return !TextUtils.equals(roomId_, roomId);
        }
        return true;
    }

    public boolean isJoinedRoom() {
        return joinedRoom;
    }

    public interface LeaveRoomListener{
        void onLeft();
    }

    /**
     * Holds a single listener; a second leaveRoomWithListener call before the callback replaces
     * the first listener, which is then never called.
     */
    private LeaveRoomListener leaveListener;

    /**
     * 离开频道是异步的，leaveChannel调用后，通过onLeaveChannel回调通知当前用户已成功离开。
     * 该方法会携带listener，当onLeft，代表离开了
     * @param roomId
     * @param listener
     */
    public void leaveRoomWithListener(String roomId,LeaveRoomListener listener) {
        // The listener is stored even when there is no engine, and it waits for the next
        // onLeaveChannel.
        this.leaveListener = listener;
        if(engine != null){
            WBLogger.d("leaveRoom : %s",roomId);
            engine.leaveChannel();
        }

    }
}
