/*
 * Runs a lottery-style draw in a dialog over a list of users, landing on the entry whose state is
 * 1. A main-thread Handler drives it: a 3-2-1 countdown, then a timed scroll of the list, then the
 * result. When the result arrives, the operator sees action buttons and everyone else gets a
 * five-second auto-close countdown. Each step posts the next as a delayed message, and dismissing
 * the dialog clears all pending messages. The restart button posts the names to the server and
 * closes the dialog if the call succeeds.
 */
package com.zalvotec.who.voiceroom.fragment.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IntRange
import com.google.gson.JsonElement
import com.zalvotec.sdk.core.base.WBGson
import com.zalvotec.sdk.core.base.mvvm.BaseMVVMDialogFragment
import com.zalvotec.sdk.core.base.mvvm.recycler.factory.ItemFactory
import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack
import com.zalvotec.sdk.psm.common.util.ActivityUtils
import com.zalvotec.sdk.psm.common.util.RxUtil
import com.zalvotec.sdk.psm.common.util.ToastManager
import com.zalvotec.sdk.router.WBRouter
import com.zalvotec.who.voiceroom.R
import com.zalvotec.who.voiceroom.adapter.rvitem.SincereRvItem
import com.zalvotec.who.voiceroom.bean.LotteryResultBean
import com.zalvotec.who.voiceroom.bean.SincereGameBean
import com.zalvotec.who.voiceroom.databinding.AudioSincereMachineDialogFragmentBinding
import com.zalvotec.who.voiceroom.manager.AudioRoomManager
import com.zalvotec.who.voiceroom.network.VoiceRoomApiServiceProvider
import java.lang.ref.WeakReference

class SincereMachineDialogFragment : BaseMVVMDialogFragment<AudioSincereMachineDialogFragmentBinding>() {
    companion object {
        private const val DATA_KEY = "data"
        const val TAG = "SincereMachineDialogFragment"

        /**
         * The bean is stored under DATA_KEY, and initData dismisses the dialog if it is absent.
         */
        fun newInstance(data: SincereGameBean.ResultBean): SincereMachineDialogFragment {
            val args = Bundle()
            args.putSerializable(DATA_KEY, data)
            val fragment = SincereMachineDialogFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * These status codes select the tip text in setStatusText, and any other value hides the tip.
     */
    private val STATUS_READY = 0
    private val STATUS_PLAYING = 1
    private val STATUS_AUTO_CLOSE = 2
    private val AUTO_CLOSE_SECONDS = 5
    private val COUNT_DOWN_START = 3
    /**
     * Assigned in initData, which must run before setupBinding and the handler-driven methods
     * because they all post to it.
     */
    private lateinit var lotteryHandler: LotteryHandler

    private lateinit var lotteryResultBean: SincereGameBean.ResultBean
    private val ONE_SECOND_MS = 1000


    //自动关闭倒计时
    private fun scheduleRemind(remindSecond: Int) {
        // A message arriving after the fragment is detached is ignored. Each call shows the
        // remaining seconds and reposts itself with one less, so starting at 5 shows 5, 4, 3, 2, 1
        // and dismisses on the sixth call, five seconds later.
        if (!isAdded) return
        if (remindSecond == 0) {
            dismissAllowingStateLoss()
        } else {
            setStatusText(STATUS_AUTO_CLOSE, remindSecond)
            val remindMsg = Message.obtain()
            remindMsg.what = LotteryHandler.MSG_REMIND
            remindMsg.arg1 = remindSecond - 1
            lotteryHandler.sendMessageDelayed(remindMsg, ONE_SECOND_MS.toLong())
        }
    }


    //倒计时
    private fun showCountDown(@IntRange(from = 1, to = 3) countDown: Int) {
        // The next tick is posted before the image is updated, so 3 posts 2, 2 posts 1, and 1
        // posts 0, which the handler turns into MSG_START.
        scheduleCountDown(countDown - 1)
        val resource = when (countDown) {
            1 -> R.drawable.ic_lottery_count_down_1
            2 -> R.drawable.ic_lottery_count_down_2
            else -> R.drawable.ic_lottery_count_down_3
        }
        binding.sincereCountDownIv.let {
            it.setImageResource(resource)
            it.visibility = View.VISIBLE
            // The digit starts at double size and shrinks back to normal to give a pop-in effect.
            it.scaleX = 2f
            it.scaleY = 2f
            it.animate()
                .scaleX(1f)
                .scaleY(1f)
                .start()
        }
    }

    private fun submitNames() {
        // The names go to the server as a JSON array string. On success the dialog closes, and on
        // failure or exception only a toast is shown, leaving the dialog open.
        val nameArray = lotteryResultBean.list.map { it.name }
        mCompositeSubscription.add(VoiceRoomApiServiceProvider.getApiService().playSincereGame(AudioRoomManager.getInstance().roomId, WBGson.getGson().toJson(nameArray))
            .compose(RxUtil.ioToMainTransformer())
            .subscribe(object : V2ApiResultCallBack<JsonElement?>() {
                override fun onSuccess(data: JsonElement?, msg: String?) {
                    dismissAllowingStateLoss()
                }

                override fun onFail(code: Int, msg: String?, data: JsonElement?) {
                    ToastManager.showToast(msg)
                }

                override fun onException(throwable: Throwable) {
                    throwable.printStackTrace()
                    ToastManager.showToast(throwable.message)
                }
            }))
    }

    private fun scheduleCountDown(@IntRange(from = 1, to = 3) countDownNum: Int) {
        // Posted one second later, so setupBinding's initial 3 shows the first digit after 1 s and
        // the spin begins about 4 s in.
        val countDownMsg = Message.obtain()
        countDownMsg.what = LotteryHandler.MSG_COUNT_DOWN
        countDownMsg.arg1 = countDownNum
        lotteryHandler.sendMessageDelayed(countDownMsg, ONE_SECOND_MS.toLong())
    }

    //结果出来后：操作者显示操作区，其他人开始自动关闭倒计时
    private fun handleResultReady() {
        // Only the user whose id matches the operator gets the action buttons. TextUtils.equals
        // also treats two nulls as a match.
        if (TextUtils.equals(UserInfoSPManager.getInstance().userId, lotteryResultBean.operator)) {
            binding.actionLayout.visibility = View.VISIBLE
            binding.statusTipsTv.visibility = View.GONE
        } else {
            scheduleRemind(AUTO_CLOSE_SECONDS)
        }
    }

    private fun startSpin() {
        binding.sincereCountDownIv.visibility = View.GONE
        setStatusText(STATUS_PLAYING)
        binding.startSincereSvga.load()
        val dataListSize = lotteryResultBean.list.size
        // Integer division gives the whole laps before stopping on the winner. For example, with 8
        // entries and luckyIndex 3, the view scrolls 50/8=6 laps of 8 items, which is 48, plus 3,
        // for 51 items in total.
        val resultIndex = lotteryResultBean.luckyIndex + (50 / dataListSize) * dataListSize //先滚动整数圈，再停在中奖者

        // The scroll duration and the MSG_RESULT delay both equal seconds × 1000 ms, so the result
        // handling starts as the scroll stops.
        binding.lotteryView.smoothScrollByItems(resultIndex, lotteryResultBean.seconds * ONE_SECOND_MS)
        lotteryHandler.sendEmptyMessageDelayed(LotteryHandler.MSG_RESULT, lotteryResultBean.seconds * ONE_SECOND_MS.toLong())
    }

    /**
     * Every call shows the tip and hides the action layout. That is why the operator branch of
     * handleResultReady sets these visibilities itself, and why scheduleRemind hides the actions.
     */
    private fun setStatusText(status: Int, remindSecond: Int = 0) {
        binding.statusTipsTv.visibility = View.VISIBLE
        binding.actionLayout.visibility = View.GONE
        when (status) {
            STATUS_READY -> binding.statusTipsTv.text = getString(R.string.str_sincere_ready)
            STATUS_PLAYING -> binding.statusTipsTv.text = getString(R.string.str_sincere_playing)
            STATUS_AUTO_CLOSE -> binding.statusTipsTv.text = getString(R.string.str_lottery_auto_close_tips, remindSecond)
            else -> binding.statusTipsTv.visibility = View.GONE
        }
    }


    override fun getLayoutResId(): Int {
        return R.layout.audio_sincere_machine_dialog_fragment
    }

    override fun isCanceledOnTouchOutside(): Boolean {
        return false
    }

    override fun initViews() {
        // The dialog dismisses itself first, and the edit dialog opens only if the host activity
        // is still alive.
        RxUtil.throttleClicksDefault(binding.gotoEditDialogTv) {
            dismissAllowingStateLoss()
            if (!ActivityUtils.isActivityAlive(activity)) {
                return@throttleClicksDefault
            }
            SincereEditDialogFragment.create().show(activity!!.supportFragmentManager, "SincereEditDialogFragment")
        }

        RxUtil.throttleClicksDefault(binding.restartBtn) { submitNames() }
        RxUtil.throttleClicksDefault(binding.helpIv) { WBRouter.navigate(context, AppInfoSPManager.getInstance().sincereHelpUrl) }
        RxUtil.throttleClicksDefault(binding.closeIv) { dismissAllowingStateLoss() }
    }

    override fun initData() {
        super.initData()
        // Without a serialized bean there is nothing to draw, so the dialog closes at once.
        if (arguments == null || arguments!!.getSerializable(DATA_KEY) == null) {
            dismissAllowingStateLoss()
            return
        }

        val result = arguments!!.getSerializable(DATA_KEY) as SincereGameBean.ResultBean
        lotteryResultBean = result
        // luckyIndex is set to the last entry with state 1. If no entry has state 1, the value the
        // bean already carries is kept.
        result.list.forEachIndexed { index, userInfo ->
            if (userInfo.state == 1) {
                result.luckyIndex = index
            }
        }
        // The handler is built only after the bean is in place, because its messages call back
        // into methods that read lotteryResultBean.
        lotteryHandler = LotteryHandler(this@SincereMachineDialogFragment)
    }

    override fun isFullWidth(): Boolean {
        return true
    }

    override fun setupBinding() {
        binding.lotteryView.setDataAndItemFactory(lotteryResultBean.list, object : ItemFactory<LotteryResultBean.UserInfo>() {
            override fun createItem(parent: ViewGroup?, viewType: Int): SincereRvItem {
                return SincereRvItem(context!!)
            }
        })
        setStatusText(STATUS_READY)
        // This posts the first countdown message, and every later step follows from that chain of
        // handler messages.
        scheduleCountDown(COUNT_DOWN_START)
        // Only the first frame of the animation is shown here, and startSpin later calls load on
        // it when the scroll begins.
        binding.startSincereSvga.setUrl("lottery_start.svga").loadAndShowFirstFrame()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Clearing every pending message stops a countdown, spin result or auto-close tick from
        // firing after the dialog is gone.
        lotteryHandler.removeCallbacksAndMessages(null)
    }

    /**
     * The handler runs on the main looper so that it can touch views. Because it holds the
     * fragment only weakly, pending messages do not keep the fragment alive, and a message
     * arriving after the fragment is collected does nothing.
     */
    private class LotteryHandler(lotteryFragment: SincereMachineDialogFragment) : Handler(Looper.getMainLooper()) {
        private val fragmentRef: WeakReference<SincereMachineDialogFragment> = WeakReference(lotteryFragment)

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                MSG_COUNT_DOWN -> {
                    //倒计时
                    when {
                        // An arg1 of 1 to 3 shows that digit, while 0 means the countdown is over
                        // and the spin is started with no further delay.
                        msg.arg1 >= 1 -> //1、2、3秒倒计时
                            fragmentRef.get()?.showCountDown(msg.arg1)
                        else -> //准备结束，3秒之后
                            this.sendEmptyMessage(MSG_START)
                    }
                }
                MSG_START -> fragmentRef.get()?.startSpin()
                MSG_RESULT -> fragmentRef.get()?.handleResultReady()
                MSG_REMIND -> fragmentRef.get()?.scheduleRemind(msg.arg1)
            }
        }


        companion object {
            /**
             * These are the message codes for the countdown tick, the spin start, the result and
             * the auto-close tick.
             */
            const val MSG_COUNT_DOWN = 0
            const val MSG_START = 1
            const val MSG_RESULT = 2
            const val MSG_REMIND = 3
        }
    }


}
