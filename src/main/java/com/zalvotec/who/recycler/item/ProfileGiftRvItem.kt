/*
 * Binds a recent-gift cell. It shows the gift icon, the sender's round avatar, an "x"-prefixed
 * count and an optional SVGA animation. Tapping the avatar area logs an analytics click and opens
 * the sender's profile. Tapping the gift icon logs a click tagged with toUid and routes to order's
 * jumpUrl. The order and toUid given to the constructor apply to every gift this item binds.
 */
package com.zalvotec.who.recycler.item

import android.content.Context
import android.view.View
import com.zalvotec.sdk.core.base.mvvm.recycler.MvvmViewHolder
import com.zalvotec.sdk.psm.common.manager.IntentManager
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils
import com.zalvotec.sdk.psm.common.util.RxUtil
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl
import com.zalvotec.sdk.psm.common.util.StringUtil
import com.zalvotec.sdk.psm.gift.bean.RecentGiftListBean
import com.zalvotec.sdk.psm.user.bean.ModelOrder
import com.zalvotec.sdk.router.WBRouter
import com.zalvotec.who.R
import com.zalvotec.who.databinding.UserGiftItemLayoutBinding

class ProfileGiftRvItem(context: Context,
                        val order: ModelOrder?,
                        val toUid: String?) : ProfileFourGuideBaseRvItem<RecentGiftListBean, UserGiftItemLayoutBinding>(context) {
    override fun getAspectRatio(): Float {
        // A ratio below 1 makes the cell taller than it is wide.
        return 195f / 265f
    }

    override fun getLayoutId(): Int {
        return R.layout.user_gift_item_layout
    }

    override fun bindData(holder: MvvmViewHolder<RecentGiftListBean>?, data: RecentGiftListBean?, position: Int) {
        super.bindData(holder, data, position)
        if (data == null) {
            return
        }
        ImageLoaderUtils.loadUrl(context, data.icon, binding.giftIcon)
        ImageLoaderUtils.loadCircleWithDefaultPlaceholder(
            context,
            data.sendIcon,
            binding.lightAvatarIv
        )
        // For example, a sendCount of 3 shows "x3".
        binding.giftCount.text = "x${data.sendCount}"

        // The throttled listener drops rapid repeat taps, and the click captures this bind's data,
        // so it opens the sender of the gift shown.
        RxUtil.throttleClicksDefault(binding.lightLayout) {
            //  进入送礼人的用户中心
            SensorsAnalyticsUitl
                .Helper()
                .clickEvent()
                .put("element_name", "avatar")
                .pageName("user_profile_detail")
                .track(context)
            IntentManager
                .openUserProfile(
                    context,
                    data.sendUid
                )

        }

        //  svga
        val dynamicPic = data.dynamicPic
        // With no dynamic picture the view is hidden, so a recycled cell does not keep playing the
        // last gift's animation.
        if (StringUtil.isNotEmpty(dynamicPic)) {
            binding.svgaView.visibility = View.VISIBLE
            binding.svgaView.setUrl(dynamicPic).start()
        } else {
            binding.svgaView.visibility = View.GONE
        }

        RxUtil.throttleClicksDefault(binding.giftIconLayout) {
            // With no order or an empty jumpUrl, the tap does nothing and is not tracked.
            if (order?.jumpUrl.isNullOrEmpty()) {
                return@throttleClicksDefault
            }
            SensorsAnalyticsUitl.Helper().clickEvent().moduleName("gift_recently")
                .pageName("user_profile_detail").put("to_uid", toUid).track(context)
            WBRouter.navigate(context, order?.jumpUrl)
        }
    }
}
