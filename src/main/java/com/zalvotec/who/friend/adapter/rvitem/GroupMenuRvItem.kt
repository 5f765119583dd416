/*
 * Binds one group chat menu entry into its row. The icon loads as a circle with a default
 * placeholder, and the label shows only when a name is present.
 */
package com.zalvotec.who.friend.adapter.rvitem

import android.content.Context
import android.text.TextUtils
import android.view.View
import com.zalvotec.sdk.core.base.mvvm.recycler.BaseMvvmRvItem
import com.zalvotec.sdk.core.base.mvvm.recycler.MvvmViewHolder
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils
import com.zalvotec.who.friend.R
import com.zalvotec.who.friend.bean.GroupMenu
import com.zalvotec.who.friend.databinding.ItemGroupChatMenuBinding

class GroupMenuRvItem(context: Context) : BaseMvvmRvItem<GroupMenu.MenuInfo, ItemGroupChatMenuBinding>(context) {
    override fun initViews() {}

    override fun getLayoutId(): Int {
        return R.layout.item_group_chat_menu
    }

    override fun bindData(holder: MvvmViewHolder<GroupMenu.MenuInfo>?, data: GroupMenu.MenuInfo?, position: Int) {
        super.bindData(holder, data, position)

        if (data == null) {
            return
        }

        ImageLoaderUtils.loadCircleWithDefaultPlaceholder(context, data.icon, binding.menuIconIv)

        // An empty or null name sets the label to GONE, so the row collapses to the icon instead
        // of keeping space for blank text.
        binding.menuText.visibility = if (TextUtils.isEmpty(data.name)) View.GONE else View.VISIBLE
        binding.menuText.text = data.name
    }
}
