/*
 * Renders one selectable tag from an AudioCreateInfo.Tag. bindData writes the tag name, then uses
 * isSelected to pick the select or unselect background drawable and a black or white text colour.
 */
package com.zalvotec.who.voiceroom.adapter.rvitem

import android.content.Context

import androidx.core.content.res.ResourcesCompat

import com.zalvotec.sdk.core.base.mvvm.recycler.BaseMvvmRvItem
import com.zalvotec.sdk.core.base.mvvm.recycler.MvvmViewHolder
import com.zalvotec.who.voiceroom.R
import com.zalvotec.who.voiceroom.bean.AudioCreateInfo
import com.zalvotec.who.voiceroom.databinding.AudioRoomCreateTagItemBinding

class AudioRoomCreateTagRvItem(context: Context) : BaseMvvmRvItem<AudioCreateInfo.Tag, AudioRoomCreateTagItemBinding>(context) {
    override fun initViews() {

    }

    override fun getLayoutId() = R.layout.audio_room_create_tag_item

    /**
     * A null item leaves the row untouched, so a recycled view keeps whatever the previous bind
     * set.
     */
    override fun bindData(holder: MvvmViewHolder<AudioCreateInfo.Tag>?, data: AudioCreateInfo.Tag?, position: Int) {
        super.bindData(holder, data, position)
        data?.let { tag ->
            binding.tagNameTv.text = tag.name
            binding.tagNameTv.setBackgroundResource(if (tag.isSelected) R.drawable.audio_room_create_tag_select_bg else R.drawable.audio_room_create_tag_unselect_bg)
            // Each branch sets both background and text colour, so a recycled row never mixes the
            // two styles. A selected tag gets black text on the select background; an unselected
            // one gets white text.
            if (data.isSelected) {
                binding.tagNameTv.setBackgroundResource(R.drawable.audio_room_create_tag_select_bg)
                binding.tagNameTv.setTextColor(ResourcesCompat.getColor(context.resources, R.color.black, null))
            } else {
                binding.tagNameTv.setBackgroundResource(R.drawable.audio_room_create_tag_unselect_bg)
                binding.tagNameTv.setTextColor(ResourcesCompat.getColor(context.resources, R.color.white, null))
            }
        }
    }
}
