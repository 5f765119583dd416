/*
 * Binds sound-effect rows. Each row shows its name; a selected row also gets the selected state, a
 * pink text color and an animated icon that starts on bind. Unselected rows show the static icon.
 */
package com.zalvotec.who.voiceroom.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.adapter.BaseViewHolder;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.bean.AudioEffectBean;

public class AudioEffectAdapter extends BaseAdapter<AudioEffectBean.AudioEffect> {

    @Override
    protected void convert(BaseViewHolder helper, AudioEffectBean.AudioEffect item, int position) {
        helper.setText(R.id.sound_name_tv, item.name)
                .setSelected(R.id.audio_effect_layout, item.isSelected)
                .setTextColorRes(R.id.sound_name_tv, item.isSelected ? R.color.color_FF4089 : R.color.color_666666);

        ImageView soundIcon = (ImageView) helper.findView(R.id.sound_icon_iv);
        if(item.isSelected){
            // Setting the resource on each bind replaces any running animation in a recycled row.
            // The cast below requires this drawable to be an AnimationDrawable.
            soundIcon.setImageResource(R.drawable.audio_effect_playing_anim);
            ((AnimationDrawable)soundIcon.getDrawable()).start();
        }else {
            soundIcon.setImageResource(R.drawable.audio_effect_icon);
        }
    }

    public AudioEffectAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getItemLayoutId(int viewType, AudioEffectBean.AudioEffect data) {
        return R.layout.audio_effect_item_layout;
    }
}
