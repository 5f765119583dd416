/*
 * Shows summary rows as pairs, with each bean's name in the key view and its value in the value
 * view.
 */
package com.zalvotec.who.voiceroom.adapter;

import android.content.Context;

import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.adapter.BaseViewHolder;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.bean.LiveEndItemBean;

public class LiveEndAdapter extends BaseAdapter<LiveEndItemBean> {
    public LiveEndAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getItemLayoutId(int viewType, LiveEndItemBean mData) {
        return R.layout.live_end_item_layout;
    }

    @Override
    protected void convert(BaseViewHolder holder, LiveEndItemBean data, int position) {
        holder.setText(R.id.live_item_value, data.value)
                .setText(R.id.live_item_key, data.name);
    }
}
