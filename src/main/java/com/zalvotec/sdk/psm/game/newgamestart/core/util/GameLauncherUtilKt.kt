/*
 * Top-level helpers that read stored user and runtime values from shared singletons, classify
 * numeric game-type strings, and leave voice channels and rooms. The getters read their singletons
 * on each access, so every call returns the current stored value and nothing is cached here.
 * Logging helpers all share the TAG below.
 */
@file:JvmName("GameLauncherUtilKt")

package com.zalvotec.sdk.psm.game.newgamestart.core.util

import com.alibaba.android.arouter.launcher.ARouter
import com.hwangjr.rxbus.RxBus
import com.zalvotec.sdk.core.protocol.config.Config
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager
import com.zalvotec.sdk.log.Policy
import com.zalvotec.sdk.log.WBLogger
import com.zalvotec.sdk.psm.common.manager.AppRuntimeManager
import com.zalvotec.sdk.psm.game.team.chatmatch.ChatMatchTeamServiceProxy
import com.zalvotec.sdk.psm.media.voice.event.CocosVoiceEvent
import com.zalvotec.sdk.psm.media.voice.event.CocosVoiceLeaveChannelEvent
import com.zalvotec.sdk.psm.netphone.manager.CommunicationStatusManager
import com.zalvotec.sdk.psm.provider.IVoiceRoomProvider
import com.zalvotec.sdk.psm.voiceroom.manager.StatusManager
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale

const val TAG = "WBGameStart"

/**
 * Posts two events on the RxBus, in this order, for whoever subscribes to them.
 */
fun postCocosVoiceLeave() {
    RxBus.get().post(CocosVoiceEvent(null, false, true, false))
    RxBus.get().post(CocosVoiceLeaveChannelEvent(false))
}

/**
 * Looks up the provider registered at this ARouter path and casts it to IVoiceRoomProvider before
 * closing the room.
 */
fun quitVoiceRoom() {
    (ARouter.getInstance().build("/voiceRoom/provider").navigation() as IVoiceRoomProvider).closeVoiceRoom()
}

/**
 * The Long is taken as epoch milliseconds and formatted with default date and time styles in the
 * Chinese locale.
 */
fun formatDateTime(time: Long): String {
    return SimpleDateFormat.getDateTimeInstance(
        DateFormat.DEFAULT, DateFormat.DEFAULT, Locale.CHINA
    ).format(time)
}

val userId: String?
    get() = UserInfoSPManager.getInstance().cocosGameExt

val userSign: String?
    get() = UserInfoSPManager.getInstance().audioRoomId

val userToken: String?
    get() = UserInfoSPManager.getInstance().audioRoomUid

val configValue: String?
    get() = Config.getMqttCertName()

val userAvatar: String?
    get() = UserInfoSPManager.getInstance().roomEntrance

val appId: String?
    get() = AppRuntimeManager.getDeviceId()

val userPhone: String?
    get() = UserInfoSPManager.getInstance().userId

/**
 * Null maps to -1 and returns false, while a non-numeric string makes toInt throw
 * NumberFormatException; only "2000" returns true.
 */
fun isFixedGameType(gameType: String?): Boolean {
    return (gameType?.toInt() ?: -1) == 2000
}

val isInVoiceRoom: Boolean
    get() = StatusManager.getInstance().isInActiveRoom

val isLoginFlagSet: Boolean
    get() = UserInfoSPManager.getInstance().isBroadcaster

val isVoiceRoomActive: Boolean
    get() = StatusManager.getInstance().isInQueue

val isInChatMatchTeam: Boolean
    get() = ChatMatchTeamServiceProxy.getInstance().isInTeam

/**
 * The range is inclusive, so "100" and "999" return true and "1000" returns false; input that is
 * not a number throws as in isFixedGameType.
 */
fun isCustomGameType(gameType: String?): Boolean {
    val typeNumber = gameType?.toInt() ?: -1
    return typeNumber in 100..999
}

fun isSupportedGameType(gameType: String?): Boolean {
    return isCustomGameType(gameType) || isFixedGameType(gameType)
}

val isCommunicating: Boolean
    get() = CommunicationStatusManager.getInstance().isEnvironmentClosed

val isAutoJoinEnabled: Boolean
    get() = UserInfoSPManager.getInstance().isCocosWolfFirst

fun logDebug(msg: String) {
    WBLogger.Logcat.tag(TAG).d(msg)
}

fun logRemote(msg: String) {
    // Sends the message to the remote logger with a fixed level, the "gameStart" category and the
    // full policy.
    WBLogger.Remote.logCustom(
        2, "gameStart", TAG, msg, Policy.POLICY_FULL
    )
}

fun logError(msg: String) {
    WBLogger.Logcat.tag(TAG).e(msg)
}

fun saveGameExt(ext: String?) {
    UserInfoSPManager.getInstance().cocosGameExt = ext
}

fun saveRoomEntrance(roomEntrance: String?) {
    UserInfoSPManager.getInstance().roomEntrance = roomEntrance
}

/**
 * Sets the flag that isAutoJoinEnabled reads to false.
 */
fun clearGameStartFlag() {
    UserInfoSPManager.getInstance().isCocosWolfFirst = false
}
