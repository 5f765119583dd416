package com.zalvotec.sdk.psm.media.voice;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Map;

/**
 * 语音接口
 */
@Deprecated
public interface IVoiceHandler {

    /**
     * AgoraEngine leaves this empty, so extras passed here are ignored and nothing is stored or
     * sent.
     */
    void updateExtras(Map<String, String> userExtras);

    /**
     * 设置是否接收指定uid用户的音频流
     * @param uid
     * @param isMute
     */
    void muteRemoteAudio(int uid, boolean isMute);

    /**
     * 离开频道
     */
    void leaveRoom(String roomId);

    /**
     * 初始化音频引擎
     * @param callingInstance
     * @param channelProfile
     * @param gameTypeId
     */
    void initVoiceEngine(AppCompatActivity callingInstance, int channelProfile, String gameTypeId);

    /**
     * 重置当前音频引擎状态
     */
    void destroy();

    /**
     * 设置是否接收所有音频流
     * @param shouldMute
     */
    void muteAllRemoteAudio(boolean shouldMute);

    /**
     * 设置是否禁止麦克风
     * @param enable
     */
    void enableLocalMic(boolean enable);

    /**
     * 加入房间
     * @param roomId
     */
    void joinRoom(String roomId, int interval);
}
