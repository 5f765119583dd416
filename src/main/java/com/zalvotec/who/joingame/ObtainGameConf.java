/*
 * Strategy that fetches a game configuration from a parameter map and reports the result through a
 * callback.
 */
package com.zalvotec.who.joingame;

import java.util.Map;

public interface ObtainGameConf {

    void getGameConf(Map<String, String> map,ObtainGameConfCallback callback);
}
