/*
 * Shows one honor badge in a square profile grid cell, loading its lit image into the icon view.
 */
package com.zalvotec.who.recycler.item

import android.content.Context
import com.zalvotec.sdk.core.base.mvvm.recycler.MvvmViewHolder
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils
import com.zalvotec.sdk.psm.user.bean.HonorsBean
import com.zalvotec.who.R
import com.zalvotec.who.databinding.UserHonorItemLayoutBinding

class ProfileHonorRvItem(context: Context) : ProfileFourGuideBaseRvItem<HonorsBean, UserHonorItemLayoutBinding>(context) {
    /**
     * A ratio of 1.0 makes the cell height equal to its measured width.
     */
    override fun getAspectRatio(): Float {
        return 1.0f
    }

    override fun getLayoutId(): Int {
        return R.layout.user_honor_item_layout
    }

    override fun bindData(holder: MvvmViewHolder<HonorsBean>?, data: HonorsBean?, position: Int) {
        super.bindData(holder, data, position)
        // Null data returns early and leaves the previous image in place.
        if (data == null) {
            return
        }
        ImageLoaderUtils.loadUrl(context, data.lightImg, binding.honorIconIv)
    }
}
