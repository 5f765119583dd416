/*
 * Lists the actions a voice-room user panel can offer, and binds each one to a plugin id, an icon,
 * a label string and a tips string.
 */
package com.zalvotec.who.voiceroom.bean

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import com.zalvotec.who.voiceroom.R
import com.zalvotec.who.voiceroom.widget.FunType

import java.io.Serializable

enum class UserPanelFun(@FunType val pluginId:Int, @DrawableRes val pluginIcon:Int, @StringRes val pluginNameId:Int, @StringRes val tipsStringId:Int):
        Serializable {

    /**
     * A tipsStringId of 0 means the action has no tips text, as for UP_MIC and UN_MUTE_MIC.
     */
    UP_MIC(0, R.drawable.ic_up_to_mic,R.string.audio_room_up_mic,0),

    DOWN_MIC(1, R.drawable.ic_down_mic,R.string.audio_room_down_mic,R.string.str_user_panel_down_mic_tips),

    MUTE_MIC(2, R.drawable.ic_mute_mic, R.string.audio_room_mute, R.string.str_user_panel_mute_mic_tips),

    /**
     * Uses the same icon as MUTE_MIC, so only the label tells the two apart.
     */
    UN_MUTE_MIC(3, R.drawable.ic_mute_mic, R.string.audio_room_can_speak, 0),

    CLOSE_MIC(4, R.drawable.ic_close_mic, R.string.audio_room_close, R.string.str_user_panel_close_mic_tips),

    KICK(5, R.drawable.ic_kick_someone, R.string.audio_room_kike, R.string.str_user_panel_kick_tips)
}
