/*
 * Base class for the profile grid items, which share a companion cache of screen width and a
 * computed item width. The cache is filled once, by the first instance created. After each bind, a
 * posted task sets the cell height from its measured width and the subclass's getAspectRatio
 * (width divided by height).
 */
package com.zalvotec.who.recycler.item

import android.content.Context
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import com.zalvotec.sdk.core.base.mvvm.recycler.BaseMvvmRvItem
import com.zalvotec.sdk.core.base.mvvm.recycler.MvvmViewHolder
import com.zalvotec.sdk.psm.common.manager.AppRuntimeManager
import com.zalvotec.sdk.psm.common.util.DisplayUtil

abstract class ProfileFourGuideBaseRvItem<DATA, Binding : ViewDataBinding>(context: Context) : BaseMvvmRvItem<DATA, Binding>(context) {
    companion object {
        /**
         * These are companion fields, so every subclass and instance shares them, and a zero
         * screenWidth means the cache has not been filled yet.
         */
        var screenWidth = 0
        var itemWidth = 0

        private val horizontalPadding = DisplayUtil.dip2px(15F)
        private val itemSpacing = DisplayUtil.dip2px(11F)
    }

    init {
        if (screenWidth == 0) {
            screenWidth = DisplayUtil.getScreenWidth(this.context)
            val maxCount = if (AppRuntimeManager.getInstance().isLargeScreen()) {
                8
            } else {
                4
            }
            // Example with 1080 px screen, 45 px padding and 33 px spacing on a non-large screen:
            // (1080 - 90 - 99) / 4 = 222 px after integer division.
            itemWidth = (screenWidth - (horizontalPadding * 2) - (itemSpacing * (maxCount - 1))) / maxCount
        }
    }

    override fun initViews() {

    }

    override fun bindData(holder: MvvmViewHolder<DATA>?, data: DATA?, position: Int) {
        super.bindData(holder, data, position)
        // Posting waits until the view has been laid out, so that measuredWidth is no longer zero.
        holder?.itemView?.post {
            adjustItemHeight(holder, this)
        }
    }

    //  调整item的height，宽度固定
    private fun adjustItemHeight(holder: MvvmViewHolder<*>,
                                 item: ProfileFourGuideBaseRvItem<*, *>
    ) {
        //  宽高比例
        val itemWidth = holder.itemView.measuredWidth
        val aspectRatio = item.getAspectRatio()
        // Nothing changes if the view is not measured yet or the subclass opts out with a ratio of
        // zero or less.
        if (itemWidth == 0 || aspectRatio <= 0f) {
            return
        }
        // The cast needs the item view's layout params to be MarginLayoutParams.
        val lp = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
        // Example: a 300 px wide cell with ratio 1.0 gets 300 px, and with 195/265 (about 0.736)
        // gets about 407 px.
        lp.height = (itemWidth / item.getAspectRatio()).toInt()
        holder.itemView.layoutParams = lp
    }

    protected abstract fun getAspectRatio(): Float

}
