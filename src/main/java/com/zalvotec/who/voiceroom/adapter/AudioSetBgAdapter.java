/*
 * Binds background choices to equally sized tiles whose dimensions are computed once from the
 * screen height in the constructor. Position 0 shows a centred local drawable on a framed
 * background, while every other position loads its small image URL stretched to the tile.
 * Selection is shown through the cover view's selected state.
 */
package com.zalvotec.who.voiceroom.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.adapter.BaseViewHolder;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.psm.voiceroom.bean.AudioBgBean;
import com.zalvotec.who.voiceroom.R;

public class AudioSetBgAdapter extends BaseAdapter<AudioBgBean.BgBean> {

    /**
     * Both sizes are fixed at construction and reused for every tile.
     */
    private int itemWidth;
    private int itemHeight;

    public AudioSetBgAdapter(Context context) {
        super(context);
        float defaultImgWH = 3;
        // Width is a fifth of the screen height (height / 3 * 3 / 5); a 2000 px tall screen gives
        // 400 px.
        itemWidth = (int) (DisplayUtil.getScreenHeight(context) / defaultImgWH * 3 / 5);
        // Height keeps a 133:75 ratio to the width, so a 400 px width gives 225 px after
        // truncation.
        itemHeight = (int) (itemWidth * 75 / 133.0f);

    }

    @Override
    protected void convert(BaseViewHolder holder, AudioBgBean.BgBean item, int pos) {
        ImageView icon = (ImageView)holder.findView(R.id.bg_icon_iv);
        // Position 0 shows item.drawableId rather than a URL, on its own framed background.
        if (pos == 0){
            icon.setScaleType(ImageView.ScaleType.CENTER);
            holder.loadImageRes(R.id.bg_icon_iv,item.drawableId)
                    .setBackgroundRes(R.id.bg_icon_iv,R.drawable.aduio_bg_photo_choice_bg);
            icon.setScaleType(ImageView.ScaleType.CENTER);
        } else {
            // The background is cleared because a recycled tile may still carry the frame set for
            // position 0.
            icon.setScaleType(ImageView.ScaleType.FIT_XY);
            icon.setBackgroundResource(0);
            holder.loadImageIfValid(R.id.bg_icon_iv, item.imageSmall);
        }

        int itemRound = ViewUtils.dipToPx(context,1.5f);
         if (item.isSelected) {
             itemRound = ViewUtils.dipToPx(context,3);
         }
        // The icon and the cover get the same size pair, so both stay the same size; the cover's
        // selected state follows item.isSelected.
        holder.setSize(R.id.bg_icon_iv,itemHeight,itemWidth)
                .setSize(R.id.cover_fg,itemHeight,itemWidth)
                .setText(R.id.bg_name_tv,item.name)
                .setSelected(R.id.cover_fg,item.isSelected);
    }

    @Override
    protected int getItemLayoutId(int i, AudioBgBean.BgBean bgBean) {
        return R.layout.audio_bg_item_layout;
    }
}
