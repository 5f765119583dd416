/*
 * Keeps one process-wide record of the current game: a name and single-player flag stored together
 * as a pair, an icon, a config string, a parameter map and a voice-volume flag. Setters store the
 * values and getters read them back. dispatchGameChoice passes the stored parameters to a listener
 * context, so setGameParams must run before it.
 */
package com.zalvotec.sdk.psm.game.manager;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.zalvotec.sdk.psm.voiceroom.listener.VoiceRoomOperationListener;

import java.util.HashMap;

public class PEGameManager {

    public static final int STATE_DEFAULT = 0;
    public static final int STATE_ACTIVE = 1;
    public static final int STATE_ENDED = 2;

    private PEGameManager() {
    }

    /**
     * Created on the first getInstance call, and class initialization guarantees that happens once
     * even with concurrent callers.
     */
    private static class Holder {
        private static final PEGameManager instance = new PEGameManager();
    }

    public static PEGameManager getInstance() {
        return Holder.instance;
    }

    private Pair<String, Boolean> gameInfo;
    private String gameIcon;
    private String gameConfig;

    public String getGameConfig() {
        return gameConfig;
    }

    private HashMap<String, Object> gameParams;

    @Nullable
    public String getGameIcon() {
        return gameIcon;
    }

    /**
     * Gives an empty string, never null, before setGameInfo has run.
     */
    public String getGameName() {
        if (gameInfo == null) {
            return "";
        } else {
            return gameInfo.first;
        }
    }

    /**
     * Only exactly 1 counts; any other value, such as 2, reads as false.
     */
    public boolean isIgnoreVoiceVolume() {
        return ignoreVoiceVolume == 1;
    }

    public boolean isSingle() {
        if (gameInfo != null && gameInfo.second != null) {
            return gameInfo.second.booleanValue();
        }

        return false;
    }

    public void setGameConfig(String config) {
        gameConfig = config;
    }

    private int ignoreVoiceVolume = 0; // 0:不忽略语音音量 1:忽略语音音量

    /**
     * Keeps the caller's map itself, so later changes to it show up in what is dispatched.
     */
    public void setGameParams(HashMap<String, Object> params) {
        gameParams = params;
    }

    public void setIgnoreVoiceVolume(int ignore) {
        ignoreVoiceVolume = ignore;
    }

    public void setGameInfo(String name, String icon, boolean isSingle) {
        this.gameInfo = new Pair<>(name, isSingle);
        this.gameIcon = icon;
    }

    /**
     * 回调选择指令到VoiceRoomOperationListener
     */
    public void dispatchGameChoice(Context context, int heartbeetInterval) {
        if (gameParams != null && context instanceof VoiceRoomOperationListener) {
            ((VoiceRoomOperationListener) context).onGameChoice(gameParams, heartbeetInterval);
        }
    }
}
