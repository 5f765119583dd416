/*
 * Binds an anchor ranking list with three kinds of row chosen by position. Position 0 is a header
 * whose tip text depends on the ranking type, positions 1 to 3 are highlighted cards, and later
 * rows are plain. getItemLayoutId and convert use the same position thresholds, so each branch
 * finds the views its layout holds. anchorType picks between the attribute and charm variants of
 * the header text and of the top-card backgrounds.
 */
package com.zalvotec.who.voiceroom.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.adapter.BaseViewHolder;
import com.zalvotec.sdk.headerdress.HeaderDressView;
import com.zalvotec.sdk.widget.VipImageLayout;
import com.zalvotec.sdk.widget.shimmer.ShimmerTextView;
import com.zalvotec.util.DensityUtil;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.bean.ContributeRankBean;

public class AudioRoomAnchorAdapter extends BaseAdapter<ContributeRankBean.Contribute> {

    /**
     * Each array holds three entries indexed by position - 1, matching topRankCount; a larger
     * count would need more entries in all three.
     */
    private int[] firstRankBgs = new int[]{R.drawable.first_bg, R.drawable.second_bg, R.drawable.thrid_bg};
    private int[] charmRankBgs = new int[]{R.drawable.charm_first_bg, R.drawable.charm_second_bg, R.drawable.charm_third_bg};
    private int[] rankIcons = new int[]{R.drawable.first_icon, R.drawable.second_icon, R.drawable.thrid_icon};
    /**
     * Only the exact value anchor_attribute selects the attribute variants; any other value, null
     * included, selects charm.
     */
    private String anchorType;
    private static final int topRankCount = 3;

    public AudioRoomAnchorAdapter(Context context,String anchorType) {
        super(context);
        this.anchorType=anchorType;
    }

    @Override
    protected void convert(BaseViewHolder holder, ContributeRankBean.Contribute data, int position) {
        // The entry at position 0 only triggers the header; none of its fields are read.
        if (position == 0) {
            if("anchor_attribute".equals(anchorType)){
                holder.setText(R.id.tv_anchor_top_tip,context.getResources().getString(R.string.anchor_attribute_top_tip));
            }else{
                holder.setText(R.id.tv_anchor_top_tip,context.getResources().getString(R.string.anchor_charm_top_tip));
            }
        } else if (position <= topRankCount) {
            // Position 1 maps to index 0, so it gets the first background and icon, and position 3
            // gets the third.
            holder.setBackgroundRes(R.id.contribute_first_layout, "anchor_attribute".equals(anchorType) ? firstRankBgs[position - 1] : charmRankBgs[position - 1]);
            // A gender of m gives the man icon; any other value, null included, gives the girl
            // icon.
            holder.setImageRes(R.id.iv_rank, rankIcons[position - 1])
                    .setText(R.id.user_name_tv, data.username)
                    .setRightDrawable(R.id.user_name_tv, TextUtils.equals("m", data.gender) ? R.drawable.icon_man : R.drawable.icon_girl)
                    .setText(R.id.tv_score, data.score);
            ((VipImageLayout) holder.findView(R.id.user_icon_iv)).setAvatar(data.iconImg, DensityUtil.dip2px(context, 2), R.drawable.audio_room_avator_user_icon_bg);
            // An existing dress view is updated in place; otherwise the list goes to the avatar
            // layout to create one, so recycled rows reuse their view.
            HeaderDressView headerDressView = ((VipImageLayout) holder.findView(R.id.user_icon_iv)).getHeaderDressView();
            if (headerDressView == null) {
                ((VipImageLayout) holder.findView(R.id.user_icon_iv)).setHeaderDressList(data.headDressList, true);
            } else {
                headerDressView.setData(data.headDressList);
            }
            ((ShimmerTextView) holder.findView(R.id.user_name_tv)).setShimmerColorInfo(data.colorfulUsernameInfo);
        } else {
            // Plain rows print the item's own rank field rather than its position.
            holder.setText(R.id.rank_num_tv, String.valueOf(data.rank))
                    .setText(R.id.user_name_tv, data.username)
                    .setRightDrawable(R.id.user_name_tv, TextUtils.equals("m", data.gender) ? R.drawable.icon_man : R.drawable.icon_girl)
                    .setText(R.id.contribute_num_tv, data.score);
            ((VipImageLayout) holder.findView(R.id.online_user_icon_iv)).setAvatar(data.iconImg, 1, R.drawable.audio_room_avator_user_icon_bg);
            HeaderDressView headerDressView = ((VipImageLayout) holder.findView(R.id.online_user_icon_iv)).getHeaderDressView();
            if (headerDressView == null) {
                ((VipImageLayout) holder.findView(R.id.online_user_icon_iv)).setHeaderDressList(data.headDressList, true);
            } else {
                headerDressView.setData(data.headDressList);
            }
            ((ShimmerTextView) holder.findView(R.id.user_name_tv)).setShimmerColorInfo(data.colorfulUsernameInfo);
        }
    }


    @Override
    protected int getItemLayoutId(int position, ContributeRankBean.Contribute data) {
        // These thresholds must match convert so the views it looks up exist in the inflated
        // layout.
        if (position == 0) {
            return R.layout.item_anchor_contribute_top;
        }else if(position<=topRankCount){
            return R.layout.contribute_anchor_first_item_layout;
        }
        return R.layout.contribute_anchor_users_item_layout;
    }
}
