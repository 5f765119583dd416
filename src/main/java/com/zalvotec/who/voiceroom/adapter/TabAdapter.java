/*
 * Renders a strip of audio room tabs in which every visual attribute of a tab label follows the
 * tab's isSelect flag.
 */
package com.zalvotec.who.voiceroom.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.adapter.BaseViewHolder;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.bean.AudioRoomTabListBean;

public class TabAdapter extends BaseAdapter<AudioRoomTabListBean.TabListBean> {

    public TabAdapter(Context context) {
        super(context);
    }

    @Override
    protected void convert(BaseViewHolder holder, AudioRoomTabListBean.TabListBean data, int position) {
        // A selected tab gets tab_selected_bg, bold text and the color #C45C23. An unselected tab
        // gets the light background, normal weight and #999999. Each attribute is set in both
        // cases, so a row that is rebound with a different selection state keeps none of its
        // previous styling.
        holder.setBackgroundDrawable(R.id.tab_name_tv, data.isSelect() ? ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.tab_selected_bg, null)
                : ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.tab_no_selected_bg_light, null))
                .setTextStyle(R.id.tab_name_tv, data.isSelect() ? Typeface.BOLD : Typeface.NORMAL)
                .setTextColor(R.id.tab_name_tv, Color.parseColor(data.isSelect() ? "#C45C23" : "#999999"))
                .setText(R.id.tab_name_tv, data.getTabName());
    }

    @Override
    protected int getItemLayoutId(int position, AudioRoomTabListBean.TabListBean data) {
        return R.layout.tab_item_layout;
    }
}
