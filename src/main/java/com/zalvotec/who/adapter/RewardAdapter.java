/*
 * Binds reward entries to a row layout, loading the icon when it is valid and showing the
 * description text.
 */
package com.zalvotec.who.adapter;

import android.content.Context;

import com.zalvotec.bean.HonorData;
import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.adapter.BaseViewHolder;
import com.zalvotec.who.R;

public class RewardAdapter extends BaseAdapter<HonorData.Reward> {
    public RewardAdapter(Context context) {
        super(context);
    }

    @Override
    protected void convert(BaseViewHolder holder, HonorData.Reward item, int position) {
        // Each asterisk in the description becomes a multiplication sign, so "Gold*10" shows as
        // "Gold×10"; replaceAll takes a regex, which is why the asterisk is escaped.
        holder.loadImageIfValid(R.id.reward_item_icon_iv,item.icon)
                .setText(R.id.reward_item_desc_tv,item.desc.replaceAll("\\*","×"));
    }

    @Override
    protected int getItemLayoutId(int viewType, HonorData.Reward item) {
        return R.layout.reward_item_layout;
    }
}
