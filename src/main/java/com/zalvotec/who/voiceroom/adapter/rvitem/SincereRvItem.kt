/*
 * Renders one numbered line of a result list from a LotteryResultBean.UserInfo, showing a
 * one-based index and the item's name in fake bold.
 */
package com.zalvotec.who.voiceroom.adapter.rvitem

import android.content.Context

import com.zalvotec.sdk.core.base.mvvm.recycler.BaseMvvmRvItem
import com.zalvotec.sdk.core.base.mvvm.recycler.MvvmViewHolder
import com.zalvotec.who.voiceroom.R
import com.zalvotec.who.voiceroom.bean.LotteryResultBean
import com.zalvotec.who.voiceroom.databinding.ItemAudioSincereResultBinding

class SincereRvItem(context: Context) : BaseMvvmRvItem<LotteryResultBean.UserInfo, ItemAudioSincereResultBinding>(context) {

    override fun initViews() {

    }

    override fun getLayoutId() = R.layout.item_audio_sincere_result

    override fun bindData(holder: MvvmViewHolder<LotteryResultBean.UserInfo>, data: LotteryResultBean.UserInfo?, position: Int) {
        data?.let {
            // Position 0 is shown as 1.
            binding.questionIndexTv.text = (position+1).toString()
            binding.questionTv.text = it.name
            // Fake bold thickens the stroke through the Paint, so no bold typeface is needed.
            binding.questionTv.paint.isFakeBoldText = true
        }
    }
}
