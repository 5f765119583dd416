/*
 * Shows the game settings screen, whose single toggle turns game barrage (danmu) on or off. The
 * saved value from UserInfoSPManager sets the toggle's first state. Each later change saves the
 * new value, shows a toast and sends an analytics click event.
 */
package com.zalvotec.who.activity

import android.content.Context
import android.content.Intent
import com.zalvotec.sdk.core.base.mvvm.BaseMvvmActivity
import com.zalvotec.sdk.core.base.mvvm.BaseMvvmViewModel
import com.zalvotec.sdk.core.base.mvvm.BaseRepository
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl
import com.zalvotec.who.R
import com.zalvotec.who.databinding.ActivitySetttingGameBinding

class GameSettingActivity : BaseMvvmActivity<ActivitySetttingGameBinding, BaseMvvmViewModel<BaseRepository>>() {

    companion object {
        /**
         * Opens the screen with a plain explicit Intent and no extras, so it reads all of its
         * state from UserInfoSPManager.
         */
        fun start(context: Context) {
            val starter = Intent(context, GameSettingActivity::class.java)
            context.startActivity(starter)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_settting_game

    override fun initViews() {
        initializeToolbar()
        setTitle(R.string.str_setting_game)
        // The toggle is set from the saved value before the listener below is attached, so showing
        // the stored state cannot re-save it, show a toast or send an event.
        if(UserInfoSPManager.getInstance().isGameBarrageSwitch){
            binding.gameDanmuToggle.setToggleOn()
        }else{
            binding.gameDanmuToggle.setToggleOff()
        }
        binding.gameDanmuToggle.setOnToggleChanged { isChecked ->
            UserInfoSPManager.getInstance().setGameBarrageSwitch(isChecked)
            val activity = this
            activity.showToast(if (isChecked) R.string.str_opened else R.string.str_closed)
            // bottom_condition records the new state: 1 when turned on, 2 when turned off.
            SensorsAnalyticsUitl.Helper().clickEvent().pageName("change_set_page").buttonName("all_barrage")
                .put("bottom_condition", if (isChecked) 1 else 2).track(activity)
        }
    }

    override fun getVariableId() = 0

    override fun initListeners() {
    }

    override fun initData() {
    }
}
