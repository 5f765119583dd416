/*
 * Binds contribution-ranking entries to list rows, choosing one of two row layouts by position.
 * The first three positions use a podium layout with a badge background and a rank icon, and later
 * positions use a plain row that shows the numeric rank. getItemLayoutId and convert both test
 * position against TOP_RANK_COUNT, so they must agree for the view IDs looked up in convert to
 * exist in the inflated row. Both branches fill the avatar, head dress, name, gender icon and
 * score, and the name's shimmer colour is set last for every row.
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

public class AudioRoomContributeAdapter extends BaseAdapter<ContributeRankBean.Contribute> {

    /**
     * Number of podium positions; it must not exceed the length of RANK_BADGE_IDS or
     * RANK_ICON_IDS, since positions 0 to TOP_RANK_COUNT - 1 index both arrays directly.
     */
    private static final int TOP_RANK_COUNT = 3 ;
    /**
     * Row background drawables for positions 0, 1 and 2, in that order.
     */
    private final int[] RANK_BADGE_IDS = new int[] {
            R.drawable.common_first,
            R.drawable.common_second,
            R.drawable.common_third,
    };

    /**
     * Rank icons for positions 0, 1 and 2, indexed the same way as RANK_BADGE_IDS.
     */
    private final int[] RANK_ICON_IDS = new int[] {
            R.drawable.first_icon,
            R.drawable.second_icon,
            R.drawable.thrid_icon
    };

    public AudioRoomContributeAdapter(Context context) {
        super(context);
    }

    @Override
    protected void convert(BaseViewHolder holder, ContributeRankBean.Contribute item,
                           int position) {
        // The branch is picked by adapter position, not by item.rank; for example position 1 takes
        // RANK_BADGE_IDS[1] and RANK_ICON_IDS[1] whatever rank the item carries.
        if (position < TOP_RANK_COUNT) {
            // Gender "m" gets the man icon; any other value, including null, gets the girl icon,
            // because TextUtils.equals treats null as unequal.
            holder.setBackgroundRes(R.id.contribute_first_layout, RANK_BADGE_IDS[position])
                    .setImageRes(R.id.iv_rank, RANK_ICON_IDS[position])
                    .setText(R.id.user_name_tv, item.username)
                    .setRightDrawable(R.id.user_name_tv, TextUtils.equals("m", item.gender) ? R.drawable.icon_man : R.drawable.icon_girl)
                    .setText(R.id.tv_score, item.score);
            VipImageLayout vipImageLayout = ((VipImageLayout) holder.findView(R.id.user_icon_iv));
            vipImageLayout.setAvatar(item.iconImg, DensityUtil.dp2px(context, 2), R.drawable.audio_room_avator_user_icon_bg);
            // The dress view is read from the avatar layout just set up; when none exists yet the
            // list goes to setHeaderDressList, otherwise the existing view is updated in place,
            // which covers recycled rows.
            HeaderDressView headerDressView = ((VipImageLayout) holder.findView(R.id.user_icon_iv)).getHeaderDressView();

            if (headerDressView == null) {
                ((VipImageLayout) holder.findView(R.id.user_icon_iv)).setHeaderDressList(item.headDressList, true);
            } else {
                headerDressView.setData(item.headDressList);
            }

        } else {
            // Positions 3 and later show item.rank as text and use the other avatar view, passing
            // 1 where the podium row passes 2 dp converted to pixels.
            holder.setText(R.id.rank_num_tv, String.valueOf(item.rank))
                    .setText(R.id.user_name_tv, item.username)
                    .setRightDrawable(R.id.user_name_tv, TextUtils.equals("m", item.gender) ? R.drawable.icon_man : R.drawable.icon_girl)
                    .setText(R.id.contribute_num_tv, item.score);
            ((VipImageLayout) holder.findView(R.id.online_user_icon_iv)).setAvatar(item.iconImg, 1, R.drawable.audio_room_avator_user_icon_bg);

            // Same create-or-update handling of the dress view as the podium branch, on this row's
            // avatar layout.
            HeaderDressView headerDressView = ((VipImageLayout) holder.findView(R.id.online_user_icon_iv)).getHeaderDressView();

            if (headerDressView == null) {
                ((VipImageLayout) holder.findView(R.id.online_user_icon_iv)).setHeaderDressList(item.headDressList, true);
            } else {
                headerDressView.setData(item.headDressList);
            }
        }
        ((ShimmerTextView) holder.findView(R.id.user_name_tv)).setShimmerColorInfo(item.colorfulUsernameInfo);
    }

    @Override
    protected int getItemLayoutId(int position, ContributeRankBean.Contribute contribute) {
        // Positions 0 to 2 inflate the podium layout; position 3 and later inflate the plain row.
        if (position < TOP_RANK_COUNT) {
            return R.layout.contribute_first_item_layout;
        }
        return R.layout.contribute_users_item_layout;
    }
}
