/*
 * Binds a row of selectable PK duration options. Each row is sized from one fifth of the adjusted
 * screen width, shows either a fixed label or the time divided by 60, and styles its text colour
 * and selected state from isSelected.
 */
package com.zalvotec.who.voiceroom.adapter;

import android.content.Context;
import android.widget.TextView;

import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.adapter.BaseViewHolder;
import com.zalvotec.sdk.psm.common.manager.AppRuntimeManager;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.bean.PkTimeBrean;

public class PKTimeAdapter extends BaseAdapter<PkTimeBrean> {

    /**
     * Read once in the constructor, so rows keep this size even if the adjusted width changes
     * later.
     */
    int screenWidth;

    public PKTimeAdapter(Context context) {
        super(context);
        screenWidth = AppRuntimeManager.getInstance().getAdjustedWidth();


    }

    @Override
    protected int getItemLayoutId(int viewType, PkTimeBrean mData) {
        return R.layout.pk_time_item_layout;
    }

    @Override
    protected void convert(BaseViewHolder holder, PkTimeBrean data, int position) {
        // One fifth of the width, truncated to int; for example, 1080 gives 216.
        int desHeight = (int) (screenWidth / 5f);
        ViewUtils.setViewSize(holder.itemView, context, desHeight, -2);
        // A time of -1 shows a fixed string resource. Any other value is divided by 60 with
        // integer division, so 300 shows "5" and 90 shows "1".
        if (data.time == -1) {
            holder.setText(R.id.time_tv, WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_1996));
        } else {
            holder.setText(R.id.time_tv, String.valueOf(data.time / 60));
        }
        // Text colour and the selected state below both follow isSelected, so they always switch
        // together.
        holder.setTextColor(R.id.time_tv, data.isSelected ? context.getResources().getColor(R.color.white) : context.getResources().getColor(R.color.color_666666));
        TextView item = (TextView) holder.findView(R.id.time_tv);
        item.setSelected(data.isSelected);
    }
}
