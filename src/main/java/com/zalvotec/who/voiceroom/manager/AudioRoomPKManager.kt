/*
 * Holds shared PK state for a voice room and paints it onto seat views. refreshPkViews resets
 * every seat view. When pkType is 3 it tags team members with a team id; otherwise it delegates to
 * bindPkState, which marks joined seats and, through markVotedPlayer, voted ones. The lists are
 * read on each refresh, so callers update them before refreshing.
 */
package com.zalvotec.who.voiceroom.manager

import android.text.TextUtils
import com.zalvotec.sdk.psm.user.bean.UserInfo
import com.zalvotec.who.voiceroom.bean.AudioCamp
import com.zalvotec.who.voiceroom.widget.VoicePlayerView

object AudioRoomPKManager {

    var pkType = 0

    var pkJoinUids = mutableListOf<String>()

    var pkVotedUids = mutableListOf<String>()

    var pkTime: Long = 0

    // 仅限于团体pk
    var firstTeamUids: MutableList<String>? = null

    var secondTeamUids: MutableList<String>? = null

    /**
     * positions is indexed by each view's index, so it must have at least as many entries as
     * playerViewList.
     */
    fun refreshPkViews(playerViewList: List<VoicePlayerView>, positions: List<AudioCamp.Position>) {
        playerViewList.forEachIndexed { index, voicePlayerView ->
            voicePlayerView.setTeamId(-1)
            voicePlayerView.setJoinPk(false)
            voicePlayerView.setPKVoted(false)
            voicePlayerView.setPkType(pkType)
            when (pkType) {
                // 团体pk
                3 -> {
                    if (positions[index].user == null)
                        return@forEachIndexed
                    val firstList = firstTeamUids
                    val secondList = secondTeamUids
                    if (firstList == null || secondList == null) return@forEachIndexed
                    // A uid in the first list gets team 0, otherwise one in the second list gets
                    // team 1. Seats in neither list keep the -1 set by the reset above.
                    if (firstList.contains(positions[index].user.uid)) voicePlayerView.setTeamId(0)
                    else if (secondList.contains(positions[index].user.uid)) voicePlayerView.setTeamId(1)
                }
                else -> bindPkState(voicePlayerView, positions[index])
            }
        }
    }

    fun bindPkState(playerView: VoicePlayerView, position: AudioCamp.Position) {
        playerView.setJoinPk(false)
        playerView.setPkType(pkType)
        if (position.user != null && pkJoinUids.contains(position.user.uid)) {
            playerView.setJoinPk(true)
            markVotedPlayer(playerView, position.user)
        } else
            playerView.setJoinPk(false)
    }

    /**
     * This only ever sets the voted flag to true, so a stale true stays unless the caller reset it
     * first, as refreshPkViews does.
     */
    private fun markVotedPlayer(
        view: VoicePlayerView,
        info: UserInfo?
    ) {
        if (info == null) return
        for (pkUid in pkVotedUids) {
            if (TextUtils.equals(info.uid, pkUid)) {
                view.setPKVoted(true)
            }
        }
    }
}
