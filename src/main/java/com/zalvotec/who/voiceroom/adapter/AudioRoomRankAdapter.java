/*
 * Binds ranking entries to one row layout showing numeric rank, name, gender image, score, avatar
 * and head dress, with the name's shimmer colour applied last.
 */
package com.zalvotec.who.voiceroom.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.adapter.BaseViewHolder;
import com.zalvotec.sdk.headerdress.HeaderDressView;
import com.zalvotec.sdk.widget.VipImageLayout;
import com.zalvotec.sdk.widget.shimmer.ShimmerTextView;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.bean.ContributeRankBean;

public class AudioRoomRankAdapter extends BaseAdapter<ContributeRankBean.Contribute>{

    public AudioRoomRankAdapter(Context context) {
        super(context);
    }

    @Override
    protected void convert(BaseViewHolder holder, ContributeRankBean.Contribute item, int pos) {
        // Gender is shown in its own image view here; "m" selects the man icon and any other
        // value, null included, the girl icon.
        holder.setText(R.id.rank_num_tv, String.valueOf(item.rank))
                .setText(R.id.user_name_tv, item.username)
                .setImageRes(R.id.user_sex_iv, TextUtils.equals("m", item.gender) ? R.drawable.icon_man : R.drawable.icon_girl)
                .setText(R.id.contribute_num_tv, item.score);
        VipImageLayout vipImageLayout = ((VipImageLayout) holder.findView(R.id.online_user_icon_iv));
        // Both extra arguments are 0, where the contribute rows pass a pixel size and a drawable
        // resource.
        vipImageLayout.setAvatar(item.iconImg, 0, 0);
        HeaderDressView headerDressView = vipImageLayout.getHeaderDressView();

        // A recycled row may already hold a dress view, which then only gets the new list;
        // otherwise the list is set on the layout so one is built.
        if (headerDressView == null) {
            vipImageLayout.setHeaderDressList(item.headDressList, true);
        } else {
            headerDressView.setData(item.headDressList);
        }
        ((ShimmerTextView) holder.findView(R.id.user_name_tv)).setShimmerColorInfo(item.colorfulUsernameInfo);
    }

    @Override
    protected int getItemLayoutId(int i, ContributeRankBean.Contribute contribute) {
        return R.layout.rank_users_item_layout;
    }
}
