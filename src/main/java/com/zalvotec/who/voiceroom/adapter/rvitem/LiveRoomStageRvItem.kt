/*
 * Renders one stage label for a TemplateRoomStageInfo.StageInfo. Selection is stored in the
 * TextView's enabled flag, and that flag then drives the font size, horizontal padding and text
 * colour.
 */
package com.zalvotec.who.voiceroom.adapter.rvitem

import android.content.Context
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import com.zalvotec.sdk.core.base.mvvm.recycler.BaseMvvmRvItem
import com.zalvotec.sdk.core.base.mvvm.recycler.MvvmViewHolder
import com.zalvotec.sdk.util.dpToPxInt
import com.zalvotec.who.voiceroom.R
import com.zalvotec.who.voiceroom.bean.TemplateRoomStageInfo
import com.zalvotec.who.voiceroom.databinding.ItemLiveRoomStageViewLayoutBinding

class LiveRoomStageRvItem(context: Context) : BaseMvvmRvItem<TemplateRoomStageInfo.StageInfo, ItemLiveRoomStageViewLayoutBinding>(context) {
    override fun initViews() {

    }

    override fun getLayoutId() = R.layout.item_live_room_stage_view_layout

    override fun bindData(holder: MvvmViewHolder<TemplateRoomStageInfo.StageInfo>?, stage: TemplateRoomStageInfo.StageInfo?, position: Int) {
        stage?.let {
            binding.stageTv.let {
                it.text = stage.stageName.get()
                // The following lines read isEnabled back rather than stage.isSelected, so this
                // assignment has to come first.
                it.isEnabled = stage.isSelected
                // The float setter works in sp: 12sp when selected, 10sp when not.
                it.textSize = if (it.isEnabled) 12f else 10f

                val paddingSize = if (it.isEnabled) {
                    dpToPxInt(10)
                } else {
                    dpToPxInt(6)
                }
                // Only start and end padding change, to 10dp when selected or 6dp when not,
                // converted with dpToPxInt. Top and bottom keep their layout values.
                it.setPaddingRelative(paddingSize, it.paddingTop, paddingSize, it.paddingBottom)
                it.setTextColor(ResourcesCompat.getColor(context.resources, if (it.isEnabled) R.color.white else R.color.white_70bg, null))


            }

        }
    }
}
