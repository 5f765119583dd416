/*
 * Shows each word string on a button whose look is chosen by the single public selected flag. That
 * flag applies to every row at once, and the adapter keeps no per-item selection.
 */
package com.zalvotec.who.adapter;

import android.content.Context;

import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.adapter.BaseViewHolder;
import com.zalvotec.sdk.psm.common.manager.AppRuntimeManager;
import com.zalvotec.util.FlavorUtils;
import com.zalvotec.who.R;

public class NativeWordsAdapter extends BaseAdapter<String> {
    /**
     * Changing this flag alone does not restyle rows; they pick up the new value only when
     * rebound.
     */
    public boolean selected = false;

    public NativeWordsAdapter(Context context) {
        super(context);
    }

    @Override
    protected void convert(BaseViewHolder holder, String s, int position) {
        holder.setText(R.id.choice_word_but, s);
        if(selected){
            holder.setBackgroundRes(R.id.choice_word_but, R.drawable.paint_choice_word_bg_drawable);
            // Selected text is black in the known flavor and white otherwise; its size is 16dp on
            // large screens and 14dp elsewhere.
            if(FlavorUtils.isKnownFlavor()){
                holder.setTextColor(R.id.choice_word_but, context.getResources().getColor(R.color.black));
            }else {
                holder.setTextColor(R.id.choice_word_but, context.getResources().getColor(R.color.white));
            }
            if(AppRuntimeManager.getInstance().isLargeScreen()){
                holder.setTextSizeDp(R.id.choice_word_but,16);
            }else {
                holder.setTextSizeDp(R.id.choice_word_but,14);
            }
        }else {
            // The unselected branch sets no text size, so the view keeps whatever size it already
            // has.
            holder.setBackgroundRes(R.id.choice_word_but, R.drawable.guess_select_world_d);
            holder.setTextColor(R.id.choice_word_but, context.getResources().getColor(R.color.color_D15E00));
        }
    }

    @Override
    protected int getItemLayoutId(int viewType, String data) {
        return R.layout.native_words_layout;
    }
}
