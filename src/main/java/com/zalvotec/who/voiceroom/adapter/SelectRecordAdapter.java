/*
 * Lists selected recordings by name. Each name's width is capped at a quarter of the screen width,
 * which is measured once when the adapter is created.
 */
package com.zalvotec.who.voiceroom.adapter;

import android.content.Context;
import android.widget.TextView;

import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.adapter.BaseViewHolder;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.bean.RecordingInfoBean;

public class SelectRecordAdapter extends BaseAdapter<RecordingInfoBean> {

    private int screenWidth;

    public SelectRecordAdapter(Context context) {
        super(context);
        // Read only here, so every later bind uses this value.
        screenWidth = DisplayUtil.getScreenWidth(context);
    }

    @Override
    protected void convert(BaseViewHolder holder, RecordingInfoBean data, int position) {
        ((TextView)holder.findView(R.id.select_record_tv)).setMaxWidth((int)(screenWidth/4.0f));
        holder.setText(R.id.select_record_tv,data.getName());
    }

    @Override
    protected int getItemLayoutId(int position, RecordingInfoBean data) {
        return R.layout.selected_record_item_layout;
    }

}
