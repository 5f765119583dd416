/*
 * Callback contract for opening a launch URI string within a given context.
 */
package com.zalvotec.sdk.router.listener

import android.content.Context
import org.json.JSONException

/**
 *@描述: Game Launcher Listener
 */
interface GameLauncherListener {

    @Throws(JSONException::class)
    fun openUri(context: Context, uriStr: String)
}
