/*
 * Renders one cell of a lottery result list. A row whose user is still playing shows the avatar
 * and name; any other row shows a reward text built from the rewardCount given at construction,
 * which is the same for every row.
 */
package com.zalvotec.who.voiceroom.adapter.rvitem

import android.content.Context
import android.view.View

import com.zalvotec.sdk.core.base.mvvm.recycler.BaseMvvmRvItem
import com.zalvotec.sdk.core.base.mvvm.recycler.MvvmViewHolder
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils
import com.zalvotec.who.voiceroom.R
import com.zalvotec.who.voiceroom.bean.LotteryResultBean
import com.zalvotec.who.voiceroom.databinding.ItemAudioLotteryResultUserBinding

class LotteryRvItem(context: Context, rewardCount: Int) : BaseMvvmRvItem<LotteryResultBean.UserInfo, ItemAudioLotteryResultUserBinding>(context) {
    override fun initViews() {

    }
    private val rewardCount = rewardCount
    override fun getLayoutId() =  R.layout.item_audio_lottery_result_user

    override fun bindData(
        holder: MvvmViewHolder<LotteryResultBean.UserInfo>,
        data: LotteryResultBean.UserInfo?,
        position: Int
    ) {
        data?.let { userInfo ->
            binding.userInfoLayout.visibility = if (userInfo.isPlaying) View.VISIBLE else View.GONE
            binding.resultLayout.visibility = if (userInfo.isPlaying) View.GONE else View.VISIBLE
            if (userInfo.isPlaying) {
                binding.userNameTv.text = userInfo.name
                // Loads the icon as a circle, with default_user_icon as the placeholder.
                ImageLoaderUtils.loadCircleWithIntPlaceholder(context, userInfo.icon, R.drawable.default_user_icon, binding.userAvatarIv)

            }else {
                // rewardCount fills the format argument of str_lottery_reward_tips.
                binding.resultTv.text = context.getString(R.string.str_lottery_reward_tips, rewardCount)
            }
        }
    }

    fun getRewardCount() = rewardCount
}
