/*
 * Drives stage background music for a template room. Assigning musicMap starts the URL list for
 * stageInfo's current stage, and playNextBgm cycles through that list. Playback happens only when
 * the local user owns the room, no user playlist is active, stage info exists and the stage has
 * URLs. release clears the config and stops mixing.
 */
package com.zalvotec.who.voiceroom.manager

import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager
import com.zalvotec.sdk.psm.gift.bean.TemplateGiftInfo
import com.zalvotec.sdk.psm.voice.wbrtc.WBLiveEngine
import com.zalvotec.sdk.psm.voiceroom.manager.UserMusicManager
import com.zalvotec.who.voiceroom.bean.AudioCreateInfo
import com.zalvotec.who.voiceroom.bean.TemplateRoomStageInfo

object TemplateRoomManager {
    private var stageBgmUrls: Array<String> = emptyArray()
    private var musicIndex: Int = 0
    var stageInfo: TemplateRoomStageInfo? = null
    var giftInfo: TemplateGiftInfo? = null
    var musicMap: Map<String, Array<String>>? = null

    set(value) {
        field = value
        musicMap?.let { startStageBgm() }
    }
    var templateConfig: AudioCreateInfo.TemplateConfig? = null

    fun startStageBgm() {
        val info = stageInfo ?: return
        // A missing map or key yields an empty array, which shouldSkipBgm then rejects.
        stageBgmUrls = musicMap?.get(info.getCurrentStageBgMusicKey()) ?: arrayOf()
        musicIndex = 0
        if (shouldSkipBgm()) return
        playMusic(stageBgmUrls[musicIndex])
    }

    fun playNextBgm() {
        if (shouldSkipBgm()) return
        // The modulo wraps the index: with 3 URLs, index 4 plays entry 1. The size check in
        // shouldSkipBgm keeps the divisor nonzero.
        musicIndex++
        playMusic(stageBgmUrls[musicIndex%stageBgmUrls.size])
    }

    private fun shouldSkipBgm(): Boolean {
        val uid = UserInfoSPManager.getInstance().userId
        return when {
            !AudioRoomManager.getInstance().isRoomOwner(uid) -> true    //自己不是房主
            UserMusicManager.getInstance().isActive()        -> true    //自己正是音乐列表播放状态
            stageInfo == null                                -> true    //还没有队列信息
            stageBgmUrls.size == 0                           -> true    //当前阶段没有背景音乐
            else -> false
        }
    }

    private fun playMusic(musicUrl: String) {
        WBLiveEngine.getInstance().startAudioMixing(musicUrl,false)
        WBLiveEngine.getInstance().adjustAudioMixingVolume(30)
    }

    private fun stopMusic() {
        WBLiveEngine.getInstance().stopAudioMixing()
    }

    fun release() {
        templateConfig = null
        giftInfo = null
        musicMap = null
        stopMusic()
    }
}
