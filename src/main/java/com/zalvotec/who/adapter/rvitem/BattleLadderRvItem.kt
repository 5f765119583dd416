/*
 * Binds one ladder entry of a battle game into a row. The title, subtitle and current score go to
 * three text views. The ladderBox image shows helpUrl and, when tapped, routes to helpOptionUrl.
 */
package com.zalvotec.who.adapter.rvitem

import android.content.Context
import android.view.View
import com.zalvotec.sdk.core.base.mvvm.recycler.BaseMvvmRvItem
import com.zalvotec.sdk.core.base.mvvm.recycler.MvvmViewHolder
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils
import com.zalvotec.sdk.psm.common.util.RxUtil
import com.zalvotec.sdk.router.WBRouter
import com.zalvotec.who.R
import com.zalvotec.who.databinding.ItemBattleSingleMatchBinding
import com.zalvotec.who.friend.bean.BattleGameBean

class BattleLadderRvItem(context: Context) : BaseMvvmRvItem<BattleGameBean.UserGameInfo, ItemBattleSingleMatchBinding>(context) {
    override fun getLayoutId(): Int {
        return R.layout.item_battle_single_match
    }

    override fun initViews() {

    }

    override fun bindData(holder: MvvmViewHolder<BattleGameBean.UserGameInfo>?, data: BattleGameBean.UserGameInfo?, position: Int) {
        super.bindData(holder, data, position)
        // The superclass bind runs first. With null data, the text views keep what a recycled row
        // last showed.
        data ?: return
        binding.ladderDesc.text = data.title
        binding.ladderTitle.text = data.subTitle
        binding.ladderScore.text = data.currentScore
        // The click listener is set whatever helpUrl holds. When the box is INVISIBLE it gets no
        // touches, so tapping does nothing.
        RxUtil.throttleClicksDefault(binding.ladderBox) {
            WBRouter.navigate(context, data.helpOptionUrl)
        }
        if (data.helpUrl.isEmpty()) {
            // INVISIBLE rather than GONE keeps the box's space, so the row layout does not shift
            // between entries with and without a help image.
            binding.ladderBox.visibility = View.INVISIBLE
        } else {
            binding.ladderBox.visibility = View.VISIBLE
            ImageLoaderUtils.loadUrl(context, data.helpUrl, binding.ladderBox)
        }
    }
}
