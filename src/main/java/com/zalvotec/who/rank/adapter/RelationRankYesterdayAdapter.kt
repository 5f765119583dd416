/*
 * Binds a ranking of paired users into a RecyclerView with two row layouts. getItemViewType sends
 * position 0 to the header layout and every later position to the normal layout;
 * onCreateViewHolder inflates the matching binding, and onBindViewHolder casts the holder back by
 * the same type before calling bindHeaderItem or bindNormalItem. Both binders fill the same views
 * from one RelationRankInfo.Info: the left user from userInfo, the right user from
 * relationUserInfo, the ring animation, and four description texts that share one parsed color.
 */
package com.zalvotec.who.rank.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.RecyclerView
import com.zalvotec.bean.RelationRankInfo
import com.zalvotec.sdk.headerdress.HeaderDressManager
import com.zalvotec.sdk.headerdress.HeaderDressView
import com.zalvotec.sdk.psm.common.manager.IntentManager
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils
import com.zalvotec.sdk.psm.common.util.RxUtil
import com.zalvotec.who.R
import com.zalvotec.who.databinding.ItemRankRelationYesterdayHeaderBinding
import com.zalvotec.who.databinding.ItemRankRelationYesterdayNormalBinding

/**
 * dataList is indexed directly by adapter position, so its first entry is the one drawn in the
 * header row.
 */
class RelationRankYesterdayAdapter(
    val context: Context,
    val dataList: List<RelationRankInfo.Info>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {

        /**
         * Returned by getItemViewType only for position 0.
         */
        private const val TYPE_HEADER = 0

        /**
         * Returned for every position from 1 up.
         */
        private const val TYPE_NORMAL = 1

    }

    // Rank icons for the first three places
    @DrawableRes
    private val rankIconIds = arrayOf(
        R.drawable.ic_relation_rank_yesterday_1,
        R.drawable.ic_relation_rank_yesterday_2,
        R.drawable.ic_relation_rank_yesterday_3
    )

    /**
     * Appends a full-width colon, so "Count" becomes "Count：", which lets each label view read as
     * a label before its value view.
     */
    private fun String.appendColon(): String {

        return "$this："

    }

    /**
     * Binds the first-place entry; position is always 0 here, so rankIconIds[0] is the icon used.
     */
    private fun bindHeaderItem(holder: RecyclerView.ViewHolder, binding: ItemRankRelationYesterdayHeaderBinding, position: Int) {
        val item = dataList[position] ?: return
        binding.iconNoIv.setImageResource(rankIconIds[position])
        // Inside apply, iconImg, headDressList, uid, username and colorfulUsernameInfo resolve on
        // the left user; the whole block is skipped when userInfo is null.
        item.userInfo?.apply {
            ImageLoaderUtils.loadCircleWithDefaultPlaceholder(context, iconImg, binding.leftAvatarIv)
            // The holder is passed along with the builder, and the left avatar uses a tag string
            // distinct from the right avatar's.
            HeaderDressManager.loadForHolder(
                HeaderDressView.builder(context)
                    .setTarget(binding.leftAvatarIv)
                    .setLoops(1)
                    .setTag("left_head_dress_view"), headDressList, holder
                )
            // Clicks are throttled and open the profile of the left user's uid.
            RxUtil.throttleClicksDefault(binding.leftAvatarIv) {
                IntentManager.openUserProfile(context, uid)
            }
            binding.leftUsernameTv.text = username
            binding.leftUsernameTv.setShimmerColorInfo(colorfulUsernameInfo)
        }
        // Same steps for the second user of the pair, bound to the right-hand views.
        item.relationUserInfo?.apply {
            ImageLoaderUtils.loadCircleWithDefaultPlaceholder(context, iconImg, binding.rightAvatarIv)
            HeaderDressManager.loadForHolder(
                HeaderDressView.builder(context)
                    .setTarget(binding.rightAvatarIv)
                    .setLoops(1)
                    .setTag("right_head_dress_view"), headDressList, holder
            )
            RxUtil.throttleClicksDefault(binding.rightAvatarIv) {
                IntentManager.openUserProfile(context, uid)
            }
            binding.rightUsernameTv.text = username
            binding.rightUsernameTv.setShimmerColorInfo(colorfulUsernameInfo)
        }
        binding.ringSvga.setUrl(item.ringImg).start()
        binding.ringSvga.jumpWithRelation(item.ringOpt, "billboard_combine_relation", item.relationName)
        // Any exception from parsing descColor is caught and the color falls back to -1, which as
        // an ARGB int is opaque white (0xFFFFFFFF).
        val color = try {
            Color.parseColor(item.descColor)
        } catch (e: Exception) {
            e.printStackTrace()
            -1
        }
        binding.descTv1.setTextColor(color)
        binding.descTv2.setTextColor(color)
        binding.descTv3.setTextColor(color)
        binding.descTv4.setTextColor(color)
        // The first and third views are labels ending in a colon; the second and fourth hold their
        // values.
        binding.descTv1.text = item.countName.appendColon()
        binding.descTv2.text = item.count
        binding.descTv3.text = item.relationName.appendColon()
        binding.descTv4.text = item.relationDesc
    }

    /**
     * Binds every row after the header, that is positions 1 and up.
     */
    private fun bindNormalItem(holder: RecyclerView.ViewHolder, binding: ItemRankRelationYesterdayNormalBinding, position: Int) {
        val item = dataList[position] ?: return
        // Positions 1 and 2 reuse rankIconIds[1] and rankIconIds[2] with no number text; from
        // position 3 on, a generic icon is shown with a one-based rank, so position 3 displays
        // "4".
        if (position < 3) {
            binding.iconNoIv.setImageResource(rankIconIds[position])
            binding.positionTv.text = ""
        } else {
            binding.iconNoIv.setImageResource(R.drawable.ic_relation_rank_yesterday_no)
            binding.positionTv.text = (position + 1).toString()
        }
        // A recycled holder still shows the previous row's avatar, click listener and name, so a
        // missing user clears them here before the apply blocks below run.
        if (item.userInfo == null) {
            binding.leftAvatarIv.setImageDrawable(null)
            binding.leftAvatarIv.setOnClickListener(null)
            binding.leftUsernameTv.text = ""
        }
        if (item.relationUserInfo == null) {
            binding.rightAvatarIv.setImageDrawable(null)
            binding.rightAvatarIv.setOnClickListener(null)
            binding.rightUsernameTv.text = ""
        }
        item.userInfo?.apply {
            ImageLoaderUtils.loadCircleWithDefaultPlaceholder(context, iconImg, binding.leftAvatarIv)
            HeaderDressManager.loadForHolder(
                HeaderDressView.builder(context)
                    .setTarget(binding.leftAvatarIv)
                    .setLoops(1)
                    .setTag("left_head_dress_view"), headDressList, holder
            )
            RxUtil.throttleClicksDefault(binding.leftAvatarIv) {
                IntentManager.openUserProfile(context, uid)
            }
            binding.leftUsernameTv.text = username
            binding.leftUsernameTv.setShimmerColorInfo(colorfulUsernameInfo)
        }
        item.relationUserInfo?.apply {
            ImageLoaderUtils.loadCircleWithDefaultPlaceholder(context, iconImg, binding.rightAvatarIv)
            HeaderDressManager.loadForHolder(
                HeaderDressView.builder(context)
                    .setTarget(binding.rightAvatarIv)
                    .setLoops(1)
                    .setTag("right_head_dress_view"), headDressList, holder
            )
            RxUtil.throttleClicksDefault(binding.rightAvatarIv) {
                IntentManager.openUserProfile(context, uid)
            }
            binding.rightUsernameTv.text = username
            binding.rightUsernameTv.setShimmerColorInfo(colorfulUsernameInfo)
        }
        binding.ringSvga.setUrl(item.ringImg).start()
        binding.ringSvga.jumpWithRelation(item.ringOpt, "billboard_combine_relation", item.relationName)
        // Same fallback to -1 (opaque white) as in bindHeaderItem.
        val color = try {
            Color.parseColor(item.descColor)
        } catch (e: Exception) {
            e.printStackTrace()
            -1
        }
        binding.descTv1.setTextColor(color)
        binding.descTv2.setTextColor(color)
        binding.descTv3.setTextColor(color)
        binding.descTv4.setTextColor(color)
        binding.descTv1.text = item.countName.appendColon()
        binding.descTv2.text = item.count
        binding.descTv3.text = item.relationName.appendColon()
        binding.descTv4.text = item.relationDesc
    }

    /**
     * The header is counted too, since it is itself the entry at position 0 of dataList.
     */
    override fun getItemCount(): Int {

        return dataList.size

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // Uses the same position rule that chose viewType in onCreateViewHolder, so each cast
        // matches the holder class created for that position.
        if (getItemViewType(position) == TYPE_HEADER) {
            bindHeaderItem(holder, (holder as HeaderViewHolder).binding, position)
        } else {
            bindNormalItem(holder, (holder as ViewHolder).binding, position)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        return if (viewType == TYPE_HEADER) {
            HeaderViewHolder(
                ItemRankRelationYesterdayHeaderBinding.inflate(
                    LayoutInflater.from(context),
                    parent,
                    false
                )
            )
        } else {
            ViewHolder(
                ItemRankRelationYesterdayNormalBinding.inflateToRoot(
                    LayoutInflater.from(context),
                    parent,
                    false
                )
            )
        }

    }

    /**
     * With one entry only the header is shown; an empty list shows no rows.
     */
    override fun getItemViewType(position: Int): Int {

        return if (position < 1) {
            TYPE_HEADER
        } else {
            TYPE_NORMAL
        }

    }

    /**
     * Keeps the inflated header binding so bindHeaderItem can reach its views directly.
     */
    class HeaderViewHolder(val binding: ItemRankRelationYesterdayHeaderBinding) :
        RecyclerView.ViewHolder(binding.root)

    class ViewHolder(val binding: ItemRankRelationYesterdayNormalBinding) :
        RecyclerView.ViewHolder(binding.root)

}
