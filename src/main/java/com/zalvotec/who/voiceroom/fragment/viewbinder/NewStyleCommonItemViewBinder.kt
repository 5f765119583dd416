/*
 * Binds one recommended voice-room entry from AudioRoomRecommendBean.ListBean into a card layout.
 * The card shows a cover, a password flag, the title, the owner name, a user count or heat value,
 * optional tags and up to three online-user avatars. onCreateViewHolder inflates the layout once,
 * and ViewHolder caches its child views. onBindViewHolder then reads the item's show map and hands
 * each section to a private helper. Every helper sets both the shown and the hidden state of its
 * views, so a recycled holder never keeps values from an earlier item.
 */
package com.zalvotec.who.voiceroom.fragment.viewbinder

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.NinePatchDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.zalvotec.sdk.psm.common.bean.NewVersionHomeGameBean
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils
import com.zalvotec.sdk.psm.user.bean.UserInfo
import com.zalvotec.sdk.psm.voiceroom.bean.CoverTipInfo
import com.zalvotec.sdk.util.dpToPx
import com.zalvotec.sdk.util.dpToPxInt
import com.zalvotec.sdk.util.LangUtils
import com.zalvotec.sdk.widget.multitype.ItemViewBinder
import com.zalvotec.sdk.widget.ninepatch.NinePatchChunk
import com.zalvotec.sdk.widget.shimmer.ShimmerTextView
import com.zalvotec.sdk.widget.svga.SVGAPlayerImageView
import com.zalvotec.util.FlavorUtils
import com.zalvotec.who.voiceroom.R
import com.zalvotec.who.voiceroom.bean.AudioRoomRecommendBean

class NewStyleCommonItemViewBinder :
    ItemViewBinder<AudioRoomRecommendBean.ListBean, NewStyleCommonItemViewBinder.ViewHolder>() {
    /**
     * Converted from 6dp to pixels once, when the binder is created, and reused as the corner
     * radius for both the cover and the password flag.
     */
    private val imageCornerRadius: Int = dpToPxInt(6)

    override fun onBindViewHolder(
        holder: ViewHolder,
        listBean: AudioRoomRecommendBean.ListBean
    ) {
        val context: Context = holder.context
        val showMap: AudioRoomRecommendBean.ListBean.ShowMapBeanX = listBean.getShowMap()
        // 封面
        ImageLoaderUtils.loadRoundedBitmap(context, showMap.getCoverImageSmall(), holder.roomCover, imageCornerRadius)
        // 密码
        if (showMap.getPasswordEnable() == 1) {
            ImageLoaderUtils.loadRoundedDrawable(context, LangUtils.getDrawable(R.drawable.icon_audio_password_flag),
                holder.passwordFlag, imageCornerRadius)
        } else {
            // Clearing the drawable here matters because the holder may be recycled from a room
            // that had a password.
            holder.passwordFlag.setImageDrawable(null)
        }
        // 房间标题
        holder.roomName.setText(showMap.getTitle())
        // 房主名称
        holder.ownerName.setText(showMap.getUsername())
        holder.ownerName.setShimmerColorInfo(showMap.getColorfulUsernameInfo())

        // 人数
        val isEmptyNow = TextUtils.isEmpty(
            showMap.getUserCount())
        // With no user count, the row shows a grey fixed string and the live icon is hidden.
        if (isEmptyNow) {
            holder.roomNumOrDesc.setTextColor(context.getResources().getColor(R.color.color_999999))
            holder.roomNumOrDesc.setText(context.getResources().getString(R.string.m_biz_voiceroom_str_auto_2070))
            updateRoomDescIcon(holder.roomDescIcon, false)
        } else {
            val nowStr: String = showMap.getUserCount() + context.getString(R.string.m_biz_voiceroom_str_auto_2071)
            // The "Me" flavor shows the heat value in orange. Other flavors show the count with a
            // suffix in black, for example "12" plus the suffix string.
            holder.roomNumOrDesc.setText(if (FlavorUtils.isMeFlavor()) showMap.getHeat() else nowStr)
            holder.roomNumOrDesc.setTextColor(context.getResources().getColor(
                if (FlavorUtils.isMeFlavor()) R.color.color_FA6400 else R.color.color_000000))
            holder.roomDescIcon.setVisibility(View.VISIBLE)
            updateRoomDescIcon(holder.roomDescIcon, true)
        }
    // 顶部tag
        var hasTag =
            bindCoverTip(holder, showMap.getCoverTipInfo())
        // 房间tag
        hasTag = hasTag or bindRoomTags(holder, showMap.getRoomTagList())
        // 粉丝铭牌
        hasTag = hasTag or bindNameplate(holder, showMap.getNameplate())
        // The three calls are joined with the non-short-circuit `or`, so each binder runs and
        // hides its own views even after an earlier one returned true. The shared row is hidden
        // only when all three return false.
        holder.tagsLayout.setVisibility(if (hasTag) View.VISIBLE else View.GONE)
        // 在线用户
        bindOnlineUsers(holder, showMap.getRoomUserInfoList())
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        val itemView: View = inflater.inflate(R.layout.item_audio_room_new_style, parent, false)
        return ViewHolder(itemView)
    }

    /**
     * Shows or hides the icon next to the count. The "Me" flavor uses a static background. Other
     * flavors load and play an SVGA file, and on hide they stop any running animation.
     */
    private fun updateRoomDescIcon(roomDescIcon: SVGAPlayerImageView, show: Boolean) {
        roomDescIcon.setVisibility(if (show) View.VISIBLE else View.GONE)
        if (FlavorUtils.isMeFlavor()) {
            if (show) roomDescIcon.setBackgroundResource(R.drawable.heat_icon_red_new)
        } else {
            if (show) roomDescIcon.setUrl("audio_room_living.svga").load() else if (roomDescIcon.isAnimating()) roomDescIcon.stopAnimation(
                true)
        }
    }

    /**
     * Shows the fan nameplate with its level text and background image. It returns whether
     * anything was shown, and a null nameplate hides the layout and returns false.
     */
    private fun bindNameplate(
        viewHolder: ViewHolder,
        nameplate: AudioRoomRecommendBean.ListBean.ShowMapBeanX.Nameplate?
    ): Boolean {
        if (nameplate == null) {
            viewHolder.fansLayout.setVisibility(View.GONE)
            return false
        }
        viewHolder.fansLayout.setVisibility(View.VISIBLE)
        viewHolder.fansLevel.setText(nameplate.getLevelTextNew())
        ImageLoaderUtils.loadUrl(viewHolder.context, nameplate.getLevelBackImgNew(), viewHolder.fansIcon)
        return true
    }

    /**
     * Shows the top tip text with an optional shimmer color and loads its background as a
     * nine-patch. It returns false and hides both views when the tip is null or its text is empty.
     */
    private fun bindCoverTip(
        holder: ViewHolder,
        coverTipInfo: CoverTipInfo?
    ): Boolean {
        if (coverTipInfo == null || TextUtils.isEmpty(coverTipInfo.textContent)) {
            // Clearing the tag makes any still-pending load for this holder's previous tip fail
            // the identity check in the callbacks below.
            holder.topTagBg.setTag(R.id.top_tag_bg, null)
            holder.topTagBg.setVisibility(View.GONE)
            holder.topTag.setVisibility(View.GONE)
            return false
        }
        holder.topTag.setVisibility(View.VISIBLE)
        val str: String = coverTipInfo.textContent
        holder.topTag.setText(str)
        val tagColorInfo = coverTipInfo.colorfulUsernameInfo
        if (tagColorInfo != null) {
            holder.topTag.setShimmerColorInfo(tagColorInfo)
        }
        // The URL reference is stored as a view tag before loading starts. If the holder has since
        // been rebound to another tip, the callbacks compare by reference with !== and ignore a
        // stale result.
        holder.topTagBg.setTag(R.id.top_tag_bg, coverTipInfo.backGroundUrlAnd)
        ImageLoaderUtils.loadBitmapIntoCustomTarget(holder.context, coverTipInfo.backGroundUrlAnd,
            object : CustomTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    if (holder.topTagBg.getTag(R.id.top_tag_bg) !== coverTipInfo.backGroundUrlAnd) return
                    // The background view becomes visible only when a matching bitmap arrives.
                    // Until then it keeps whatever visibility it already had.
                    holder.topTagBg.setVisibility(View.VISIBLE)
                    // The density is set before the nine-patch is built, because the drawable's
                    // scaling is taken from the bitmap's density.
                    resource.setDensity(480)
                    val chunkDrawable: NinePatchDrawable = NinePatchChunk.createNinePatchDrawable(holder.context, resource, null)
                    holder.topTagBg.setBackground(chunkDrawable.getConstantState()!!.newDrawable())
                }

                // When Glide clears this target, the background is dropped only if the holder
                // still shows the same tip.
                override fun onLoadCleared(placeholder: Drawable?) {
                    if (holder.topTagBg.getTag(R.id.top_tag_bg) !== coverTipInfo.backGroundUrlAnd) return
                    holder.topTagBg.setBackground(null)
                }
            })
        return true
    }

    /**
     * Shows at most the first three avatars, in order. For example, a list of size 2 shows
     * onlineUser1 and onlineUser2 and hides onlineUser3, and a list of five shows three. Null or
     * empty hides all three.
     */
    private fun bindOnlineUsers(
        viewHolder: ViewHolder,
        userInfoList: List<UserInfo>?
    ) {
        if (userInfoList == null || userInfoList.isEmpty()) {
            viewHolder.onlineUser1.setVisibility(View.GONE)
            viewHolder.onlineUser2.setVisibility(View.GONE)
            viewHolder.onlineUser3.setVisibility(View.GONE)
            return
        }
        viewHolder.onlineUser1.setVisibility(View.VISIBLE)
        ImageLoaderUtils.loadCircleWithDefaultPlaceholder(viewHolder.context, userInfoList[0].avatarUrl,
            viewHolder.onlineUser1)
        if (userInfoList.size == 1) {
            viewHolder.onlineUser2.setVisibility(View.GONE)
            viewHolder.onlineUser3.setVisibility(View.GONE)
            return
        }
        viewHolder.onlineUser2.setVisibility(View.VISIBLE)
        ImageLoaderUtils.loadCircleWithDefaultPlaceholder(viewHolder.context, userInfoList[1].avatarUrl,
            viewHolder.onlineUser2)
        if (userInfoList.size == 2) {
            viewHolder.onlineUser3.setVisibility(View.GONE)
            return
        }
        viewHolder.onlineUser3.setVisibility(View.VISIBLE)
        ImageLoaderUtils.loadCircleWithDefaultPlaceholder(viewHolder.context, userInfoList[2].avatarUrl,
            viewHolder.onlineUser3)
    }

    /**
     * Only the first tag in the list is drawn.
     */
    private fun bindRoomTags(
        holder: ViewHolder,
        roomTagList: List<NewVersionHomeGameBean.GameListBean.TagBean>?
    ): Boolean {
        if (roomTagList == null || roomTagList.isEmpty()) {
            holder.roomTag.setVisibility(View.GONE)
            return false
        }
        holder.roomTag.setVisibility(View.VISIBLE)
        val tag: NewVersionHomeGameBean.GameListBean.TagBean = roomTagList[0]
        // The holder owns this one GradientDrawable and mutates it on every bind instead of
        // allocating a new one per item.
        val drawable: GradientDrawable = holder.tagBackground
        // A single color gives a solid fill, while several colors give a left-to-right gradient.
        if (tag.bgColors.size == 1) drawable.setColor(
            tag.bgColors[0]) else drawable.setColors(tag.bgColors)
        drawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT)
        drawable.setStroke(dpToPxInt(1), tag.bgFrameColor)
        drawable.setCornerRadius(dpToPx(10f))

        // tag文本
        val roomTagView = holder.roomTag
        roomTagView.setBackground(holder.tagBackground)
        roomTagView.setTextColor(tag.fontColor)
        roomTagView.setText(tag.name)
        return true
    }

    class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        /**
         * The context is read from the item view on each access rather than stored.
         */
        val context: Context
            get() = itemView.getContext()
        val roomCover: ImageView
        val passwordFlag: ImageView
        val roomName: TextView
        val tagsLayout: LinearLayout
        val ownerName: ShimmerTextView
        val roomNumOrDesc: TextView
        val roomDescIcon: SVGAPlayerImageView
        val topTag: ShimmerTextView
        val topTagBg: View
        val roomTag: TextView
        /**
         * Created once per holder and reused as the room tag's background by bindRoomTags.
         */
        val tagBackground: GradientDrawable = GradientDrawable()
        val fansLayout: FrameLayout
        val fansIcon: ImageView
        val fansLevel: TextView
        val onlineUser1: ImageView
        val onlineUser2: ImageView
        val onlineUser3: ImageView

        /**
         * Each child view is looked up once here, so binding never calls findViewById again.
         */
        init {
            roomCover = itemView.findViewById(R.id.room_cover)
            passwordFlag = itemView.findViewById(R.id.password_flag)
            roomName = itemView.findViewById(R.id.room_name)
            tagsLayout = itemView.findViewById(R.id.tags_layout)
            ownerName = itemView.findViewById(R.id.owner_name)
            roomNumOrDesc = itemView.findViewById(R.id.room_num_or_desc)
            roomDescIcon = itemView.findViewById(R.id.room_desc_icon)
            topTag = itemView.findViewById(R.id.top_tag)
            topTagBg = itemView.findViewById(R.id.top_tag_bg)
            roomTag = itemView.findViewById(R.id.room_tag)
            fansLayout = itemView.findViewById(R.id.fans_layout)
            fansIcon = itemView.findViewById(R.id.fans_icon_iv)
            fansLevel = itemView.findViewById(R.id.fans_level_tv)
            onlineUser1 = itemView.findViewById(R.id.online_user_1)
            onlineUser2 = itemView.findViewById(R.id.online_user_2)
            onlineUser3 = itemView.findViewById(R.id.online_user_3)
        }
    }
}
