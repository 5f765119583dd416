/*
 * Receives the five terminal outcomes of a launch. WBGameLauncherTaskCommonCallback calls them on
 * each listener registered with WBGameLauncherResultObservable, and WBGameStartBaseFragment
 * implements them to record statistics and dismiss itself.
 */
package com.zalvotec.sdk.psm.game.newgamestart.core.listener;

import com.zalvotec.sdk.psm.game.newgamestart.core.util.status.WBGameLaunchFailInfo;
import com.zalvotec.sdk.psm.game.newgamestart.core.util.status.WBGameLaunchRejectInfo;
import com.zalvotec.sdk.psm.game.newgamestart.core.util.status.WBGameStartUserError;

/**
 * 游戏全流程监听器，主要用于进房流程
 */

public interface WBGameLauncherResultListener {

    void onLaunchFailed(WBGameLauncherTaskStep step, WBGameLaunchFailInfo failInfo);

    void onException(Throwable throwable);

    void onUserError(WBGameStartUserError error);

    void onLaunchRejected(WBGameLauncherTaskStep step, WBGameLaunchRejectInfo mqttError);

    void onCancelled();
}
