/*
 * Blocks the launch with user error 5 and a localized message while the user is in a chat match
 * team, and otherwise continues the chain with the same params; it reports no step of its own.
 */
package com.zalvotec.sdk.psm.game.newgamestart.core.task;

import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.psm.game.newgamestart.core.util.GameLauncherUtilKt;
import com.zalvotec.sdk.psm.game.newgamestart.core.util.status.WBGameLauncherCallbackHandler;

import java.util.Map;

public class CheckTeamStatusTask extends AbstractGameStartTask {

    @Override
    public void execute(Map<String, Object> params) {
        super.execute(params);
        if (GameLauncherUtilKt.isInChatMatchTeam()) {
            WBGameLauncherCallbackHandler.notifyUserError(callback, 5, WBContext.getAppContext().getString(R.string.str_is_inteam));
            return;
        }
        proceed(params);
    }
}
