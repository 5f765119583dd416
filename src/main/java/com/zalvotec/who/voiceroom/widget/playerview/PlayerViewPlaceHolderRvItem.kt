/*
 * Recycler item that shows one seat as an avatar and name, or as the empty-seat image when no user
 * sits there, and can be resized from outside. A size passed to setSize is kept in width and
 * height and applied in bindData, or posted to the root when the binding already exists.
 */
package com.zalvotec.who.voiceroom.widget.playerview

import android.content.Context

import com.zalvotec.sdk.core.base.mvvm.recycler.BaseMvvmRvItem
import com.zalvotec.sdk.core.base.mvvm.recycler.MvvmViewHolder
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils
import com.zalvotec.sdk.psm.common.util.ViewUtils
import com.zalvotec.who.voiceroom.R
import com.zalvotec.who.voiceroom.bean.AudioCamp
import com.zalvotec.who.voiceroom.databinding.AudioUserPlaceholderItemLayoutBinding

class PlayerViewPlaceHolderRvItem(context: Context)
    : BaseMvvmRvItem<AudioCamp.Position, AudioUserPlaceholderItemLayoutBinding>(context) {

    /**
     * A value of 0 means unset; bindData resizes only when both sizes are non-zero.
     */
    var width: Int = 0
    var height: Int = 0

    /**
     * Before the binding exists, the size is stored for bindData to apply. After that it is posted
     * to the root so it runs on a later main-thread pass, and the stored fields are also
     * updated.
     */
    fun setSize(width: Int, height: Int) {
        this.width = width
        this.height = height
        if (binding == null) {
            return
        }

        binding!!.root.post { applySize(this, width, height) }
    }

    /**
     * Reads the binding from the item only when the posted task runs.
     */
    private fun applySize(item: PlayerViewPlaceHolderRvItem, width: Int, height: Int) {
        ViewUtils.setViewSize(item.binding!!.root, item.context, width, height)
    }

    override fun getLayoutId(): Int {
        return R.layout.audio_user_placeholder_item_layout
    }

    override fun initViews() {
    }

    override fun bindData(holder: MvvmViewHolder<AudioCamp.Position>?, data: AudioCamp.Position?, position: Int) {
        super.bindData(holder, data, position)

        // Null data leaves the views as they were last bound and skips the resize.
        if (data == null) {
            return
        }
        val user = data.user
        if (user == null) {
            // The name is cleared as well, so a reused view does not keep the previous user's
            // name.
            binding!!.avatarIv.setImageResource(R.drawable.audio_user_position_empty)
            binding!!.userNameTv.text = ""
        } else {
            ImageLoaderUtils.loadCircleWithIntPlaceholder(context, user.avatarUrl, R.drawable.default_user_icon, binding!!.avatarIv)
            binding!!.userNameTv.text = user.name
        }

        // For example, after setSize(120, 0) the root keeps the size from its layout.
        if (width != 0 && height != 0) {
            ViewUtils.setViewSize(binding!!.root, context, width, height)
        }
    }
}
