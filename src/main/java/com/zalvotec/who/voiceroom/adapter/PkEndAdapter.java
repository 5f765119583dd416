/*
 * Binds PK result rows with a score, the current user's contribution (shown only when it is
 * non-zero) and a rank icon taken from the bean. A row with a user also shows that user's name,
 * gender icon, avatar and head dress. A row with no user hides those views and clears the head
 * dress. pkType is read on every bind, so setPkType should be called before rows are shown.
 */
package com.zalvotec.who.voiceroom.adapter;

import android.content.Context;

import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.adapter.BaseViewHolder;
import com.zalvotec.sdk.widget.VipImageLayout;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.bean.PkEndBean;
import com.zalvotec.who.voiceroom.util.MathUtil;

public class PkEndAdapter extends BaseAdapter<PkEndBean.PkScore> {
    /**
     * Stays 0 until setPkType is called.
     */
    private int pkType;

    public PkEndAdapter(Context context) {
        super(context);
    }

    /**
     * Eight rank-index drawables in order; convert here takes the rank image from data.rankIcon
     * instead.
     */
    public int[] voteRankIcons = new int[]{
            R.drawable.vote_rank_index_1,
            R.drawable.vote_rank_index_2,
            R.drawable.vote_rank_index_3,
            R.drawable.vote_rank_index_4,
            R.drawable.vote_rank_index_5,
            R.drawable.vote_rank_index_6,
            R.drawable.vote_rank_index_7,
            R.drawable.vote_rank_index_8};

    @Override
    protected int getItemLayoutId(int viewType, PkEndBean.PkScore mData) {
        return R.layout.vote_end_item;
    }

    @Override
    protected void convert(BaseViewHolder holder, PkEndBean.PkScore data, int position) {
        holder.setText(R.id.vote_score_tv, MathUtil.formatTenThousands(data.score))
                .setVisible(R.id.contribute_tv, data.myContributeScore != 0)
                .setText(R.id.contribute_tv, context.getResources().getString(R.string.pk_contribute_str, MathUtil.formatTenThousands(data.myContributeScore)));
        holder.loadImageIfValid(R.id.rank_index_tv, data.rankIcon);

        if (data.userInfo != null) {
            holder.setVisible(R.id.user_name_tv, true).setVisible(R.id.vote_user_icon, true).setVisible(R.id.iv_male, true);
            // A sex value of 1 picks one gender icon, and any other value, including 0, picks the
            // other.
            holder.setText(R.id.user_name_tv, data.userInfo.name).setImageDrawable(R.id.iv_male, data.userInfo.sex == 1 ? context.getResources().getDrawable(R.drawable.voce_man) : context.getResources().getDrawable(R.drawable.voice_woman));
            ((VipImageLayout) holder.findView(R.id.vote_user_icon)).setAvatar(data.userInfo.avatarUrl, 0, R.drawable.audio_room_pk_end_user_icon_bg);
            ((VipImageLayout) holder.findView(R.id.vote_user_icon)).setHeaderDressList(data.userInfo.headDressList, true);
        } else {
            holder.setVisible(R.id.user_name_tv, false).setVisible(R.id.vote_user_icon, false).setVisible(R.id.iv_male, false);
            ((VipImageLayout) holder.findView(R.id.vote_user_icon)).clearHeaderDress();
        }

        // Only pkType 2 sets the vote-score icon visible here.
        if (pkType == 2){
            holder.setVisible(R.id.iv_vote_score, true);
        }
    }

    public void setPkType(int pkType) {
        this.pkType = pkType;
    }
}
