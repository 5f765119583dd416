/*
 * Fills each row of a recent gift list from GiftBean.RecentGiftListBean: the icon, the count as
 * "x" plus the number, and an SVGA animation when the gift has a dynamic picture URL. BaseAdapter
 * supplies the single row layout through getItemLayoutId and calls convert per item.
 */
package com.zalvotec.who.adapter;

import android.content.Context;
import android.view.View;

import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.adapter.BaseViewHolder;
import com.zalvotec.sdk.psm.common.util.StringUtil;
import com.zalvotec.sdk.psm.gift.bean.GiftBean;
import com.zalvotec.sdk.widget.svga.SVGAPlayerImageView;
import com.zalvotec.who.R;

public class UserGiftAdapter extends BaseAdapter<GiftBean.RecentGiftListBean> {

    public UserGiftAdapter(Context context) {
        super(context);
    }

    @Override
    protected void convert(final BaseViewHolder holder, final GiftBean.RecentGiftListBean object, int count) {
        holder.loadImage(R.id.gift_icon, object.getIcon()).setText(R.id.gift_count, "x" + object.getCount());

        String dynamicPicURL = object.getDynamicPic();
        SVGAPlayerImageView svga = (SVGAPlayerImageView) holder.itemView.findViewById(R.id.svga_view);
        if (StringUtil.isNotEmpty((CharSequence) dynamicPicURL)) {
            svga.setVisibility(View.VISIBLE);
            svga.setUrl(dynamicPicURL).load();
        } else {
            // Hiding the player matters for reused rows that last showed an animated gift.
            svga.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getItemLayoutId(int viewType, GiftBean.RecentGiftListBean bean) {
        return R.layout.user_gift_item_layout;
    }
}
