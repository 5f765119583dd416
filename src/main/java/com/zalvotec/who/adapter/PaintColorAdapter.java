/*
 * Shows each paint color as a checkable view whose background is the item's drawable and whose
 * checked state mirrors isChecked.
 */
package com.zalvotec.who.adapter;

import android.content.Context;

import com.zalvotec.bean.PaintColorItem;
import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.adapter.BaseViewHolder;
import com.zalvotec.who.R;

import java.util.ArrayList;

public class PaintColorAdapter extends BaseAdapter<PaintColorItem> {

    public PaintColorAdapter(Context context) {
        super(context);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, PaintColorItem paintColorItem, int position) {
        baseViewHolder.setBackgroundRes(R.id.paint_item,paintColorItem.bgDrawable).setChecked(R.id.paint_item,paintColorItem.isChecked);
    }

    @Override
    protected int getItemLayoutId(int viewType, PaintColorItem item) {
        return R.layout.paint_color_item;
    }

    /**
     * Resets isChecked on every item but refreshes no views, so callers must notify the adapter.
     * The cast throws ClassCastException if getData() returns a list that is not an ArrayList.
     */
    public void clearChecked(){
        ArrayList<PaintColorItem> data = (ArrayList<PaintColorItem>) getData();
        for (int i = 0; i < data.size(); i++) {
            data.get(i).isChecked = false;
        }
    }
}
