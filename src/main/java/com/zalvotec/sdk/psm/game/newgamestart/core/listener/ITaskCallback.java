/*
 * Contract a launch task reports to: onStepStart and onConfigReceived signal progress, and the
 * other five report how the launch ended. WBGameLauncherTaskCommonCallback implements it by
 * forwarding progress to step listeners and outcomes to result and step listeners.
 */
package com.zalvotec.sdk.psm.game.newgamestart.core.listener;

import androidx.annotation.Nullable;

import com.zalvotec.sdk.core.protocol.mqtt.bean.V2GameConfig;
import com.zalvotec.sdk.psm.game.newgamestart.core.bean.JoinRoomConfig;
import com.zalvotec.sdk.psm.game.newgamestart.core.util.status.WBGameLaunchFailInfo;
import com.zalvotec.sdk.psm.game.newgamestart.core.util.status.WBGameLaunchRejectInfo;
import com.zalvotec.sdk.psm.game.newgamestart.core.util.status.WBGameStartUserError;

/**
 * Events raised by launch tasks. joinRoomConfig may be null.
 */
public interface ITaskCallback {
    void onStepStart(WBGameLauncherTaskStep step);
    void onConfigReceived(V2GameConfig v2GameConfig, @Nullable JoinRoomConfig joinRoomConfig);
    /**
     * These outcome events correspond to WBGameLauncherResultListener, where onFail and onReject
     * arrive as onLaunchFailed and onLaunchRejected.
     */
    void onFail(WBGameLauncherTaskStep step, WBGameLaunchFailInfo failInfo);
    void onReject(WBGameLauncherTaskStep step, WBGameLaunchRejectInfo mqttError);
    void onCancelled();
    void onException(Throwable throwable);
    void onUserError(WBGameStartUserError error);
}
