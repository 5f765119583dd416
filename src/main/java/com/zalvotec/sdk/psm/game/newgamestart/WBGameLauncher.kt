/*
 * Process-wide singleton that, on creation, registers a GameLauncherListener with CoreRouterImpl
 * so opened URIs go to a JoinGameCenterService. That service is looked up through ARouter at
 * "/gamelauncher/joingame" on the first openUri and then reused.
 */
package com.zalvotec.sdk.psm.game.newgamestart

import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import com.zalvotec.sdk.psm.game.newgamestart.core.entrance.JoinGameCenterService
import com.zalvotec.sdk.psm.game.newgamestart.core.util.logDebug
import com.zalvotec.sdk.router.CoreRouterImpl
import com.zalvotec.sdk.router.listener.GameLauncherListener

class WBGameLauncher private constructor() {

    private var joinGameService: JoinGameCenterService? = null

    companion object {

        @Volatile
        private var instance: WBGameLauncher? = null

        fun getInstance(): WBGameLauncher {
            // Double-checked locking on the volatile field means only one instance is built, so
            // the listener is registered once.
            return instance ?: synchronized(this) {
                instance ?: WBGameLauncher()
                        .also { instance = it }
            }
        }
    }

    init {
        logDebug("WBGameLauncher init....")
        CoreRouterImpl.getInstance().setGameLauncherListener(object : GameLauncherListener {
            override fun openUri(context: Context, uriStr: String) {
                // If the lookup yields null, it is tried again on the next call, and this launch
                // is skipped.
                if (joinGameService == null) {
                    joinGameService = ARouter.getInstance()
                            .build("/gamelauncher/joingame")
                            .navigation() as JoinGameCenterService?
                }
                joinGameService?.launch(context, uriStr)
            }
        })
    }
}
