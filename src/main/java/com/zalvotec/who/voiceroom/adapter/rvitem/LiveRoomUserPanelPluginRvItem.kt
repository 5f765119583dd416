/*
 * Renders one entry of the user panel's plugin list from a UserPanelFun, showing its name and a
 * divider above every row except the first.
 */
package com.zalvotec.who.voiceroom.adapter.rvitem

import android.content.Context
import android.view.View

import com.zalvotec.sdk.core.base.mvvm.recycler.BaseMvvmRvItem
import com.zalvotec.sdk.core.base.mvvm.recycler.MvvmViewHolder
import com.zalvotec.who.voiceroom.R
import com.zalvotec.who.voiceroom.bean.UserPanelFun
import com.zalvotec.who.voiceroom.databinding.ItemUserPanelPluginBinding

class LiveRoomUserPanelPluginRvItem(context: Context) : BaseMvvmRvItem<UserPanelFun, ItemUserPanelPluginBinding>(context) {
    override fun initViews() {

    }

    override fun getLayoutId() = R.layout.item_user_panel_plugin

    override fun bindData(holder: MvvmViewHolder<UserPanelFun>?, data: UserPanelFun?, position: Int) {
        super.bindData(holder, data, position)
        data?.let { userPanelFun ->
            binding.divider.visibility = if (position == 0) View.GONE else View.VISIBLE
            // pluginNameId is a string resource id, resolved here.
            binding.pluginNameTv.text = context.resources.getString(userPanelFun.pluginNameId)

        }
    }


}
