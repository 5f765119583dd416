/*
 * Binds contribution-rank rows, each showing one user's avatar and score. The first three
 * positions take their ring colour and score-badge gradient from two parallel palettes, and later
 * rows get a plain, translucent style. A row whose bean or user is null hides both views.
 */
package com.zalvotec.who.voiceroom.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.adapter.BaseViewHolder;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.sdk.widget.VipImageLayout;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.bean.RankListBean;

public class ContributeFirstRecyclerAdapter extends BaseAdapter<RankListBean.RankBean> {
    /**
     * Solid avatar-ring colours for positions 0, 1 and 2. They are indexed directly by adapter
     * position, so the array must keep exactly the three entries that rankGradientColors has.
     */
    private final int[] rankColors = {
            Color.parseColor("#FEA02F"),
            Color.parseColor("#898BA9"),
            Color.parseColor("#B96E59")
    };
    /**
     * Two-stop gradient colours for the score badge, indexed by the same three positions as
     * rankColors.
     */
    private final int[][] rankGradientColors = {
            {Color.parseColor("#E07600"), Color.parseColor("#FFC020")},
            {Color.parseColor("#71739F"), Color.parseColor("#9FA0AF")},
            {Color.parseColor("#A06151"), Color.parseColor("#D2826B")}
    };

    public ContributeFirstRecyclerAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getItemLayoutId(int viewType, RankListBean.RankBean mData) {
        return R.layout.contribute_first_recycler_item_layout;
    }

    @Override
    protected void convert(BaseViewHolder holder, RankListBean.RankBean data, int position) {
        VipImageLayout iconIv = (VipImageLayout) holder.findView(R.id.contribute_user_icon_iv);
        TextView scoreTv = (TextView) holder.findView(R.id.contribute_gift_tv);
        // mutate() gives this row its own drawable state, so recolouring one row does not recolour
        // other views that share the background resource. The casts require both backgrounds to be
        // GradientDrawable.
        GradientDrawable iconBg = (GradientDrawable) iconIv.getBackground().mutate();
        GradientDrawable scoreTvBg = (GradientDrawable) scoreTv.getBackground().mutate();

        UserInfo userInfo = data == null ? null : data.userInfo;
        if (userInfo == null) {
            iconIv.setVisibility(View.GONE);
            scoreTv.setVisibility(View.GONE);
        } else {
            iconIv.setVisibility(View.VISIBLE);
            iconIv.setAvatar(userInfo.avatarUrl, 0, R.drawable.audio_room_msg_avatar_bg);
            // INVISIBLE keeps the badge's space in the layout, unlike the GONE used when there is
            // no user.
            scoreTv.setVisibility(data.isNoScore() ? View.INVISIBLE : View.VISIBLE);
            scoreTv.setText(data.score);
            // Positions 0, 1 and 2 pick the matching palette entries, while position 3 onward goes
            // to the plain branch, so neither array is read past index 2.
            if (position < 3) {
                iconIv.setPaddings(DisplayUtil.dip2px(1.0F));
                iconBg.setColor(rankColors[position]);
                scoreTvBg.setColors(rankGradientColors[position]);
            } else {
                // Recycled holders may still carry top-three styling, so padding, ring colour and
                // badge colour are all reset here.
                iconIv.setPaddings(0);
                iconBg.setColor(Color.TRANSPARENT);
                scoreTvBg.setColor(ResourcesCompat.getColor(context.getResources(), R.color.black_30, null));
            }
        }
    }

}
