/*
 * Shows one NFT image, given as a plain string, in a square profile grid cell.
 */
package com.zalvotec.who.recycler.item

import android.content.Context
import com.zalvotec.sdk.core.base.mvvm.recycler.MvvmViewHolder
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils
import com.zalvotec.who.R
import com.zalvotec.who.databinding.UserNftItemLayoutBinding

class ProfileNftWallRvItem(context: Context) : ProfileFourGuideBaseRvItem<String, UserNftItemLayoutBinding>(context) {
    override fun getAspectRatio(): Float {
        return 1.0f
    }

    override fun getLayoutId(): Int {
        return R.layout.user_nft_item_layout
    }

    override fun bindData(holder: MvvmViewHolder<String>?, data: String?, position: Int) {
        super.bindData(holder, data, position)
        if (data == null) {
            return
        }
        // The string itself is passed as the image source to loadBitmap.
        ImageLoaderUtils.loadBitmap(context, data, binding.avatarIcon)
    }
}
