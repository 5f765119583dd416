/*
 * Dialog for setting up and starting a lottery game in the current audio room. The user picks a
 * range (camp or whole room) and a reward count from 1 to 3 using radio buttons. setupBinding
 * restores the last saved choice from user preferences. Pressing start stores the choice as
 * "<range>_<count>", then sends it to playErnieGame with the room id. On success the dialog
 * closes, and on failure the server message is shown.
 */
package com.zalvotec.who.voiceroom.fragment.dialog

import android.widget.RadioButton

import com.google.gson.JsonElement
import com.zalvotec.sdk.core.base.mvvm.BaseMVVMDialogFragment
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack
import com.zalvotec.sdk.psm.common.util.RxUtil
import com.zalvotec.sdk.psm.common.util.ToastManager
import com.zalvotec.who.voiceroom.R
import com.zalvotec.who.voiceroom.databinding.AudioLotteryEditDialogFragmentBinding
import com.zalvotec.who.voiceroom.manager.AudioRoomManager
import com.zalvotec.who.voiceroom.network.VoiceRoomApiServiceProvider

class LotteryEditDialogFragment : BaseMVVMDialogFragment<AudioLotteryEditDialogFragmentBinding>() {


    companion object {
        const val TAG = "LotteryEditDialogFragment"
        /**
         * SEPARATOR joins the range and count indexes in the stored config, and the RANGE values
         * are both stored and sent to the server.
         */
        private const val SEPARATOR = "_"
        private const val RANGE_CAMP = 0
        private const val RANGE_ROOM = 1

        fun newInstance(): LotteryEditDialogFragment {
            return LotteryEditDialogFragment()
        }
    }


    override fun getLayoutResId(): Int {
        return R.layout.audio_lottery_edit_dialog_fragment
    }

    /**
     * Taps outside the dialog do not close it.
     */
    override fun isCanceledOnTouchOutside(): Boolean {
        return false
    }

    override fun initViews() {
        val fragment = this
        // Each option handler only checks its own button, and submitLottery later reads the
        // checked ids from rangeCountGroup and rewardCountGroup.
        RxUtil.throttleClicksDefault(binding.rangeAllCamp) {
            fragment.binding.rangeAllCamp.isChecked = true
        }
        RxUtil.throttleClicksDefault(binding.rangeAllRoom) {
            fragment.binding.rangeAllRoom.isChecked = true
        }
        RxUtil.throttleClicksDefault(binding.rewardCount1) {
            fragment.binding.rewardCount1.isChecked = true
        }
        RxUtil.throttleClicksDefault(binding.rewardCount2) {
            fragment.binding.rewardCount2.isChecked = true
        }
        RxUtil.throttleClicksDefault(binding.rewardCount3) {
            fragment.binding.rewardCount3.isChecked = true
        }
        RxUtil.throttleClicksDefault(binding.startBtn) {
            fragment.submitLottery()
        }
        RxUtil.throttleClicksDefault(binding.closeIv) {
            fragment.dismissAllowingStateLoss()
        }
    }

    override fun setupBinding() {
        // Saved as "<range index>_<reward count index>"
        val item = UserInfoSPManager.getInstance().liveRoomLotteryConf?.split(SEPARATOR) ?: return
        getRangeButton(item[0].toInt()).isChecked = true
        getRewardCountButton(item[1].toInt()).isChecked = true
    }

    private fun getRewardCountIndex(radioViewId: Int): Int {
        // Any other id, including -1 when nothing is checked, falls back to a count of 1.
        return when (radioViewId) {
            binding.rewardCount1.id -> 1
            binding.rewardCount2.id -> 2
            binding.rewardCount3.id -> 3
            else -> 1
        }
    }

    private fun getRewardCountButton(index: Int): RadioButton {
        // Reverses getRewardCountIndex, so unknown indexes select the first button.
        return when (index) {
            1 -> binding.rewardCount1
            2 -> binding.rewardCount2
            3 -> binding.rewardCount3
            else -> binding.rewardCount1
        }
    }

    private fun getRangeIndex(radioViewId: Int): Int {
        // Only rangeAllRoom maps to RANGE_ROOM, and every other id, including no selection, counts
        // as camp.
        return when (radioViewId) {
            binding.rangeAllRoom.id -> RANGE_ROOM
            else -> RANGE_CAMP
        }
    }

    private fun getRangeButton(index: Int): RadioButton {
        return when (index) {
            RANGE_ROOM -> binding.rangeAllRoom
            else -> binding.rangeAllCamp
        }
    }

    /**
     * The choice is saved before the request, so it persists even if the call fails, and whole
     * room with the second reward option stores "1_2".
     */
    private fun submitLottery() {
        val r = getRangeIndex(binding.rangeCountGroup.checkedRadioButtonId)
        val c = getRewardCountIndex(binding.rewardCountGroup.checkedRadioButtonId)
        UserInfoSPManager.getInstance().liveRoomLotteryConf = "${r}${SEPARATOR}${c}"
        mCompositeSubscription.add(
            VoiceRoomApiServiceProvider.getApiService()
                .playErnieGame(AudioRoomManager.getInstance().roomId, r, c)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(object : V2ApiResultCallBack<JsonElement>() {
                    override fun onSuccess(data: JsonElement?, msg: String?) {
                        dismissAllowingStateLoss()
                    }

                    override fun onFail(code: Int, msg: String?, data: JsonElement?) {
                        ToastManager.show(msg)
                    }

                    // Errors are only printed, so the dialog stays open without any message.
                    override fun onException(throwable: Throwable) {
                        throwable.printStackTrace()
                    }
                })
        )
    }

}
