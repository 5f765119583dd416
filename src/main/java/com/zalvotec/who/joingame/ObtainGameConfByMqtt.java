/*
 * Reports success at once with the message "mqtt join" and a null config, so callers must handle a
 * null config.
 */
package com.zalvotec.who.joingame;

import java.util.Map;

public class ObtainGameConfByMqtt implements ObtainGameConf {

    @Override
    public void getGameConf(Map<String, String> map, ObtainGameConfCallback callback) {
        callback.onSuccess("mqtt join",null);
    }
}
