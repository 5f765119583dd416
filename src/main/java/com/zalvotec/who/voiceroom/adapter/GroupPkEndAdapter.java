/*
 * Binds end-of-team-PK rows, where each row pairs a blue-side and a red-side participant. Each
 * side on its own shows an avatar and a score formatted by MathUtil.formatTenThousands, or hides
 * both views when that side's user is null. This lets a row show only one half when the two sides
 * list different numbers of users.
 */
package com.zalvotec.who.voiceroom.adapter;

import android.content.Context;

import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.adapter.BaseViewHolder;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.bean.PkEndBean;
import com.zalvotec.who.voiceroom.util.MathUtil;

public class GroupPkEndAdapter extends BaseAdapter<PkEndBean.PersonalScoreItem> {
    public GroupPkEndAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getItemLayoutId(int viewType, PkEndBean.PersonalScoreItem mData) {
        return R.layout.team_pk_end_item_layout;
    }

    @Override
    protected void convert(BaseViewHolder holder, PkEndBean.PersonalScoreItem data, int position) {
        // Visibility is set in both branches because a recycled row may have shown or hidden this
        // side for an earlier item.
        if (data.userInfoBlue != null) {
            holder.loadImage(R.id.blue_user_icon_iv, data.userInfoBlue.avatarUrl)
                    .setText(R.id.blue_score_tv, MathUtil.formatTenThousands(data.scoreBlue))
                    .setVisible(R.id.blue_user_icon_iv, true)
                    .setVisible(R.id.blue_score_tv, true);
        } else {
            holder.setVisible(R.id.blue_user_icon_iv, false).setVisible(R.id.blue_score_tv, false);
        }

        // Same handling as the blue side, reading the red user and score.
        if (data.userInfoRed != null) {
            holder.loadImage(R.id.red_user_icon_iv, data.userInfoRed.avatarUrl)
                    .setText(R.id.red_score_tv, MathUtil.formatTenThousands(data.scoreRed))
                    .setVisible(R.id.red_user_icon_iv, true)
                    .setVisible(R.id.red_score_tv, true);
        } else {
            holder.setVisible(R.id.red_user_icon_iv, false).setVisible(R.id.red_score_tv, false);
        }
    }
}
