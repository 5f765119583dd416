/*
 * Fills one row of a gift grid per GiftDetailBean.Gift: the two overrides tell the base adapter
 * which layout to inflate and how to bind a gift's icon and count into it.
 */
package com.zalvotec.sdk.psm.gift.adapter2;

import android.content.Context;

import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.adapter.BaseViewHolder;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.gift.bean.GiftDetailBean;

public class GiftDetailAdapter extends BaseAdapter<GiftDetailBean.Gift> {

    // a quarter of the screen width minus the 16dp side margins
    private int itemWidth;

    public GiftDetailAdapter(Context context) {
        super(context);
        itemWidth = (DisplayUtil.getScreenWidth(context) - DisplayUtil.dip2px(context, 16.0F) * 2) / 4;
    }

    @Override
    protected int getItemLayoutId(int viewType, GiftDetailBean.Gift data) {
        // Every viewType and item get this one layout.
        return R.layout.gift_detail_item_layout;
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, GiftDetailBean.Gift data, int position) {
        // count goes through String.valueOf, so zero shows as "0" and setText gets text, not a
        // number.
        viewHolder
                .loadImageIfValid(R.id.gift_icon, data.icon)
                .setText(R.id.gift_count, String.valueOf(data.count));
    }
}
