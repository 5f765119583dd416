/*
 * Shows a lottery result as an animated slot-machine dialog. It reads the result bean, records the
 * winners' positions, then runs a 3-2-1 countdown. It spins the user list to each winner in turn
 * and plays that winner's avatar animation. When all winners are done, the operator gets a restart
 * button and everyone else gets an auto-close countdown. All timing is chained through
 * LotteryHandler messages: MSG_COUNTDOWN steps lead to MSG_SPIN(0), and each spin posts MSG_REWARD
 * and then MSG_SPIN(n+1). The last spin finishes the lottery, which for non-operators starts the
 * MSG_AUTO_CLOSE ticks. setupBinding and every handler message rely on initData having set
 * lotteryResultBean and lotteryHandler.
 */
package com.zalvotec.who.voiceroom.fragment.dialog

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextPaint
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.annotation.IntRange
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.opensource.svgaplayer.SVGADynamicEntity
import com.zalvotec.sdk.core.base.mvvm.BaseMVVMDialogFragment
import com.zalvotec.sdk.core.base.mvvm.recycler.factory.ItemFactory
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager
import com.zalvotec.sdk.psm.common.util.ActivityUtils
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils
import com.zalvotec.sdk.psm.common.util.RxUtil
import com.zalvotec.sdk.psm.common.util.Utils
import com.zalvotec.sdk.util.dpToPxInt
import com.zalvotec.sdk.util.spToPx
import com.zalvotec.sdk.widget.svga.SVGAPlayerImageView
import com.zalvotec.who.voiceroom.R
import com.zalvotec.who.voiceroom.adapter.rvitem.LotteryRvItem
import com.zalvotec.who.voiceroom.bean.LotteryResultBean
import com.zalvotec.who.voiceroom.databinding.AudioLotteryMachineDialogFragmentBinding
import java.lang.ref.WeakReference

/**
 * 抽奖机界面
 */
class LotteryMachineDialogFragment : BaseMVVMDialogFragment<AudioLotteryMachineDialogFragmentBinding>() {

    /**
     * Set in initData from the fragment arguments, where its luckyUserIndexList is also rebuilt
     * from the list's states.
     */
    private lateinit var lotteryResultBean: LotteryResultBean

    /**
     * Drives the countdown, spin, reward and auto-close steps; onDismiss clears its queue so no
     * queued step runs after the dialog closes.
     */
    private lateinit var lotteryHandler: LotteryHandler

    //抽奖滚动时长(只有1个中奖者时为6000，否则为5000)
    private var spinDurationMs = 5_000

    /**
     * Paint for the winner name drawn into each reward SVGA under KEY_RECV_NAME, centered in bold.
     */
    private val namePaint = TextPaint().apply {
        textSize = spToPx(6f).toFloat()
        typeface = Typeface.DEFAULT_BOLD
        color = Color.parseColor("#8C4F4F")
        textAlign = Paint.Align.CENTER
    }

    companion object {
        const val TAG = "LotteryMachineDialogFra"
        private const val KEY_DATA = "data"
        private const val KEY_RECV_NAME = "recvName"
        private const val KEY_RECV_AVATAR = "recvAvatar"
        /**
         * Delay before the first countdown digit, between digits, and between auto-close ticks.
         */
        private const val COUNT_DOWN_INTERVAL_MS = 1000L
        private const val COUNT_DOWN_START = 3
        private const val AUTO_CLOSE_SECONDS = 5

        /**
         * The bean travels as a Serializable under KEY_DATA and is read back in initData.
         */
        fun newInstance(data: LotteryResultBean): LotteryMachineDialogFragment {
            val args = Bundle()
            args.putSerializable(KEY_DATA, data)
            return LotteryMachineDialogFragment().also { it.arguments = args }
        }
    }

    override fun getLayoutResId() = R.layout.audio_lottery_machine_dialog_fragment

    override fun initViews() {
        // Opens the edit dialog only while the activity is alive, but always dismisses this
        // dialog.
        RxUtil.throttleClicksDefault(binding.restartBtn) {
            if (ActivityUtils.isActivityAlive(this.activity)) {
                LotteryEditDialogFragment.newInstance().show(requireActivity().supportFragmentManager, "LotteryEditDialogFragment")
            }
            dismissAllowingStateLoss()
        }
        RxUtil.throttleClicksDefault(binding.closeIv) {
            dismissAllowingStateLoss()
        }
    }

    override fun initData() {
        super.initData()
        // Without the argument the dialog dismisses itself and returns before any field is
        // assigned.
        val result = arguments?.getSerializable(KEY_DATA) as LotteryResultBean? ?: run {
            dismissAllowingStateLoss()
            return
        }
        lotteryResultBean = result
        // Cleared before filling, so each index appears once per call; the indexes stay in list
        // order, and the spins visit winners in that order.
        lotteryResultBean.luckyUserIndexList = arrayListOf()
        lotteryResultBean.list.forEachIndexed { index, userInfo ->
            if (userInfo.state == 1) {
                //记录中奖用户的位置
                lotteryResultBean.luckyUserIndexList.add(index)
            }
        }
        // With exactly one winner the spin lasts 5000 + 1000 = 6000 ms; with any other count it
        // stays at 5000 ms.
        if (lotteryResultBean.luckyUserIndexList.size == 1) {
            //只有一个人中奖时延长滚动时长
            spinDurationMs += 1000
        }
        lotteryHandler = LotteryHandler(this)
    }

    override fun setupBinding() {
        initRewardLayout()
        // Each item is told how many winners there are.
        binding.lotteryView.setDataAndItemFactory(lotteryResultBean.list, object : ItemFactory<LotteryResultBean.UserInfo>() {
            override fun createItem(viewGroup: ViewGroup?, viewType: Int) = LotteryRvItem(requireContext(), lotteryResultBean.luckyUserIndexList.size)
        })

        binding.rewardCountTv.text = getString(R.string.str_lottery_reward_count, lotteryResultBean.luckyUserIndexList.size)
        binding.userCountTv.text = getString(R.string.str_lottery_user_count, lotteryResultBean.userCount)
        // Posts digit 3 after one second; each digit then schedules the next one.
        scheduleCountDown(COUNT_DOWN_START)
        //加载抽奖开始动画首帧
        binding.startLotterySvga.setUrl("lottery_start.svga").loadAndShowFirstFrame()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Drops every pending message, so no spin, reward or tick runs after dismissal.
        lotteryHandler.removeCallbacksAndMessages(null)
    }

    override fun isCanceledOnTouchOutside() = false

    override fun isFullWidth() = true

    /**
     * 显示自动关闭提示
     */
    private fun showAutoCloseCountdown(remindSecond: Int) {
        // A queued tick can arrive after the fragment is detached, so it does nothing then.
        if (!isAdded) {
            return
        }
        // Started with 5, it shows 5, 4, 3, 2, 1 one second apart, and the message carrying 0
        // dismisses the dialog.
        if (remindSecond == 0) {
            dismissAllowingStateLoss()
            return
        }
        binding.autoCloseTv.text = getString(R.string.str_lottery_auto_close_tips, remindSecond)

        binding.autoCloseTv.visibility = View.VISIBLE
        binding.lotteryTipsLayout.visibility = View.GONE
        //递归，每秒更改文字
        val msg = Message.obtain().apply {
            what = LotteryHandler.MSG_AUTO_CLOSE
            arg1 = remindSecond - 1
        }
        lotteryHandler.sendMessageDelayed(msg, COUNT_DOWN_INTERVAL_MS)
    }

    /**
     * 初始化中奖用户头像区域
     */
    private fun initRewardLayout() {
        // One avatar per winner, added in luckyUserIndexList order, so child i belongs to spin i
        // in playRewardAvatar.
        binding.rewardUserLayout.removeAllViews()
        lotteryResultBean.luckyUserIndexList.forEachIndexed { index, _ ->
            val avatar = SVGAPlayerImageView(requireContext()).apply {
                // Plays once and keeps its last frame on screen after stopping.
                loops = 1
                clearsAfterStop = false
                setImageResource(R.drawable.ic_lottery_avatar_placeholder)
                setUrl("lottery_reward_user.svga").loadAndShowFirstFrame()
            }
            val dynamicEntity = SVGADynamicEntity().apply {
                //设置中奖用户名字
                val name = lotteryResultBean.list[lotteryResultBean.luckyUserIndexList[index]].name
                val handledName = Utils.handleText(name, 4, 1, 1, 1)
                setDynamicText(handledName, namePaint, KEY_RECV_NAME)
            }
            // The circular avatar loads asynchronously and is put into the dynamic entity under
            // KEY_RECV_AVATAR once ready.
            ImageLoaderUtils.loadCircleBitmapToTarget(context, lotteryResultBean.list[lotteryResultBean.luckyUserIndexList[index]].icon, object :
                    CustomTarget<Bitmap>() {
                override fun onLoadCleared(placeholder: Drawable?) {

                }

                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    dynamicEntity.setDynamicImage(resource, KEY_RECV_AVATAR)
                }

            })

            val avatarLayout = FrameLayout(requireContext()).apply {
                avatar.setDynamicEntity(dynamicEntity)
                addView(avatar, FrameLayout.LayoutParams(dpToPxInt(70), dpToPxInt(70)).apply {
                    gravity = Gravity.CENTER
                })
            }
            // Weight 1 gives each avatar an equal share of the row.
            binding.rewardUserLayout.addView(avatarLayout, LinearLayout.LayoutParams(dpToPxInt(72), dpToPxInt(72)).apply {
                weight = 1f
            })
        }
    }

    /**
     * 展示倒计时提示
     */
    private fun showCountDown(@IntRange(1, 3) countDown: Int) {
        // Schedules the next, lower digit first; when countDown is 1, this posts 0, which the
        // handler turns into MSG_SPIN 0.
        scheduleCountDown(countDown - 1)

        // Any value other than 1 or 2 shows the digit 3 image.
        val resId = when (countDown) {
            1 -> R.drawable.ic_lottery_count_down_1
            2 -> R.drawable.ic_lottery_count_down_2
            else -> R.drawable.ic_lottery_count_down_3
        }
        binding.lotteryCountDownIv.apply {
            setImageResource(resId)
            visibility = View.VISIBLE
            // The digit starts at double size and shrinks back to normal scale.
            scaleX = 2f
            scaleY = 2f
            animate().scaleX(1f).scaleY(1f).start()
        }
    }

    /**
     * 倒计时
     * @param countDownNum 倒计时数字，即马上要显示的数字
     * 每隔1秒显示下一个数字，显示完数字1后开始转动
     */
    private fun scheduleCountDown(@IntRange(1, 3) countDownNum: Int) {
        // arg1 is the digit to show when the message arrives one interval later.
        val msg = Message.obtain().apply {
            what = LotteryHandler.MSG_COUNTDOWN
            arg1 = countDownNum
        }
        lotteryHandler.sendMessageDelayed(msg, COUNT_DOWN_INTERVAL_MS)
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun onLotteryFinished() {
        // Stops the looping item animation on every user, then refreshes the whole list so the
        // items redraw.
        lotteryResultBean.list.forEach {
            //关闭抽奖循环播放动画
            it.isPlaying = false
        }
        binding.lotteryView.adapter.notifyDataSetChanged()

        val myUserId = UserInfoSPManager.getInstance().userId

        // Only the user whose id matches the operator gets the restart button.
        if (TextUtils.equals(myUserId, lotteryResultBean.operator)) {
            //如果是发起抽奖的人，显示拉起编辑抽奖界面的按钮，并且不自动关闭本页面
            binding.restartBtn.visibility = View.VISIBLE
            binding.lotteryTipsLayout.visibility = View.GONE
        } else {
            //设置显示自动关闭5s时间
            showAutoCloseCountdown(AUTO_CLOSE_SECONDS)
        }


    }

    private fun playRewardAvatar(index: Int) {
        // Ignores indexes with no matching avatar row.
        if (index >= binding.rewardUserLayout.childCount) {
            return
        }
        // Each row is a FrameLayout whose first child is the SVGA avatar, as built in
        // initRewardLayout.
        val avatarLayout = binding.rewardUserLayout.getChildAt(index) as ViewGroup
        val playerImageView = avatarLayout.getChildAt(0) as SVGAPlayerImageView
        playerImageView.load()
    }

    /**
     * 开始滚动
     */
    private fun startSpin(index: Int) {
        //隐藏倒计时
        binding.lotteryCountDownIv.visibility = View.GONE
        // Once every winner has been spun to, the lottery ends.
        if (index >= lotteryResultBean.luckyUserIndexList.size) {
            //抽奖结束
            onLotteryFinished()
            return
        }
        //播放svga滚动提示动画
        binding.startLotterySvga.load()
        //滚动到中奖用户的位置，并额外滚动若干整圈
        val userSize = lotteryResultBean.list.size
        // The list already rests on the previous winner (or position 0 before the first spin), so
        // the distance is counted from there.
        val startIndex = if (index == 0) 0 else lotteryResultBean.luckyUserIndexList[index - 1]
        val endIndex = lotteryResultBean.luckyUserIndexList[index]
        // Example: 8 users, start 6, end 2 gives 2 + 8 - 6 = 4 forward steps, plus (50 / 8) * 8 =
        // 48 whole laps, for 52 items in total; with more than 50 users no extra lap is added.
        val itemsOffsetCount = (if (endIndex < startIndex) (endIndex + userSize) else endIndex) - startIndex + (50 / userSize) * userSize
        binding.lotteryView.smoothScrollByItems(itemsOffsetCount, spinDurationMs)
        //发送中奖提示动画
        lotteryHandler.sendMessageDelayed(Message.obtain().apply {
            what = LotteryHandler.MSG_REWARD
            arg1 = index
        }, spinDurationMs.toLong())

        //1秒后播放下一个中奖者动画
        lotteryHandler.sendMessageDelayed(Message.obtain().apply {
            what = LotteryHandler.MSG_SPIN
            arg1 = index + 1
        }, (spinDurationMs + 1000).toLong())

    }

    /**
     * Runs on the main looper and holds the fragment weakly, so queued messages never keep it
     * alive; if the fragment is gone, each message is ignored.
     */
    class LotteryHandler(lotteryFragment: LotteryMachineDialogFragment) : Handler(Looper.getMainLooper()) {

        private val fragmentRef = WeakReference<LotteryMachineDialogFragment>(lotteryFragment)

        companion object {
            const val MSG_COUNTDOWN = 0
            const val MSG_SPIN = 1 //开始旋转
            const val MSG_REWARD = 2 //播放中奖头像动画（旋转结束时播放）
            const val MSG_AUTO_CLOSE = 3 //自动关闭
        }

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                // Values 1 and above show a digit; 0 ends the countdown by posting spin 0
                // immediately.
                MSG_COUNTDOWN -> {
                    val countdown = msg.arg1
                    if (countdown >= 1) {
                        fragmentRef.get()?.showCountDown(countdown)
                    } else {
                        //倒计时结束，开始转动抽奖机
                        val spinMsg = Message.obtain().apply {
                            what = MSG_SPIN
                            arg1 = 0
                        }
                        sendMessage(spinMsg)
                    }
                }
                MSG_SPIN -> {
                    //抽奖机转动
                    fragmentRef.get()?.startSpin(msg.arg1)
                }
                MSG_REWARD -> {
                    //播放中奖头像动画
                    fragmentRef.get()?.playRewardAvatar(msg.arg1)
                }
                // arg1 is the number of seconds still to show.
                MSG_AUTO_CLOSE -> fragmentRef.get()?.showAutoCloseCountdown(msg.arg1)
            }
        }

    }
}
