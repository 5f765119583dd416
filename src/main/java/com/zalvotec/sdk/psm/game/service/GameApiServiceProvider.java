/*
 * Gets the GameApiService implementation from the shared WBHttp instance's getLazyService on every
 * call.
 */
package com.zalvotec.sdk.psm.game.service;

import com.zalvotec.sdk.http.WBHttp;

public class GameApiServiceProvider {
    public static GameApiService getGameApiService() {
        return WBHttp.getInstance().getLazyService(GameApiService.class);
    }
}
