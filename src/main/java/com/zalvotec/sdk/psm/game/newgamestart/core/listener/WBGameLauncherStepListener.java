/*
 * Adds per-step progress and server config delivery to the outcome listener; listeners registered
 * with WBGameLauncherStepObservable get outcomes after the result listeners.
 */
package com.zalvotec.sdk.psm.game.newgamestart.core.listener;

import androidx.annotation.Nullable;

import com.zalvotec.sdk.core.protocol.mqtt.bean.V2GameConfig;
import com.zalvotec.sdk.psm.game.newgamestart.core.bean.JoinRoomConfig;

/**
 * 游戏分步骤监听器，主要监听每一步，以及拿到服务器config
 */
public interface WBGameLauncherStepListener extends WBGameLauncherResultListener {

    void onStepStart(WBGameLauncherTaskStep step);

    void onConfigReceived(V2GameConfig config, @Nullable JoinRoomConfig roomConfig);
}
