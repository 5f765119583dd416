/*
 * Hands out the GameLauncherApiService built by the shared WBHttp client's getLazyService.
 */
package com.zalvotec.sdk.psm.game.newgamestart.core.api;

import com.zalvotec.sdk.http.WBHttp;

public class GameLauncherApiServiceProvider {
    public static GameLauncherApiService getApiService() {
        return WBHttp.getInstance().getLazyService(GameLauncherApiService.class);
    }
}
