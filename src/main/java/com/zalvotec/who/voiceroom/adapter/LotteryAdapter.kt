package com.zalvotec.who.voiceroom.adapter

import android.content.Context

import com.zalvotec.sdk.core.base.mvvm.recycler.MVVMAdapter
import com.zalvotec.sdk.core.base.mvvm.recycler.MvvmViewHolder

class LotteryAdapter<T>(context: Context) : MVVMAdapter<T>(context) {


    // Wraps the position so the items repeat endlessly
    override fun onBindViewHolder(holder: MvvmViewHolder<*>, position: Int) {
        // Needs at least one item; an empty list makes this modulo divide by zero.
        super.onBindViewHolder(holder, position % items.size)
    }

    /**
     * With items present the count is effectively endless, and positions are folded back onto the real items.
     */
    override fun getItemCount(): Int = if (items.size == 0) 0 else Int.MAX_VALUE

    override fun getItemViewType(position: Int): Int {
        // Every position reports the same view type, so all rows share one view holder pool.
        return 0x100
    }
}
