/*
 * A round free-gift button: a progress ring fills while a countdown runs, and once it ends a click
 * claims the gift. setData stores the bean and picks a status from endTimeStamp. applyStatus
 * handles each change of status once, either starting the ring animator or showing the label and
 * pulsing the view. The animator's end and the lifecycle hooks feed back into applyStatus, and a
 * successful claim passes the server's bean to setData, which starts the cycle again.
 * startCountDown needs giftData to be set first, and release cancels requests and the animator on
 * destroy.
 */
package com.zalvotec.who.voiceroom.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack
import com.zalvotec.sdk.psm.common.util.AnimationUtils
import com.zalvotec.sdk.psm.common.util.RxUtil
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl
import com.zalvotec.sdk.psm.common.util.ToastManager
import com.zalvotec.sdk.psm.gift.widget.GiftComboView
import com.zalvotec.sdk.util.dpToPx
import com.zalvotec.sdk.util.dpToPxInt
import com.zalvotec.sdk.util.DrawableResFactory
import com.zalvotec.who.voiceroom.R
import com.zalvotec.who.voiceroom.bean.FreeGiftBean
import com.zalvotec.who.voiceroom.manager.AudioRoomManager
import com.zalvotec.who.voiceroom.network.VoiceRoomApiServiceProvider
import android.graphics.drawable.GradientDrawable
import rx.subscriptions.CompositeSubscription

/**
 * 免费礼物按钮，带倒计时进度
 */
class FreeGiftView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), LifecycleObserver {

    private val comboView: GiftComboView
    private val iconView: ImageView
    private val bgView: View
    private val actionTextView: TextView

    init {
        // The ring starts at the top (270 degrees). The finished part is drawn in #FFCC00 over a
        // transparent remainder, both strokes 1.5 dp wide.
        comboView = GiftComboView(context).apply {
            setStartingDegree(270)
            setFinishedStrokeColor(Color.parseColor("#FFCC00"))
            setUnfinishedStrokeColor(Color.TRANSPARENT)
            setFinishedStrokeWidth(dpToPx(1.5f))
            setUnfinishedStrokeWidth(dpToPx(1.5f))
        }

        iconView = ImageView(context).apply {
            setImageResource(R.drawable.ic_free_gift)
            setPaddingRelative(
                dpToPx(1.5f).toInt(),
                dpToPx(1.5f).toInt(),
                dpToPx(1.5f).toInt(),
                dpToPx(1.5f).toInt()
            )
        }

        bgView = View(context).apply {
            background = DrawableResFactory.createWithColor(resources.getColor(R.color.black_30)) {
                it.shape = GradientDrawable.OVAL
            }
        }

        actionTextView = TextView(context).apply {
            textSize = 8F
            text = resources.getString(R.string.str_free_gift)
            // Auto-sizing from 6 to 9 sp in 1 sp steps needs API 26 or later; older devices keep
            // the fixed 8 sp.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                setAutoSizeTextTypeUniformWithConfiguration(
                    6, 9, 1, TypedValue.COMPLEX_UNIT_SP
                )
            }
            isSingleLine = true
            gravity = Gravity.CENTER
            paint.isFakeBoldText = true
            setTextColor(resources.getColor(R.color.black))
            setPaddingRelative(
                dpToPxInt(0),
                dpToPxInt(1),
                dpToPxInt(0),
                dpToPxInt(1)
            )
            background = DrawableResFactory.createWithColor(resources.getColor(R.color.color_FFD60A)) {
                it.cornerRadius = dpToPx(7f)
            }
        }

        // Children draw in the order they are added: background, ring, icon, then the 13 dp label
        // pinned to the bottom on top of them all.
        addView(bgView)
        addView(comboView)
        addView(iconView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(actionTextView,
            LayoutParams(LayoutParams.MATCH_PARENT, dpToPxInt(13)).apply {
                gravity = Gravity.BOTTOM
            })

        actionTextView.visibility = View.GONE
    }


    companion object {
        /**
         * Because the status starts as UNSET, the first setData call with show != 0 always differs
         * from the current status and always runs a transition.
         */
        private const val STATUS_UNSET = -1
        /**
         * 正在倒计时中
         */
        private const val STATUS_COUNTING = 0

        /**
         * 倒计时结束，可领取免费礼物
         */
        private const val STATUS_FINISHED = 1
        /**
         * 2 * 60 * 1000 = 120000 ms, used when the bean's intervalTime is zero or negative.
         */
        private const val DEFAULT_INTERVAL_MS = 2 * 60 * 1000L
    }

    private var countDownAnimator: ObjectAnimator? = null
    /**
     * Built lazily on first use. resetScale also builds it, since it reads isRunning.
     */
    private val scaleAnimation by lazy {
        AnimationUtils.scaleRepeat(this, 500).apply {
            repeatCount = 1 // 只调动两次
        }
    }

    private val compositeSubscription by lazy {
        CompositeSubscription()
    }


    /**
     * 当前倒计时状态
     */
    private var status: Int = STATUS_UNSET


    /**
     * 数据源
     */
    fun setData(data: FreeGiftBean) {
        // Stored before the status change because startCountDown, reached through applyStatus,
        // reads giftData.
        giftData = data
        if (data.show == 0) {
            visibility = GONE
            resetScale()
        } else {
            visibility = VISIBLE
            bindClickListener()
            // For example, an endTimeStamp 30 s ahead selects COUNTING, and one already past
            // selects FINISHED.
            if (data.endTimeStamp - System.currentTimeMillis() > 0L) {
                applyStatus(STATUS_COUNTING)
            } else {
                applyStatus(STATUS_FINISHED)
            }
        }
    }

    private fun applyStatus(newStatus: Int) {
        // A repeated status returns early, so calling setData again in the same state neither
        // restarts the animator nor fires the listener again.
        if (status == newStatus) return
        status = newStatus
        // COUNTING keeps black_30bg; only FINISHED switches to color_4DFF9500.
        var color = R.color.black_30bg
        when (newStatus) {
            STATUS_COUNTING -> {
                // status is assigned above before this call, because startCountDown only animates
                // when status is COUNTING.
                startCountDown()
                countDownListener?.onCountDownStarted()
                actionTextView.visibility = GONE
            }
            STATUS_FINISHED -> {
                color = R.color.color_4DFF9500
                countDownListener?.onCountDownFinished()
                scaleAnimation.start()
                // Fills the ring even when FINISHED is reached straight from setData, with no
                // animation having run.
                comboView.setProgress(100f)
                actionTextView.visibility = VISIBLE
            }
            else -> {
            }
        }
        // mutate gives this background its own state, so recolouring does not reach other
        // drawables that share it. It is the oval GradientDrawable set in init.
        bgView.background = bgView.background.mutate().apply {
            this as GradientDrawable
            setColor(context.resources.getColor(color))
        }
    }

    private fun bindClickListener() {
        // The action depends on the status at click time: COUNTING shows a toast, FINISHED stops
        // the pulse and claims the gift, and UNSET does nothing.
        RxUtil.throttleClicksDefault(this) {
            when (status) {
                STATUS_COUNTING -> {
                    ToastManager.show(context.getString(R.string.str_free_gift_count_down_toast))
                }
                STATUS_FINISHED -> {
                    resetScale()
                    requestFreeGift()
                }
                else -> {
                    // nothing to do, no impl
                }
            }
        }
    }

    private fun initCountDownAnimator() {
        // Animates the "progress" property of comboView through its setter. startCountDown
        // overwrites the range and duration on every start.
        countDownAnimator = ObjectAnimator.ofFloat(comboView, "progress", 0f, 100f).also {
            it.interpolator = LinearInterpolator()
            it.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // A view that is not shown stays in COUNTING. The next startCountDown then
                    // finds the remaining time negative and switches to FINISHED.
                    if (isShown) {
                        applyStatus(STATUS_FINISHED)
                    }
                }
            })
        }
    }

    private fun requestFreeGift() {
        countDownListener?.onRequestStart()
        SensorsAnalyticsUitl.clickPageButton(context, "live_room_list_page", "free_gift")
        val roomUid = AudioRoomManager.getInstance().roomUid
        val roomId = AudioRoomManager.getInstance().roomId
        compositeSubscription.add(
            VoiceRoomApiServiceProvider.getApiService().sendFreeGiftInfo(roomUid, roomId, "2000")
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(object : V2ApiResultCallBack<FreeGiftBean>() {
                    override fun onException(throwable: Throwable) {
                        throwable.printStackTrace()
                    }

                    // On failure the status stays FINISHED, so another click retries the request.
                    override fun onFail(code: Int, msg: String?, data: FreeGiftBean?) {
                        ToastManager.show(msg)
                    }

                    override fun onSuccess(data: FreeGiftBean?, msg: String?) {
                        // A null bean or show == 0 hides the view. Otherwise setData restarts the
                        // cycle, for example moving back to COUNTING when the new endTimeStamp
                        // lies ahead.
                        if (data == null || data.show == 0) {
                            visibility = GONE
                        } else {
                            setData(data)
                        }
                    }
                })
        )
    }

    /**
     * Cancels the pulse and restores scale 1, so an interrupted pulse does not leave the view
     * enlarged.
     */
    private fun resetScale() {
        if (scaleAnimation.isRunning) {
            scaleAnimation.cancel()
        }
        scaleX = 1f
        scaleY = 1f
    }


    fun setCountDownListener(countDownListener: CountDownListener) {
        this.countDownListener = countDownListener
    }

    private var giftData: FreeGiftBean? = null
    private var countDownListener: CountDownListener? = null

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun startCountDown() {
        val data = giftData ?: return
        if (countDownAnimator == null) {
            initCountDownAnimator()
        }
        var remaining = data.endTimeStamp - System.currentTimeMillis()
        if (isShown && status == STATUS_COUNTING && remaining > 0L) {
            // Worked example with interval 120000 and remaining 30000: from = 90000 / 120000 * 100
            // = 75, so the ring animates from 75 to 100 over 30000 ms. A remaining of 300000 is
            // clamped to 120000, giving from = 0 and a 120000 ms run.
            var interval = data.intervalTime
            if (interval <= 0L) { // 默认 2分钟
                interval = DEFAULT_INTERVAL_MS
            }
            if (remaining > interval) {
                remaining = interval
            }
            countDownAnimator?.also {
                val from = (interval - remaining) * 1f / interval * 100f
                it.setFloatValues(from, 100f)
                it.duration = remaining
                // start() is called again after a pause instead of resume(), so the progress is
                // recomputed from the clock.
                it.start()
            }
        } else {
            // Time already past moves the view to FINISHED. A remaining of exactly 0 changes
            // nothing.
            if (remaining < 0L) {
                applyStatus(STATUS_FINISHED)
            }
        }
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun stopCountDown() {
        countDownAnimator?.also {
            it.pause()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun release() {
        // A CompositeSubscription that has been unsubscribed also unsubscribes anything added to
        // it later.
        compositeSubscription.unsubscribe()
        countDownAnimator?.also {
            it.cancel()
            it.removeAllListeners()
            it.removeAllUpdateListeners()
        }
    }


    /**
     * Host callbacks, registered through setCountDownListener: onRequestStart fires before the
     * claim request, and the other two fire on the COUNTING and FINISHED transitions.
     */
    interface CountDownListener {
        fun onRequestStart()
        fun onCountDownStarted()
        fun onCountDownFinished()
    }
}
