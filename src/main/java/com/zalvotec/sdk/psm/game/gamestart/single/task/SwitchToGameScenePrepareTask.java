/*
 * Prepares the shared params for entering the game scene and proceeds synchronously. When a
 * V2GameConfig is present and an enter source was given, it sets that source on the config. It
 * then saves the MQTT flags as enabled and not closed.
 */
package com.zalvotec.sdk.psm.game.gamestart.single.task;

import android.text.TextUtils;

import com.zalvotec.sdk.core.protocol.mqtt.bean.V2GameConfig;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;

import java.util.Map;

public class SwitchToGameScenePrepareTask extends AbstractGameStartTask {
    private String enterSource;

    public SwitchToGameScenePrepareTask(String enterSource) {
        this.enterSource = enterSource;
    }

    public SwitchToGameScenePrepareTask() {
    }

    @Override
    public void start(Map<String, Object> params) {
        super.start(params);
        if (params.get("V2GameConfig") != null && !TextUtils.isEmpty(enterSource)) {
            ((V2GameConfig) params.get("V2GameConfig")).setEnterSource(enterSource);
        }

        UserInfoSPManager.getInstance().setGameMqttEnabled(true);
        UserInfoSPManager.getInstance().setGameMqttClosed(false);

        proceed(params);
    }
}
