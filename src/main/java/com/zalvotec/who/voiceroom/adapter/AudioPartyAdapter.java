/*
 * Binds party choices as fixed-size cards, sizing each card and switching its title colour and
 * background by the isSelected flag.
 */
package com.zalvotec.who.voiceroom.adapter;

import android.content.Context;

import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.adapter.BaseViewHolder;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.bean.PartyConfigBean;

public class AudioPartyAdapter extends BaseAdapter<PartyConfigBean.PartyBean> {

    int itemWidth;
    int itemHeight;

    public AudioPartyAdapter(Context context) {
        super(context);
        int width = DisplayUtil.getScreenWidth(context);
        // Two cards across after taking 60dp from the screen width, with the height set to 73/157
        // of the width; e.g. 1080 px at density 3 gives a width of (1080 - 180) / 2 = 450 and a
        // height of 450 * 73 / 157 = 209.
        itemWidth = (int) ((width - ViewUtils.dp2px(context, 60)) / 2f);
        itemHeight = (int) ((float) (itemWidth * 73) / 157);
    }

    @Override
    protected void convert(BaseViewHolder holder, PartyConfigBean.PartyBean data, int position) {
        // The size is applied on every bind so recycled views keep the computed dimensions.
        ViewUtils.setViewSize(holder.itemView, getContext(), itemWidth, itemHeight);
        // Selected cards get white text on the selected background; the others get dimmed white
        // text on the unselected background.
        holder.setText(R.id.party_title_tv, data.name)
                .setTextColor(R.id.party_title_tv, data.isSelected ? getContext().getResources().getColor(R.color.white) : getContext().getResources().getColor(R.color.white_40bg))
                .setBackgroundRes(R.id.party_layout, data.isSelected ? R.drawable.party_room_item_bg : R.drawable.party_room_no_selected_item_bg);
    }

    @Override
    protected int getItemLayoutId(int position, PartyConfigBean.PartyBean data) {
        return R.layout.audio_party_item_layout;
    }
}
