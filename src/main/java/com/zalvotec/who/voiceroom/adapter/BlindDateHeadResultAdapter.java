/*
 * Binds result items, each holding a from and a to icon URL, to rows that show both as circular
 * avatars with a default placeholder; the list is given at construction.
 */
package com.zalvotec.who.voiceroom.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.adapter.BaseViewHolder;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.bean.BlindDateInfo;

import java.util.List;

public class BlindDateHeadResultAdapter extends BaseAdapter<BlindDateInfo.HandResultItem> {

    public BlindDateHeadResultAdapter(Context context, List<BlindDateInfo.HandResultItem> data) {
        super(context, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, BlindDateInfo.HandResultItem item, int pos) {
        // user_icon takes fromIcon and user_icon_ta takes toIcon, each loaded with circle cropping
        // and the default placeholder.
        ImageView iv1 = (ImageView)holder.findView(R.id.user_icon);
        ImageLoaderUtils.loadCircleWithDefaultPlaceholder(getContext(),item.fromIcon,iv1);
        ImageView iv2 = (ImageView)holder.findView(R.id.user_icon_ta);
        ImageLoaderUtils.loadCircleWithDefaultPlaceholder(getContext(),item.toIcon,iv2);
    }

    @Override
    protected int getItemLayoutId(int i, BlindDateInfo.HandResultItem albumPhotoInfo) {
        return R.layout.audio_blind_date_hand_result_item;
    }
}
