/*
 * Saves the "ext" entry of the params map for the game, then always proceeds.
 */
package com.zalvotec.sdk.psm.game.newgamestart.core.task;

import com.zalvotec.sdk.psm.game.newgamestart.core.util.GameLauncherUtilKt;

import java.util.Map;

public class HandleExtTask extends AbstractGameStartTask {
    @Override
    public void execute(Map<String, Object> params) {
        super.execute(params);
        Object o = params.get("ext");
        // A null value is saved too; a value of any other non-string type is not saved.
        if (o == null || o instanceof String) {
            String ext = (String) o;
            GameLauncherUtilKt.saveGameExt(ext);
        }
        proceed(params);
    }
}
