/*
 * ARouter provider contract: start an audio-room game from a V2GameConfig, leave the room, and
 * register a close callback.
 */
package com.zalvotec.sdk.psm.game.gamestart.provider;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.zalvotec.sdk.core.protocol.mqtt.bean.V2GameConfig;

public interface IAudioRoomManagerProvider extends IProvider {

    void startAudioRoomGame(V2GameConfig gameConfig,String ext);

    void leaveAudioRoom(String ext);

    void setCloseCallback(IAudioRoomCloseCallback callback,String from);
}
