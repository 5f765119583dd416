/*
 * Final launch step: reports entering the room from the V2GameConfig parameter, skipping game type
 * id "2000", then signals STEP_COMPLETE and onCancelled to the callback and reports the elapsed
 * time.
 */
package com.zalvotec.sdk.psm.game.newgamestart.core.task;

import android.text.TextUtils;

import com.zalvotec.sdk.core.protocol.mqtt.bean.V2GameConfig;
import com.zalvotec.sdk.psm.game.newgamestart.core.listener.WBGameLauncherTaskStep;
import com.zalvotec.sdk.psm.game.newgamestart.core.util.GameLauncherUtilKt;
import com.zalvotec.sdk.psm.game.newgamestart.core.util.sensor.GameStartBuryPoint;

import java.util.Map;

public class CompleteTask extends AbstractGameStartTask {
    @Override
    public void execute(Map<String, Object> params) {
        super.execute(params);

        // Any exception while reading the config, such as a null game conf, is only printed, so
        // completion is still signalled below.
        try {
            V2GameConfig v2GameConf = (V2GameConfig) params.get("V2GameConfig");
            if (v2GameConf != null) {
                if (!TextUtils.equals(v2GameConf.getGameConf().getGameTypeId(), "2000")) {
                    GameStartBuryPoint.reportEnterRoomWithDefaultContext(v2GameConf);
                }

                GameLauncherUtilKt.logRemote("进房流程complete： v2GameConf: " + v2GameConf);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Without a callback the step still ends by reporting the elapsed time.
        if (callback != null) {
            callback.onStepStart(WBGameLauncherTaskStep.STEP_COMPLETE);
            callback.onCancelled();
        }

        reportElapsed();
    }
}
