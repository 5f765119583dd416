/*
 * Shows a wrap-content popup bubble holding a reward icon and name, positioned above an anchor
 * view. `bindReward` fills the bubble and measures it, storing the size in
 * `popupWidth`/`popupHeight`, and both show methods subtract that stored size from the anchor's
 * window position. So `bindReward` must run before showing; otherwise the sizes are still 0 and
 * the bubble lands over the anchor instead of above it. `setBubbleColor` recolors the bubble's
 * background in place, so that background must be a `GradientDrawable`.
 */
package com.zalvotec.who.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.annotation.ColorInt
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils
import com.zalvotec.sdk.util.dpToPxInt
import com.zalvotec.who.R

class TaskRewardPopWindow(val context: Context) : PopupWindow() {

    private val tipsView = TaskRewardPopTipsView(context)
    var popupHeight = 0
    var popupWidth = 0

    init {
        contentView = tipsView
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
    }

    fun setBubbleColor(@ColorInt color: Int) {
        (tipsView.background as GradientDrawable).setColor(color)
    }

    fun bindReward(rewardName: String, rewardIconUrl: String) {
        ImageLoaderUtils.loadUrl(context, rewardIconUrl, tipsView.rewardIconIv)
        tipsView.rewardNameTv.text = rewardName
        // Passing 0 for both specs means UNSPECIFIED, so the view reports its natural content
        // size. The icon has fixed 16dp bounds, so the measured size does not depend on the image
        // having loaded yet.
        tipsView.measure(0, 0)
        popupHeight = tipsView.measuredHeight
        popupWidth = tipsView.measuredWidth
    }

    fun showAbove(view: View) {
        val location = intArrayOf(0, 0)
        view.getLocationInWindow(location)
        // Left edges are aligned and the bubble's bottom touches the anchor's top; e.g. anchor at
        // (100, 500) with popupHeight 60 shows at (100, 440).
        showAtLocation(view, Gravity.NO_GRAVITY, location[0], location[1] - popupHeight)
    }

    fun showAboveCentered(view: View) {
        val location = intArrayOf(0, 0)
        view.getLocationInWindow(location)
        // Anchor at x 100, width 200, popupWidth 80 gives x = 100 + 100 - 40 = 160; at y 500 with
        // popupHeight 60, y = 500 - 84 = 416, leaving a 24px gap above the anchor.
        showAtLocation(
            view,
            Gravity.NO_GRAVITY,
            location[0] + view.width / 2 - popupWidth / 2,
            (location[1] - popupHeight * 1.4).toInt()
        )
    }

    class TaskRewardPopTipsView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
    ) : LinearLayout(context, attrs, defStyleAttr) {

        /**
         * The icon is added first, so it sits before the name in the horizontal row, 2dp away.
         */
        internal val rewardIconIv: ImageView = ImageView(context).apply {
            addView(this, LayoutParams(dpToPxInt(16), dpToPxInt(16)).apply {
                marginEnd = dpToPxInt(2)
            })
        }
        internal val rewardNameTv: TextView = TextView(context).apply {
            setTextColor(Color.WHITE)
            textSize = 12f
            addView(this)
        }

        init {
            setPaddingRelative(
                dpToPxInt(8),
                dpToPxInt(6),
                dpToPxInt(8),
                dpToPxInt(6)
            )
            // This is the drawable that `setBubbleColor` recolors.
            setBackgroundResource(R.drawable.bg_task_reward_pop)
            gravity = Gravity.CENTER_VERTICAL
        }
    }
}
