/*
 * First link of the launch chain: reports STEP_START to the callback when one is set, then passes
 * the params straight on.
 */
package com.zalvotec.sdk.psm.game.newgamestart.core.task;

import com.zalvotec.sdk.psm.game.newgamestart.core.listener.WBGameLauncherTaskStep;

import java.util.Map;

public class BeginTask extends AbstractGameStartTask{
    @Override
    public void execute(Map<String, Object> params) {
        super.execute(params);
        if (null != callback)
            callback.onStepStart(WBGameLauncherTaskStep.STEP_START);
        proceed(params);
    }
}
