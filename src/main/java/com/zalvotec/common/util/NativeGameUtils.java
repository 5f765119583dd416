package com.zalvotec.common.util;

import com.zalvotec.sdk.psm.game.GameTypeUtil;

/**
 * Tells game types apart by their code: 100–999 native games, 2000 the live (audio) room; both
 * are played over MQTT, while codes of 1000 and more (except 2000) are Cocos games.
 */
public class NativeGameUtils {

    public static boolean isNativeGame(String gameTypeId) {
        return GameTypeUtil.isNativeGameType(gameTypeId);
    }

    public static boolean isAudioRoomGame(String gameTypeId) {
        return GameTypeUtil.isLiveRoomType(gameTypeId);
    }

    public static boolean isMqttGame(String gameTypeId) {
        return GameTypeUtil.isNativeOrLiveRoom(gameTypeId);
    }
}
