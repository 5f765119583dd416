/*
 * Binds PK vote score rows: an animated ticker shows the score formatted by MathUtil, a rank image
 * is loaded from the item's rankIcon, and the voter's avatar with head dress is shown only when
 * userInfo is present.
 */
package com.zalvotec.who.voiceroom.adapter;

import android.content.Context;

import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.adapter.BaseViewHolder;
import com.zalvotec.sdk.widget.VipImageLayout;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.bean.PkVoteBean;
import com.zalvotec.who.voiceroom.util.MathUtil;
import com.zalvotec.who.voiceroom.widget.ticker.TickerView;

public class VoteScroeAdapter extends BaseAdapter<PkVoteBean.PkScore> {

    /**
     * Rank drawables built in the constructor; convert takes the rank image from item.rankIcon
     * instead of this array.
     */
    public int[] rankIconIds;

    public VoteScroeAdapter(Context context) {
        super(context);
        rankIconIds = new int[]{R.drawable.vote_rank_index_1,R.drawable.vote_rank_index_2,
        R.drawable.vote_rank_index_3,R.drawable.vote_rank_index_4,R.drawable.vote_rank_index_5,
        R.drawable.vote_rank_index_6,R.drawable.vote_rank_index_7,R.drawable.vote_rank_index_8,R.drawable.vote_rank_index_8};
    }

    @Override
    protected int getItemLayoutId(int viewType, PkVoteBean.PkScore item) {
        return R.layout.vote_score_item;
    }

    @Override
    protected void convert(BaseViewHolder holder, PkVoteBean.PkScore item, int pos) {
        ((TickerView) holder.findView(R.id.vote_score_tv)).setText(MathUtil.formatTenThousands(item.score));
        // The image is loaded only when the holder judges rankIcon valid.
        holder.loadImageIfValid(R.id.rank_index_tv, item.rankIcon);

        if (item.userInfo != null) {
            // a recycled row may have hidden the icon
            holder.setVisible(R.id.vote_user_icon, true);
            ((VipImageLayout) holder.findView(R.id.vote_user_icon)).setAvatar(item.userInfo.avatarUrl, 0, R.drawable.audio_room_msg_avatar_bg);
            ((VipImageLayout) holder.findView(R.id.vote_user_icon)).setHeaderDressList(item.userInfo.headDressList, true);
        } else {
            // Hiding alone would keep the previous user's decorations on a recycled row, so the
            // head dress is cleared as well.
            holder.setVisible(R.id.vote_user_icon, false);
            ((VipImageLayout) holder.findView(R.id.vote_user_icon)).clearHeaderDress();
        }
    }
}
