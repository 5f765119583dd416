/*
 * Shows each settings item as a row from one fixed layout, binding only its name text.
 */
package com.zalvotec.who.voiceroom.adapter;

import android.content.Context;

import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.adapter.BaseViewHolder;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.bean.AudioSetItemBean;

public class AudioSetAdapter extends BaseAdapter<AudioSetItemBean> {


    public AudioSetAdapter(Context context) {
        super(context);
    }

    @Override
    protected void convert(BaseViewHolder holder, AudioSetItemBean item, int pos) {
        // No click handling or selection state is bound here; the row shows itemName alone.
        holder.setText(R.id.item_name,item.itemName);
    }

    @Override
    protected int getItemLayoutId(int i, AudioSetItemBean audioSetItemBean) {
        return R.layout.audio_set_item_layout;
    }
}
