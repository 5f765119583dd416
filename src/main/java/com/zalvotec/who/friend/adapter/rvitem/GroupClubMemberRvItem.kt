/*
 * Binds one club member into an online-member row and wires its two tap targets. The member's
 * status field drives the row. Status 1 colors the game label blue, uses the follow-room
 * background and makes the action button open the member's room. Any other status uses grey and
 * the play-invite background, and the action button hands the member to the external listener. The
 * action button is hidden on the signed-in user's own row, and tapping the avatar opens the
 * member's profile.
 */
package com.zalvotec.who.friend.adapter.rvitem

import android.content.Context
import android.text.TextUtils
import android.view.View
import androidx.core.content.res.ResourcesCompat
import com.zalvotec.sdk.core.base.mvvm.recycler.BaseMvvmRvItem
import com.zalvotec.sdk.core.base.mvvm.recycler.MvvmViewHolder
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager
import com.zalvotec.sdk.psm.common.manager.IntentManager
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils
import com.zalvotec.sdk.psm.common.util.RxUtil
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl
import com.zalvotec.sdk.router.WBRouter
import com.zalvotec.who.friend.R
import com.zalvotec.who.friend.bean.GroupClubMember
import com.zalvotec.who.friend.databinding.ItemGroupChatClubMemberBinding

class GroupClubMemberRvItem(context: Context) :
    BaseMvvmRvItem<GroupClubMember.MemberInfo, ItemGroupChatClubMemberBinding>(context) {

    /**
     * Receives invite taps for members whose status is not 1; while it is null, those taps only
     * record the analytics event.
     */
    var listener: OnClickListener? = null

    override fun getLayoutId(): Int {
        return R.layout.item_group_chat_club_member
    }

    override fun initViews() {}

    override fun bindData(holder: MvvmViewHolder<GroupClubMember.MemberInfo>?, data: GroupClubMember.MemberInfo?, position: Int) {
        super.bindData(holder, data, position)
        if (data == null) {
            return
        }

        ImageLoaderUtils.loadCircleWithDefaultPlaceholder(context, data.iconImg, binding.clubMemberIv)

        binding.clubMemberNameTv.text = data.userName
        binding.clubMemberNameTv.setShimmerColorInfo(data.colorfulUsernameInfo)

        // Only the exact gender string "m" picks the male icon; any other value, including null,
        // shows the female icon at the end of the name.
        val isMale = TextUtils.equals(data.gender, "m")
        binding.clubMemberNameTv.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, ResourcesCompat.getDrawable(context.resources, if (isMale) R.drawable.man else R.drawable.woman, null), null)

        binding.clubMemberStatusTv.text = data.gameTypeName
        binding.clubMemberActionTv.text = data.statusName

        if (data.status == 1) {
            binding.clubMemberStatusTv.setTextColor(context.resources.getColor(R.color.color_458DFF))
            binding.clubMemberActionTv.setBackgroundResource(R.drawable.bg_club_member_follow_room)
        } else {
            binding.clubMemberStatusTv.setTextColor(context.resources.getColor(R.color.color_999999))
            binding.clubMemberActionTv.setBackgroundResource(R.drawable.bg_club_member_yue_wan)
        }

        // Comparing the stored user id with the member's id hides the action on the user's own
        // row, so nobody is offered a follow or an invite to themselves.
        val isSelf = TextUtils.equals(UserInfoSPManager.getInstance().userId, data.userId)
        binding.clubMemberActionTv.visibility = if (isSelf) View.GONE else View.VISIBLE

        RxUtil.throttleClicksDefault(binding.clubMemberActionTv) {
            // status 1: follow into the member's room, otherwise invite to play
            if (data.status == 1) {
                WBRouter.navigate(context, data.opt)
                UserInfoSPManager.getInstance().roomEntrance = "clan_follow_group"
            } else {
                listener?.invite(data)
            }

            // The event is sent from both branches, and element_name tells follow_room apart from
            // invite_game using the same status check.
            SensorsAnalyticsUitl.Helper()
                .clickEvent().moduleName("group_chat_online")
                .put("element_name", if (data.status == 1) "follow_room" else "invite_game")
                .track(context)
        }

        RxUtil.throttleClicksDefault(binding.clubMemberIv) {
            IntentManager.openUserProfile(context, data.userId)
        }
    }

    /**
     * Implemented by the owner of the list to handle play invites; it is called with the bound
     * member.
     */
    interface OnClickListener {
        fun invite(data: GroupClubMember.MemberInfo?)
    }
}
