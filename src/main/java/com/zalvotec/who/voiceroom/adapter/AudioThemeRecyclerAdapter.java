/*
 * Binds room themes to rows with a rounded cover image and a name, marking the selected theme by
 * enlarging the whole row to 105% and giving it a highlight background.
 */
package com.zalvotec.who.voiceroom.adapter;

import android.content.Context;

import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.adapter.BaseViewHolder;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.bean.AudioThemeBean;

public class AudioThemeRecyclerAdapter extends BaseAdapter<AudioThemeBean.AudioTheme> {

    public AudioThemeRecyclerAdapter(Context context) {
        super(context);
    }

    @Override
    protected void convert(BaseViewHolder holder, AudioThemeBean.AudioTheme item, int pos) {
        // Corner radius is 3 dp converted to pixels.
        holder.loadRoundedImage(R.id.theme_icon_iv, item.themeCover, ViewUtils.dipToPx(getContext(), 3F))
                .setText(R.id.theme_name_tv, item.name);
        if (item.isSelected) {
            holder.itemView.setScaleX(1.05f);
            holder.itemView.setScaleY(1.05f);
            holder.itemView.setBackground(context.getResources().getDrawable(R.drawable.audio_theme_selected_bg));
        } else {
            holder.itemView.setScaleX(1);
            holder.itemView.setScaleY(1);
            holder.itemView.setBackground(null);
        }
    }

    @Override
    protected int getItemLayoutId(int i, AudioThemeBean.AudioTheme audioTheme) {
        return R.layout.audio_theme_item_layout;
    }
}
