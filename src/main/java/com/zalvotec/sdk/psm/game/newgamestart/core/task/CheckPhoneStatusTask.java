/*
 * Stops the launch with user error 4 and a localized tip while GameLauncherUtilKt.isCommunicating
 * reports true, and otherwise passes the params on unchanged. Because onStepStart is not
 * overridden, proceed reports no step for this task.
 */
package com.zalvotec.sdk.psm.game.newgamestart.core.task;

import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.psm.game.newgamestart.core.util.GameLauncherUtilKt;
import com.zalvotec.sdk.psm.game.newgamestart.core.util.status.WBGameLauncherCallbackHandler;

import java.util.Map;

public class CheckPhoneStatusTask extends AbstractGameStartTask {

    @Override
    public void execute(Map<String, Object> params) {
        super.execute(params);
        if (GameLauncherUtilKt.isCommunicating()) {
            WBGameLauncherCallbackHandler.notifyUserError(callback , 4 , WBContext.getAppContext().getString(R.string.str_phone_interceptor_tip_1));
        }
        else {
            proceed(params);
        }
    }
}
