package com.zalvotec.sdk.psm.voice.wbrtc;

import android.text.TextUtils;

import com.zalvotec.sdk.psm.common.util.Validator;

/**
 * 语音通话引擎
 * 使用流程
 * <p>
 * setChannelProfile(channelProfile)//设置CHANNEL_PROFILE
 * .setEventHandlerAdapter(WBLiveEventHandlerAdapter)//传入事件适配器
 * .init()//初始化数据
 * addEventHandler(WBRtcEventHandler)//添加回调，管理SDK事件处理的监听
 */
public abstract class AbstractWBRtcEngine {

    /**
     * mute follows the last local mic state. joinedRoom gates enableLocalMic in the Agora engine
     * and is set only after a join succeeds.
     */
    protected boolean mute = false;
    protected boolean joinedRoom = false;
    /**
     * The current channel id. Null or empty means no room, which isRoomChanged reports as a
     * change.
     */
    protected String roomId;

    /**
     * 移除钩子
     */
    public void removeEventHandler(WBRtcEventHandler rtcEventHandler) {
        // Handler methods do nothing until the event adapter is assigned.
        if (eventHandlerAdapter != null) {
            eventHandlerAdapter.removeHandler(rtcEventHandler);
        }
    }

    protected void setJoinedRoom(boolean joinRoom) {
        joinedRoom = joinRoom;
    }

    /**
     * 设置监听器
     */
    public void setLeaveRoomListener(AbstractLeaveRoomListener leaveRoomListener) {
        if (eventHandlerAdapter != null) {
            eventHandlerAdapter.setLeaveRoomListener(leaveRoomListener);
        }
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    /**
     * Count of failed voice-token fetches. The Agora engine stops retrying when it reaches 5.
     */
    protected void setVoiceErrCount(int voiceErrCount) {
        this.voiceErrCount = voiceErrCount;
    }

    //获取语音token失败的次数
    protected int voiceErrCount = 0;
    //音量的监听器的时间间隔
    protected int volumeInterval = 300;
    /**
     * 事件适配器，需要在init()之前设置
     */
    protected WBLiveEventHandlerAdapter eventHandlerAdapter;

    /**
     * 添加钩子
     */
    public void addEventHandler(WBRtcEventHandler rtcEventHandler) {
        if (eventHandlerAdapter != null) {
            eventHandlerAdapter.addHandler(rtcEventHandler);
        }
    }

    /**
     * 清除钩子
     */
    public void clearEventHandlers() {
        // Only the leave-room listener is cleared; handlers added through addEventHandler stay
        // registered.
        if (eventHandlerAdapter != null) {
            eventHandlerAdapter.clearLeaveRoomListener();
        }
    }

    protected int getVoiceErrCount() {
        return voiceErrCount;
    }

    protected WBLiveEventHandlerAdapter getEventHandlerAdapter() {
        return eventHandlerAdapter;
    }

    protected boolean isJoinedRoom() {
        return joinedRoom;
    }

    /**
     * 设置CHANNEL_PROFILE
     */
    public abstract AbstractWBRtcEngine setChannelProfile(int channelProfile);

    /**
     * 设置音频属性和应用场景
     * @param profile
     * @param scenario
     */
    public abstract void setAudioProfile(int profile, int scenario);

    /**
     * 初始化WBRtcEngine，必须在事件适配器设置之后
     */
    public abstract void init();

    /**
     * 销毁实例
     */
    public abstract void release();

    public abstract void disableAudio();

    public boolean isMute() {
        return mute;
    }

    /**
     * 设置事件适配器，从中取得SDK的事件处理实现
     *
     * @param eventHandler
     * @return
     */
    protected abstract AbstractWBRtcEngine setEventHandlerAdapter(WBLiveEventHandlerAdapter eventHandler);

    /**
     * 启用音频模块
     */
    public abstract void enableAudio();

    /**
     * 允许本地用户发送语音
     *
     * @param enable
     */
    public abstract void enableLocalMic(boolean enable);

    /**
     *
     * @param enable
     * @param justRecordingSignalVolumeZero 为true时不静音本地音频流，只把录音音量调为0
     */
    public abstract void enableLocalMic(boolean enable,boolean justRecordingSignalVolumeZero);

    /**
     * 当前伴奏的播放位置
     *
     * @return
     */
    public abstract int getAudioMixingCurrentPosition();

    /**
     * 当前伴奏文件时间长度
     *
     * @return
     */
    public abstract int getAudioMixingDuration();

    /**
     * 调节伴奏音量
     *
     * @param volume
     */

    public abstract void adjustAudioMixingVolume(int volume);

    /**
     * 调整指定音效的音量
     *
     * @param soundId
     * @param volume
     */
    public abstract void setVolumeOfEffect(int soundId, double volume);

    /**
     * 播放伴奏
     *
     * @param path
     * @param value
     */
    public abstract void startAudioMixing(String path, boolean value);

    /**
     * 退出频道
     *
     * @param roomId
     */
    public abstract void leaveRoom(String roomId);

    /**
     * 加入频道，并设置音量回调的时间间隔
     *
     * @param roomId
     * @param interval
     */
    public abstract void joinRoom(String roomId, int interval);

    /**
     * 加入频道
     *
     * @param roomId
     */
    public abstract void joinRoom(String roomId);

    /**
     * 设置播放位置
     *
     * @param position
     */
    public abstract void setAudioMixingPosition(int position);

    /**
     * 恢复播放伴奏
     */
    public abstract void resumeAudioMixing();

    /**
     * 停止伴奏
     */
    public abstract void stopAudioMixing();

    /**
     * 暂停伴奏
     */
    public abstract void pauseAudioMixing();

    /**
     * 调节录音音量
     *
     * @param value
     */
    public abstract void adjustRecordingSignalVolume(int value);

    /**
     * 停止录制
     */
    public abstract int stopRecord();

    /**
     * 设置用户角色
     *
     * @param value (角色类型 [1:广播类型 2:观众类型])
     */

    public abstract void setClientRole(int value);


    /**
     * 播放音效
     *
     * @param soundId  音效ID
     * @param filePath 被播放的本地文件或者在线URL
     */
    public abstract void playAudioEffect(int soundId, String filePath);

    /**
     * 循环播放房间背景音乐音效
     *
     * @param soundId  音效ID
     * @param filePath 被播放的本地文件或者在线URL
     */
    public abstract void playAudioRoomBGMEffect(int soundId, String filePath);


    /**
     * 停止播放音效
     * soundId
     */
    public abstract void stopEffect(int soundId);


    /**
     * 录音
     *
     * @param path  path (保存路径)
     * @param quality (录制音频文件质量等级)
     */
    public abstract void startAudioRecording(String path, int quality);


    /**
     * 设置是否启用扬声器
     *
     * @param enabled enabled (用于设置是否启用扬声器)
     */
    public abstract void setEnableSpeakerphone(boolean enabled);

    /**
     * 使用当前的房间号和音量回调间隔重新加入频道
     */
    public abstract void rejoinRoom();

    /**
     * 当前没有房间号，或新房间号与当前不同时，返回true
     *
     * @param roomIdNew
     * @return
     */
    public boolean isRoomChanged(String roomIdNew) {
        // With no current room, every id counts as changed, null included.
        if (!Validator.isNotEmpty(roomId)) {
            return true;
        }

        // TextUtils.equals treats two nulls as equal, so a null new id differs from any room id
        // that is set.
        return !TextUtils.equals(roomIdNew, roomId);
    }

    /**
     * 停止或恢复接收所有远端音频流
     *
     * @param bool
     */
    /** Stops every playing sound effect. Engines without effects do nothing. */
    public void stopAllEffects() {
    }

    public abstract void muteAllRemoteStream(boolean bool);

    /**
     * 取消或恢复订阅指定的远程音频流
     *
     * @param uid
     * @param bool
     */
    public abstract void muteRemoteStream(int uid, boolean bool);

}
