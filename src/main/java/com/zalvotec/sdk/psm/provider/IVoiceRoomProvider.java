package com.zalvotec.sdk.psm.provider;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.zalvotec.sdk.core.protocol.mqtt.bean.V2GameConfig;
import com.zalvotec.sdk.psm.game.newgamestart.core.bean.GameConfVoiceRoom;
import com.zalvotec.sdk.psm.game.newgamestart.provider.IAudioRoomCloseCallback;

/**
 * Voice room service resolved through ARouter. Room-scoped calls take a roomId; getVoiceRoomId,
 * isVoiceRoomOpen, isVoiceRoomMuted and closeVoiceRoom act on the current room without one.
 */
public interface IVoiceRoomProvider extends IProvider {

    boolean checkVoiceRoomPermission(Context context);

    void exitVoiceRoom(IAudioRoomCloseCallback callback, String roomId);

    int getVoiceRoomMode();

    boolean isVoiceRoomOpen();

    boolean isVoiceRoomMuted();

    void openVoiceRoomPage(Context context, String roomId);

    String getVoiceRoomId();

    void startVoiceRoomGame(V2GameConfig gameConf, final String gameType);

    void updateVoiceRoomInfo(String roomInfo, String updateRoomConfig);

    void leaveVoiceRoom(String roomId);

    boolean isInVoiceRoom(String roomId);

    /**
     * True while the user with this uid holds a mic seat in the current voice room.
     */
    boolean isOnMic(String uid);

    /**
     * True while the user is in a voice room (listening or on mic).
     */
    boolean isInRoom();

    /**
     * True while the voice room's audio is playing, e.g. from the minimized room.
     */
    boolean isRoomAudioActive();

    void onVoiceRoomKicked(String roomId);

    void showVoiceRoomGameConf(Activity activity, GameConfVoiceRoom gameConfCreateVoiceRoom);

    void joinVoiceRoom(Context context, String roomId);

    void closeVoiceRoom();

    /**
     * Same as closeVoiceRoom but takes a callback and the roomId.
     */
    void closeVoiceRoomWithCallback(IAudioRoomCloseCallback callback, String roomId);
}
