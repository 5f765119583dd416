/*
 * Binds one group member into the friend row layout for a mention picker list. The special entry
 * gets a fixed at-all icon and its plain name. Every other member gets a highlighted nickname and
 * a loaded avatar. Both kinds of avatar use 6dp rounded corners.
 */
package com.zalvotec.who.friend.adapter.rvitem

import android.content.Context
import android.graphics.Color
import androidx.core.content.res.ResourcesCompat
import com.zalvotec.sdk.core.base.mvvm.recycler.BaseMvvmRvItem
import com.zalvotec.sdk.core.base.mvvm.recycler.MvvmViewHolder
import com.zalvotec.sdk.core.storage.db.dao.GroupMemeber
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils
import com.zalvotec.sdk.util.dpToPxInt
import com.zalvotec.sdk.util.HighlightUtils
import com.zalvotec.who.friend.R
import com.zalvotec.who.friend.databinding.ItemFriendBinding

class GroupAitContactRvItem(context: Context) :
    BaseMvvmRvItem<GroupMemeber, ItemFriendBinding>(context) {
    override fun getLayoutId(): Int {
        return R.layout.item_friend
    }

    override fun initViews() {}

    override fun bindData(viewHolder: MvvmViewHolder<GroupMemeber>?, data: GroupMemeber?, position: Int) {
        super.bindData(viewHolder, data, position)
        // The base binding runs first; a null member leaves the row as the base binding left it.
        if (data == null) {
            return
        }
        // uid "-1" is the "mention everyone" entry
        if ("-1" == data.uid) {
            binding.name.text = data.nickname
            ImageLoaderUtils.loadRoundedDrawable(context, ResourcesCompat.getDrawable(context.resources, R.drawable.ic_friend_at_all, null), binding.header, dpToPxInt(6))
        } else {
            // The parts of the nickname that match the member's search key are colored, so the row
            // reflects the current filter text.
            binding.name.text = (HighlightUtils.highlight(data.searchKey, data.nickname, Color.parseColor("#3A84E6")))
            ImageLoaderUtils.loadRoundedBitmap(context, data.avatar, binding.header, dpToPxInt(6))
        }
    }
}
