/*
 * Shows one avatar-car entry in a profile grid cell by loading its image and setting its level
 * text. A zero aspect ratio tells the base class not to resize the cell.
 */
package com.zalvotec.who.recycler.item

import android.content.Context
import com.zalvotec.sdk.core.base.mvvm.recycler.MvvmViewHolder
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils
import com.zalvotec.sdk.psm.user.bean.AvatarCarBean
import com.zalvotec.who.R
import com.zalvotec.who.databinding.UserAvatarCarItemLayoutBinding

class ProfileAvatarCarRvItem(context: Context) : ProfileFourGuideBaseRvItem<AvatarCarBean, UserAvatarCarItemLayoutBinding>(context) {
    /**
     * The base class skips the height change when this is zero or less, so the layout's own height
     * is kept.
     */
    override fun getAspectRatio(): Float {
        return 0.0f
    }

    override fun getLayoutId(): Int {
        return R.layout.user_avatar_car_item_layout
    }

    override fun bindData(holder: MvvmViewHolder<AvatarCarBean>?, data: AvatarCarBean?, position: Int) {
        super.bindData(holder, data, position)
        // A null bean leaves the views with whatever they showed before.
        if (data == null) {
            return
        }
        ImageLoaderUtils.loadUrl(context, data.showImg, binding.avatarIcon)

        binding.avatarCarLevel.text = data.level
    }
}
