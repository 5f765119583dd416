/*
 * Shows a list of plain strings, putting each one unchanged into the single tip text view of its
 * row.
 */
package com.zalvotec.who.voiceroom.adapter;

import android.content.Context;

import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.adapter.BaseViewHolder;
import com.zalvotec.who.voiceroom.R;

public class GMTipsAdapter extends BaseAdapter<String> {
    public GMTipsAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getItemLayoutId(int viewType, String mData) {
        return R.layout.gm_tips_item_layout;
    }

    @Override
    protected void convert(BaseViewHolder holder, String data, int position) {
        holder.setText(R.id.tip_item_tv, data);
    }
}
