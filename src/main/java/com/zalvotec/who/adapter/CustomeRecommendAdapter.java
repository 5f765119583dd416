/*
 * Shows a list of strings as labels whose background colour cycles through a fixed palette by
 * position. It builds on the project's BaseAdapter, which asks for the item layout id and then
 * calls convert for each item.
 */
package com.zalvotec.who.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.adapter.BaseViewHolder;
import com.zalvotec.who.R;

public class CustomeRecommendAdapter extends BaseAdapter<String> {

    /**
     * Colour resource ids. The position modulo the palette length picks one, so position 11 wraps
     * back to the first colour (11 % 11 = 0).
     */
    int[] colorPalette = {
            R.color.color_9966CC,
            R.color.color_FC7953,
            R.color.color_FB5B6A,
            R.color.color_F5A923,
            R.color.color_ff00D1C0,
            R.color.color_3EB0DD,
            R.color.color_4EB939,
            R.color.color_E583BC,
            R.color.color_E68282,
            R.color.color_ED873C,
            R.color.color_4BC6C6
    };

    public CustomeRecommendAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getItemLayoutId(int position, String e) {
        return R.layout.custom_recommend_itme_layout;
    }

    @Override
    protected void convert(BaseViewHolder holder, String currItem, int position) {

        if (currItem != null) {
            TextView text = (TextView) holder.findView(R.id.item_name);
            // The label's background must be a GradientDrawable, or this cast throws. setColor
            // changes only its fill colour.
            GradientDrawable gradientDrawable = (GradientDrawable) text.getBackground();
            gradientDrawable.setColor(context.getResources().getColor(colorPalette[position % colorPalette.length]));
            holder.setText(R.id.item_name, currItem);
        }
    }
}
