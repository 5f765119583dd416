/*
 * Binds paint-width choices into fixed-size cells, seven across the screen. The cell size is
 * computed once when the adapter is built. For each item, convert uses that size to scale a square
 * preview image from the item's width value. It also shows or hides a formatted width label, sizes
 * the whole cell and sets or clears the selection background from isChecked.
 */
package com.zalvotec.who.adapter;

import android.content.Context;

import com.zalvotec.bean.NativePaintWidthItem;
import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.adapter.BaseViewHolder;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.who.R;

import java.util.Locale;

public class NativeWidthAdapter extends BaseAdapter<NativePaintWidthItem> {

    /**
     * Field initializers run after super(context) returns, so getContext() is usable here. Seven
     * cells share the screen width less 32dp; e.g. 1080px at density 3 gives (1080 - 96) / 7 =
     * 140px.
     */
    private final int cellWidth = (int) ((DisplayUtil.getScreenWidth(getContext()) - ViewUtils.dp2px(getContext(), 32)) / 7.0f);

    /**
     * Cell height is a seventh of the full screen width without the 32dp margin, so cells are
     * slightly taller than wide; at 1080px the height is 154px against a 140px width.
     */
    private final int cellHeight = (int) (DisplayUtil.getScreenWidth(getContext()) / 7.0f);

    public NativeWidthAdapter(Context context) {
        super(context);
    }

    @Override
    protected void convert(BaseViewHolder holder, NativePaintWidthItem item, int position) {
        holder.setImageRes(R.id.paint_operation_item,item.bgDrawable);

        int width1;
        // The cases match the text form of item.width, so only these seven exact values get a
        // scaled size. With a 140px cell, 1.0 gives 5px, 3.0 gives 14px, 12.0 gives 35px and 34.0
        // fills the cell. Any other text, e.g. 5.0, falls to a fixed 36dp.
        switch (String.valueOf(item.width)) {
            case "1.0":
                width1 = (int)(cellWidth / 25.0f);
                break;
            case "3.0":
                width1 = (int)(cellWidth / 10.0f);
                break;
            case "8.0":
                width1 = (int)(cellWidth / 7.0f);
                break;
            case "12.0":
                width1 = (int)(cellWidth / 4.0f);
                break;
            case "20.0":
                width1 = (int)(cellWidth / 3.0f);
                break;
            case "28.0":
                width1 = (int)(cellWidth / 2.6f);
                break;
            case "34.0":
                width1 = cellWidth;
                break;
            default:
                width1 = ViewUtils.dp2px(getContext(), 36);
                break;
        }
        holder.setSize(R.id.paint_operation_item, width1, width1);
        // type 3 shows no width label
        if(item.type == 3){
            holder.setVisible(R.id.width_name, false);
        }else {
            holder.setVisible(R.id.width_name, true)
                    .setText(R.id.width_name, String.format(Locale.ENGLISH,getContext().getResources().getString(R.string.paint_width_name_str),item.widthName))
                    .setTextColor(R.id.width_name,getContext().getResources().getColor(R.color.color_DDDDDD));
        }
        ViewUtils.setViewSize(holder.itemView, getContext(), cellWidth, cellHeight);
        if(item.isChecked){
            holder.itemView.setBackgroundResource(R.drawable.paint_choice_bg);
        }else {
            // Resource 0 removes the background, so a reused cell view does not keep the selection
            // frame of an earlier checked item.
            holder.itemView.setBackgroundResource(0);
        }
    }

    @Override
    protected int getItemLayoutId(int viewType, NativePaintWidthItem data) {
        return R.layout.native_paint_opration_item_layout;
    }
}
