/*
 * Static helpers that turn a launch outcome into one call on an ITaskCallback. A failure goes to
 * onFail with a WBGameLaunchFailInfo, a rejection goes to onReject with a WBGameLaunchRejectInfo,
 * and a user error goes to onUserError with a WBGameStartUserError. Each helper does nothing when
 * the callback is null.
 */
package com.zalvotec.sdk.psm.game.newgamestart.core.util.status;

import com.zalvotec.sdk.psm.game.newgamestart.core.listener.ITaskCallback;
import com.zalvotec.sdk.psm.game.newgamestart.core.listener.WBGameLauncherTaskStep;

public class WBGameLauncherCallbackHandler {

    /**
     * 通知用户失败
     *
     * @param callback
     * @param link
     */
    public static void notifyLaunchFail(ITaskCallback callback, WBGameLauncherTaskStep link, String toast, String msg) {
        if (callback == null) return;
        callback.onFail(link, new WBGameLaunchFailInfo(toast, msg));
    }

    /**
     * 通知用户拒绝接入
     *
     * @param callback
     * @param taskStep
     * @param toast
     */
    public static void notifyLaunchReject(ITaskCallback callback, WBGameLauncherTaskStep taskStep, int code, String toast, String extJsonBody, String logMsg) {
        if (callback == null) return;
        // The step is passed both as the first argument and inside the info object, so the
        // listener can read it from either one.
        callback.onReject(taskStep, new WBGameLaunchRejectInfo(taskStep, code, toast, extJsonBody, logMsg));
    }

    public static void notifyUserError(ITaskCallback callback, int code, String msg) {

        if (callback == null) return;
        callback.onUserError(new WBGameStartUserError(code, msg));


    }

}
