/*
 * Shows a daily relation ranking as a RecyclerView list, where each entry pairs two users with a
 * relation ring and a description. The row type is decided per position. The first three entries
 * use a large header layout with rank medal and background images, and later entries use a compact
 * numbered layout. A last entry whose user has no uid becomes a plain text footer.
 * onBindViewHolder recomputes the type to choose the binder and casts the holder, so it relies on
 * getItemViewType returning the same value as when the holder was created.
 */
package com.zalvotec.who.rank.adapter

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.RecyclerView
import com.zalvotec.bean.RelationRankInfo
import com.zalvotec.sdk.headerdress.HeaderDressManager
import com.zalvotec.sdk.headerdress.HeaderDressView
import com.zalvotec.sdk.psm.common.manager.IntentManager
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils
import com.zalvotec.sdk.psm.common.util.RxUtil
import com.zalvotec.sdk.psm.user.bean.UserInfo
import com.zalvotec.who.R
import com.zalvotec.who.databinding.ItemRankRelationTodayHeaderBinding
import com.zalvotec.who.databinding.ItemRankRelationTodayNormalBinding

class RelationRankTodayAdapter(
    val context: Context,
    val dataList: List<RelationRankInfo.Info>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * These are the view type ids; TYPE_NORMAL is also the fallback for any unknown id in
     * onCreateViewHolder.
     */
    companion object {
        private const val TYPE_HEADER = 0
        private const val TYPE_NORMAL = 1
        private const val TYPE_TIME = 2
    }

    /**
     * Medal images for ranks 1 to 3, indexed by position. Only header rows read them, and header
     * rows exist only for positions 0 to 2, so the index stays in range.
     */
    @DrawableRes
    private val rankIcons = arrayOf(
        R.drawable.ic_relation_rank_today_1,
        R.drawable.ic_relation_rank_today_2,
        R.drawable.ic_relation_rank_today_3
    )

    @DrawableRes
    private val rankBackgrounds = arrayOf(
        R.drawable.bg_relation_rank_today_1,
        R.drawable.bg_relation_rank_today_2,
        R.drawable.bg_relation_rank_today_3
    )

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_HEADER -> HeaderViewHolder(ItemRankRelationTodayHeaderBinding.inflate(LayoutInflater.from(context), parent, false))
            TYPE_TIME -> TimeViewHolder(LayoutInflater.from(context).inflate(R.layout.rank_today_time_item, parent, false))
                else -> ViewHolder(ItemRankRelationTodayNormalBinding.inflate(LayoutInflater.from(context), parent, false))
        }
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    /**
     * The footer check runs before the header check. For example, a three-entry list whose last
     * entry has an empty uid yields header, header, time for positions 0, 1, 2.
     */
    override fun getItemViewType(position: Int): Int {
        // a trailing entry without a user holds the time footer text
        if (position == dataList.size - 1 && TextUtils.isEmpty( dataList[position]?.userInfo?.uid)) {
            return TYPE_TIME
        }
        return if (position < 3) TYPE_HEADER else TYPE_NORMAL
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // Each branch casts to the holder class created for the same type; a mismatch would throw
        // ClassCastException.
        if (getItemViewType(position) == TYPE_HEADER) {
            bindHeaderItem(viewHolder, (viewHolder as HeaderViewHolder).binding, position)
        } else if (getItemViewType(position) == TYPE_TIME) {
            (viewHolder as TimeViewHolder).textView.text = dataList[position]?.userInfo?.username
        } else {
            bindNormalItem(viewHolder, (viewHolder as ViewHolder).binding, position)
        }
    }

    private fun bindHeaderItem(holder: RecyclerView.ViewHolder, binding: ItemRankRelationTodayHeaderBinding, position: Int) {
        val data = dataList[position] ?: return

        binding.iconNoIv.setImageResource(rankIcons[position])
        binding.bgNoIv.setImageResource(rankBackgrounds[position])

        // The left side shows the ranked user and the right side the related user. Each side is
        // bound only when its info is present, and each avatar tap opens that user's profile.
        data.userInfo?.let { userInfo ->
            ImageLoaderUtils.loadCircleWithDefaultPlaceholder(context, userInfo.iconImg, binding.leftAvatarIv)
            HeaderDressManager.loadForHolder(HeaderDressView.builder(context).setTarget(binding.leftAvatarIv).setLoops(1).setTag("left_head_dress_view"), userInfo.headDressList, holder)
            RxUtil.throttleClicksDefault(binding.leftAvatarIv) { IntentManager.openUserProfile(context, userInfo.uid) }
            binding.leftUsernameTv.text = userInfo.username
            binding.leftUsernameTv.setShimmerColorInfo(userInfo.colorfulUsernameInfo)
        }

        data.relationUserInfo?.let { userInfo ->
            ImageLoaderUtils.loadCircleWithDefaultPlaceholder(context, userInfo.iconImg, binding.rightAvatarIv)
            HeaderDressManager.loadForHolder(HeaderDressView.builder(context).setTarget(binding.rightAvatarIv).setLoops(1).setTag("right_head_dress_view"), userInfo.headDressList, holder)
            RxUtil.throttleClicksDefault(binding.rightAvatarIv) { IntentManager.openUserProfile(context, userInfo.uid) }
            binding.rightUsernameTv.text = userInfo.username
            binding.rightUsernameTv.setShimmerColorInfo(userInfo.colorfulUsernameInfo)
        }

        // The ring animation plays from the entry's ring image URL. The ring is handed the entry's
        // ring opt, the billboard_combine_relation tag and the relation name for its jump action.
        binding.ringSvga.setUrl(data.ringImg).start()
        binding.ringSvga.jumpWithRelation(data.ringOpt, "billboard_combine_relation", data.relationName)


        // A descColor that fails to parse is logged and replaced by white, so the labels always
        // get a color.
        val descColor = try {
            Color.parseColor(data.descColor)
        } catch (e: Exception) {
            e.printStackTrace()
            Color.WHITE
        }
        // The label color keeps the RGB of descColor at alpha 127, since 0.5 × 255 = 127.5 is
        // truncated. For white this gives argb(127, 255, 255, 255).
        val colorCode = Color.argb(
            (0.5f * 255).toInt(),
            Color.red(descColor),
            Color.green(descColor),
            Color.blue(descColor)
        )
        // Header rows alternate faded labels (count name, relation name) with fully opaque values
        // (count, relation description).
        binding.descTv1.setTextColor(colorCode)
        binding.descTv2.setTextColor(descColor)
        binding.descTv3.setTextColor(colorCode)
        binding.descTv4.setTextColor(descColor)

        binding.descTv1.text = data.countName
        binding.descTv2.text = data.count
        binding.descTv3.text = data.relationName
        binding.descTv4.text = data.relationDesc
    }

    /**
     * Appends a full-width colon, so for example "Days" becomes "Days："; only normal rows use it.
     */
    private fun addColon(str: String): String {
        return "$str："
    }

    private fun bindNormalItem(holder: RecyclerView.ViewHolder, binding: ItemRankRelationTodayNormalBinding, position: Int) {
        val data = dataList[position] ?: return

        // Rank numbers are 1-based, so position 3, the first normal row, shows "4".
        binding.positionTv.text = (position + 1).toString()

        // A recycled holder keeps the previous row's avatar, name and click handler. A missing
        // side is therefore cleared explicitly before the present sides are rebound.
        if (data.userInfo == null) {
            binding.leftAvatarIv.setImageDrawable(null)
            binding.leftAvatarIv.setOnClickListener(null)
            binding.leftUsernameTv.text = ""
        }
        if (data.relationUserInfo == null) {
            binding.rightAvatarIv.setImageDrawable(null)
            binding.rightAvatarIv.setOnClickListener(null)
            binding.rightUsernameTv.text = ""
        }

        data.userInfo?.let { userInfo ->
            ImageLoaderUtils.loadCircleWithDefaultPlaceholder(context, userInfo.iconImg, binding.leftAvatarIv)
            HeaderDressManager.loadForHolder(HeaderDressView.builder(context).setTarget(binding.leftAvatarIv).setLoops(1).setTag("left_head_dress_view"), userInfo.headDressList, holder)
            RxUtil.throttleClicksDefault(binding.leftAvatarIv) { IntentManager.openUserProfile(context, userInfo.uid) }
            binding.leftUsernameTv.text = userInfo.username
            binding.leftUsernameTv.setShimmerColorInfo(userInfo.colorfulUsernameInfo)
        }

        data.relationUserInfo?.let { userInfo ->
            ImageLoaderUtils.loadCircleWithDefaultPlaceholder(context, userInfo.iconImg, binding.rightAvatarIv)
            HeaderDressManager.loadForHolder(HeaderDressView.builder(context).setTarget(binding.rightAvatarIv).setLoops(1).setTag("right_head_dress_view"), userInfo.headDressList, holder)
            RxUtil.throttleClicksDefault(binding.rightAvatarIv) { IntentManager.openUserProfile(context, userInfo.uid)
            }
            binding.rightUsernameTv.text = userInfo.username
            binding.rightUsernameTv.setShimmerColorInfo(userInfo.colorfulUsernameInfo)
        }

        binding.ringSvga.setUrl(data.ringImg).start()
        binding.ringSvga.jumpWithRelation(data.ringOpt, "billboard_combine_relation", data.relationName)

        val descColor = try {
            Color.parseColor(data.descColor)
        } catch (e: Exception) {
            e.printStackTrace()
            Color.WHITE
        }
        // Unlike header rows, normal rows show all four labels in the parsed color at full
        // opacity.
        binding.descTv1.setTextColor(descColor)
        binding.descTv2.setTextColor(descColor)
        binding.descTv3.setTextColor(descColor)
        binding.descTv4.setTextColor(descColor)

        // Label texts get a trailing colon here, while header rows show them without one.
        binding.descTv1.text = addColon(data.countName)
        binding.descTv2.text = data.count
        binding.descTv3.text = addColon(data.relationName)
        binding.descTv4.text = data.relationDesc
    }

    class HeaderViewHolder(val binding: ItemRankRelationTodayHeaderBinding) : RecyclerView.ViewHolder(binding.root)
    class ViewHolder(val binding: ItemRankRelationTodayNormalBinding) : RecyclerView.ViewHolder(binding.root)
    /**
     * Footer holder built from a plainly inflated layout; its text view is looked up once, when
     * the holder is created.
     */
    class TimeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView: TextView = itemView.findViewById(R.id.rank_footer_tv)
    }
}
