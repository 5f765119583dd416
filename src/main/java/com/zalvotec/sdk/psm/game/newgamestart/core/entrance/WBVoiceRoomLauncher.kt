/*
 * Builds a voice-room route from a GameConfVoiceRoom and navigates to it through WBRouter.
 * startVoiceRoom first fills in a default game type. It stops when neither a room id nor a
 * recommend id is given, or when the network is down. Otherwise it appends every non-null field as
 * a query parameter.
 */
package com.zalvotec.sdk.psm.game.newgamestart.core.entrance

import android.content.Context
import android.text.TextUtils

import com.zalvotec.business.base.R
import com.zalvotec.sdk.psm.common.util.NetworkUtils
import com.zalvotec.sdk.psm.common.util.ToastManager
import com.zalvotec.sdk.psm.game.newgamestart.core.bean.GameConfVoiceRoom
import com.zalvotec.sdk.psm.game.newgamestart.core.util.logDebug
import com.zalvotec.sdk.router.WBRouter
import com.zalvotec.sdk.router.util.URIProtocol

/**
 * 语音房跳转的管理器
 */
object WBVoiceRoomLauncher {

    @JvmStatic
    fun startVoiceRoom(context: Context, config: GameConfVoiceRoom?) {
        if (config == null) {
            return
        }
        if (TextUtils.isEmpty(config.gameType)) {
            // This writes back into the caller's config object, so the default of 2000 stays on it
            // after the call.
            config.gameType = "2000"
        }
        val roomId = config.roomId
        val recommendId = config.recommendId

        // 房间ID和推荐ID都为空时不跳转
        if (TextUtils.isEmpty(roomId) && TextUtils.isEmpty(recommendId)) {
            return
        }
        // The network check comes after the id check, so a config without ids returns silently
        // instead of showing the network toast.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastManager.showToast(context.getString(R.string.network_error))
            return
        }

        val stringBuilder = StringBuilder(URIProtocol.VOICE_ROOM)
        val gameType = config.gameType
        // After the default above, gameType is expected to be set, so this parameter opens the
        // query with '?' and every later one uses '&'.
        if (gameType != null) {
            stringBuilder.append("?gameType=").append(gameType)
        }

        val roomUid = config.roomUid
        if (roomUid != null) {
            stringBuilder.append("&roomUid=").append(roomUid)
        }

        // These null checks let an empty roomId through as roomId= when a recommendId is present.
        // For example, roomId null, recommendId r1 and no gameType give
        // VOICE_ROOM?gameType=2000&recommendId=r1.
        if (roomId != null) {
            // 走房间ID进入房间
            stringBuilder.append("&roomId=").append(roomId)
        }

        if (recommendId != null) {
            // 走推荐ID进入房间
            stringBuilder.append("&recommendId=").append(recommendId)
        }

        val ext = config.ext
        if (ext != null) {
            stringBuilder.append("&ext=").append(ext)
        }

        val isVoiceMaster = config.isVoiceMaster
        if(isVoiceMaster!= null) {
            stringBuilder.append("&isVoiceMaster=").append(isVoiceMaster)
        }

        val roomEntrance = config.roomEntrance
        if(roomEntrance!= null) {
            stringBuilder.append("&roomEntrance=").append(roomEntrance)
        }

        // Every value, including the toString of extraConfig, is appended as it is, without
        // Uri.encode.
        val extraConfig = config.extraConfig
        if(extraConfig!= null) {
            stringBuilder.append("&extraConfig=").append(extraConfig.toString())
        }

        val isOpenRoom = config.isOpenRoom
        if(isOpenRoom!= null) {
            stringBuilder.append("&isOpenRoom=").append(isOpenRoom)
        }

        logDebug("WBVoiceRoomLauncher#startVoiceRoom方法, 路由： $stringBuilder")

        WBRouter.navigate(context, stringBuilder.toString())
    }
}
