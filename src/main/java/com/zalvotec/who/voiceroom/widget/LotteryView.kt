/*
 * Slot-machine style list: a RecyclerView fed by LotteryAdapter lies under a transparent overlay
 * that takes all touches, so only smoothScrollByItems can move it. Both data setters replace the
 * items and then, on the next frame, jump to position ten times the list size plus one. The scroll
 * distance is the item count times itemHeight, which is 45dp by default and is measured from the
 * first child only when a factory is supplied.
 */
package com.zalvotec.who.voiceroom.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalvotec.sdk.core.base.mvvm.recycler.factory.ItemFactory
import com.zalvotec.sdk.util.dpToPxInt
import com.zalvotec.who.voiceroom.adapter.LotteryAdapter

class LotteryView<T> @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
):FrameLayout(context, attrs, defStyleAttr) {
    companion object {
        private val defaultItemHeight = dpToPxInt(45)
    }
    /**
     * Ten times the data size, used as the start offset; with 5 items the list jumps to position
     * 51.
     */
    private var loopCount = 0
    private var itemHeight = defaultItemHeight
    private val recyclerView = RecyclerView(context)
    private val touchOverlay = View(context)
    var adapter = LotteryAdapter<T>(context)
        set(value) {
            field = value
            recyclerView.adapter = value
        }

    init {
        recyclerView.setHasFixedSize(true)
        addView(recyclerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(touchOverlay, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(context)
        // No item animator, so replaceItems changes rows without animation.
        recyclerView.itemAnimator = null
        // The overlay consumes touches so the list can't be scrolled by hand
        touchOverlay.setOnClickListener{

        }
    }

    /**
     * With 20 items and a 45dp row, the list scrolls 900dp down over 5000 ms, slowing with a
     * factor-2 decelerate curve. It stops on a row boundary only if itemHeight matches the real
     * row height.
     */
    fun smoothScrollByItems(scrollItemCount:Int, duration:Int = 5000) {
        recyclerView.smoothScrollBy(0, scrollItemCount * itemHeight , DecelerateInterpolator(2f), duration)
    }

    fun setData(dataList:List<T>) {
        adapter.replaceItems(dataList)
        loopCount = dataList.size * 10
        // Posted so the jump runs after the new items have been handed to the RecyclerView.
        recyclerView.post{
            recyclerView.scrollToPosition(loopCount + 1)
        }
    }

    fun setDataAndItemFactory(dataList:List<T>, factory: ItemFactory<T>) {
        adapter.setItemFactory(factory)
        adapter.replaceItems(dataList)
        loopCount = dataList.size * 10
        recyclerView.post{
            recyclerView.scrollToPosition(loopCount + 1)
            // Reads the first visible child after the jump and falls back to 45dp when there is
            // none; setData does not re-measure, so it keeps the last value.
            itemHeight = recyclerView.getChildAt(0)?.measuredHeight ?: defaultItemHeight
        }
    }
}
