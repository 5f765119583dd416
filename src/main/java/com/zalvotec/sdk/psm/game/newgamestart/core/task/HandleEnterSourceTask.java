/*
 * Writes the constructor's enter source into the launch config, clears the game start flag and
 * always passes control on.
 */
package com.zalvotec.sdk.psm.game.newgamestart.core.task;

import android.text.TextUtils;

import com.zalvotec.sdk.core.protocol.mqtt.bean.V2GameConfig;
import com.zalvotec.sdk.psm.game.newgamestart.core.util.GameLauncherUtilKt;

import java.util.Map;

public class HandleEnterSourceTask extends AbstractGameStartTask {

    private final String enterSource;

    public HandleEnterSourceTask(String enterSource) {
        this.enterSource = enterSource;
    }

    @Override
    public void execute(Map<String, Object> params) {
        super.execute(params);
        final Object obj = params.get("V2GameConfig");
        // Skipped when the config is missing or the source is null or empty, which leaves any
        // existing value in place.
        if (obj != null && !TextUtils.isEmpty(enterSource)) {
            ((V2GameConfig) obj).setEnterSource(enterSource);
        }
        GameLauncherUtilKt.clearGameStartFlag();
        proceed(params);
    }
}
