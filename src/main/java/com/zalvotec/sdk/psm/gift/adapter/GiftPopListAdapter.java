/*
 * Renders the selectable send quantities in a gift pop-up, highlighting the selected row with a
 * dark background and a yellow number. The highlight drawable is created once per row view and
 * kept in the view's tag, so rebinding reuses it instead of allocating a new one.
 */
package com.zalvotec.sdk.psm.gift.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.adapter.BaseViewHolder;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.psm.gift.bean.GiftPopDataBean;

import java.util.List;

public class GiftPopListAdapter extends BaseAdapter<GiftPopDataBean> {
    private static final float cornerRadius = ViewUtils.dpToPx(8.0F);
    /**
     * The eight values are x,y radius pairs for top-left, top-right, bottom-right and bottom-left,
     * so only the top corners are rounded, at 8 dp.
     */
    private static final float[] cornerRadii = new float[]{
            cornerRadius, cornerRadius, cornerRadius, cornerRadius,
            0, 0, 0, 0
    };

    public GiftPopListAdapter(Context context, List<GiftPopDataBean> datas) {
        super(context, datas);
    }

    @Override
    protected void convert(BaseViewHolder holder, GiftPopDataBean data, int position) {
        TextView numberTv = (TextView) holder.findView(R.id.number);
        GradientDrawable background = (GradientDrawable) holder.itemView.getTag(R.id.tag_gift_pop_selected_bg);
        if (data.isSelected()) {
            if (background == null) {
                background = new GradientDrawable();
                background.setColor(Color.parseColor("#3C3C3C"));
            }
            // Only the first row gets rounded top corners; setCornerRadius(0) replaces any
            // per-corner radii left from an earlier row on a reused drawable.
            if (position == 0) {
                background.setCornerRadii(cornerRadii);
            } else {
                background.setCornerRadius(0);
            }
            holder.itemView.setBackground(background);
            holder.itemView.setTag(R.id.tag_gift_pop_selected_bg, background);
            numberTv.setTextColor(getContext().getResources().getColor(R.color.color_FED331));
        } else {
            // Row views are reused and may still carry the highlight, so the background is cleared
            // explicitly.
            holder.itemView.setBackground(null);
            numberTv.setTextColor(getContext().getResources().getColor(R.color.white));
        }
        numberTv.setText(String.valueOf(data.getNumber()));
    }

    @Override
    protected int getItemLayoutId(int viewType, GiftPopDataBean data) {
        return R.layout.layout_pop_gift;
    }
}
