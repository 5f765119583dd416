/*
 * Declares the ARouter provider contract for opening a game room, lobby or other game screen from
 * one route URI string.
 */
package com.zalvotec.sdk.psm.game.newgamestart.core.entrance

import android.content.Context

import com.alibaba.android.arouter.facade.template.IProvider

import org.json.JSONException

interface JoinGameCenterService : IProvider {

    /**
     * 统一跳转接口
     *
     * @param context 上下文
     * @param uriStr 跳转的uri路由
     */
    @Throws(JSONException::class)
    fun launch(context: Context, uriStr: String)
}
