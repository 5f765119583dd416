/*
 * Binds a menu list whose rows show the name in the darker colour with the check icon visible when
 * the item is selected, and in the lighter colour with the icon hidden otherwise.
 */
package com.zalvotec.who.voiceroom.adapter;

import android.content.Context;

import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.adapter.BaseViewHolder;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.bean.AudioMenuItemBean;

public class AudioMenuAdapter extends BaseAdapter<AudioMenuItemBean> {


    public AudioMenuAdapter(Context context) {
        super(context);
    }

    @Override
    protected void convert(BaseViewHolder holder, AudioMenuItemBean data, int position) {
        // Both the text colour and the icon follow isSelect, so changing that flag and rebinding
        // is enough to move the mark.
        holder.setText(R.id.item_name_tv, data.name)
                .setTextColor(R.id.item_name_tv, data.isSelect ? context.getResources().getColor(R.color.color_333333) : context.getResources().getColor(R.color.color_999999))
                .setVisible(R.id.item_select_icon_iv, data.isSelect);
    }


    @Override
    protected int getItemLayoutId(int position, AudioMenuItemBean data) {
        return R.layout.audio_menu_item_layout;
    }
}
