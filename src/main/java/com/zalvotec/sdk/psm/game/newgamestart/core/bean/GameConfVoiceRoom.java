package com.zalvotec.sdk.psm.game.newgamestart.core.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * 游戏的conf配置信息 包含是否开启语音房等信息
 */
@Keep
public class GameConfVoiceRoom implements Serializable {
    /**
     * The default "2000" is parsed by GameTypeUtil as a non-Cocos game.
     */
    public String gameType = "2000";
    /**
     * Flags are the strings "1" and "0", not booleans. isOpenRoom defaults to not open.
     */
    public static final String IS_OPEN_VOICE_ROOM = "1";
    public static final String IS_NOT_OPEN_VOICE_ROOM = "0";
    /**
     * 是否开启语音房
     */
    public String isOpenRoom = IS_NOT_OPEN_VOICE_ROOM;
    public String roomId;
    public String roomUid;
    public String isVoiceMaster;
    public String roomEntrance;
    public String recommendId;
    /**
     * "1" when the room is entered again from its floating window (the older launcher's route
     * parameter), and the flag set when it is entered from the close-recommend page.
     */
    public String fromFloat;
    public String isFormCloseRecommend;
    public ExtraConfig extraConfig;

    public String ext;

    public static class ExtraConfig implements Serializable {
        public int noShowAudioCloseDialog;

        @Override
        public String toString() {
            // Produces JSON text, e.g. {"noShowAudioCloseDialog":1}.
            return "{" +
                    "\"noShowAudioCloseDialog\":" + noShowAudioCloseDialog +
                    '}';
        }
    }


}
