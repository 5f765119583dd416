/*
 * Asks AntiAddictionManager whether the launch may go on, and depending on the answer either stops
 * the chain with a user error or hands the params to the next task.
 */
package com.zalvotec.sdk.psm.game.newgamestart.core.task;

import android.text.TextUtils;

import com.zalvotec.sdk.psm.game.antiaddiction.AntiAddictionManager;
import com.zalvotec.sdk.psm.game.antiaddiction.AntiAddictionResultCallback;
import com.zalvotec.sdk.psm.game.newgamestart.core.listener.WBGameLauncherTaskStep;
import com.zalvotec.sdk.psm.game.newgamestart.core.util.status.WBGameLauncherCallbackHandler;

import java.util.Map;

import rx.subscriptions.CompositeSubscription;

/**
 * execute checks the launch's roomId, gameType and ext with the server. STEP_CHECK_ANTI_ADDICTION
 * is reported from onStepStart, which proceed calls.
 */
public class CheckAntiAddictionTask extends AbstractGameStartTask {

    public CheckAntiAddictionTask(CompositeSubscription subscription) {
        super(subscription);
    }

    private void checkAntiAddiction(CompositeSubscription subscription, String roomId, String gameType, String ext) {
        // A blank roomId and the literal text "null" are both sent as an empty string, and a blank
        // ext is sent as empty too.
        if (TextUtils.isEmpty(roomId) || TextUtils.equals("null", roomId))
            roomId = "";
        if (TextUtils.isEmpty(ext))
            ext = "";
        AntiAddictionManager.getInstance().requestAntiAddiction(
                subscription,
                roomId,
                gameType,
                ext,
                new AntiAddictionResultCallback() {
            @Override
            public void blockProcess() {
                // Stops the chain here: proceed is not called, so no later task runs.
                WBGameLauncherCallbackHandler.notifyUserError(callback, 3, "");
            }

            @Override
            public void continueProcess() {
                proceed(params);
            }

            // A failed check does not block the launch; it continues exactly as on
            // continueProcess.
            @Override
            public void failure() {
                proceed(params);
            }
        });
    }

    @Override
    public void execute(Map<String, Object> params) {
        super.execute(params);
        // The params map must be non-null, and these three values, when present, must be Strings
        // or the casts throw.
        checkAntiAddiction(subscriptions, (String) params.get("roomId"), (String) params.get("gameType"), (String) params.get("ext"));
    }

    @Override
    protected void onStepStart() {
        if (null != callback)
            callback.onStepStart(WBGameLauncherTaskStep.STEP_CHECK_ANTI_ADDICTION);
    }
}
