/*
 * Receives the outcome of an ObtainGameConf fetch; on success the config is null on the MQTT path.
 */
package com.zalvotec.who.joingame;

import com.zalvotec.sdk.core.protocol.mqtt.bean.V2GameConfig;

public interface ObtainGameConfCallback {

    void onException(Throwable throwable);

    void onFail(String msg, V2GameConfig v2GameConfig);

    void onSuccess(String msg, V2GameConfig v2GameConfig);
}
