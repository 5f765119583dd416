/*
 * Binds the empty-result row of the audio room search list, showing the item's description with
 * fixed margins.
 */
package com.zalvotec.who.voiceroom.adapter.viewbinder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zalvotec.sdk.core.base.adapter.MainViewHolder;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.bean.AudioRoomSearchBean;

public class AudioSearchEmptyViewBinder extends BaseItemViewBinder<AudioRoomSearchBean.InfoListBean> {

    @Override
    protected void onBindViewHolder(@NonNull MainViewHolder holder, @NonNull AudioRoomSearchBean.InfoListBean item) {
        // A null item leaves the row exactly as it was last bound.
        if (item == null) {
            return;
        }
        LinearLayout emptyLayout = (LinearLayout) holder.findView(R.id.empty_layout);
        TextView desc = (TextView) holder.findView(R.id.empty_text);
        View line = holder.findView(R.id.line);
        // The text and the divider are forced visible on every bind.
        desc.setVisibility(View.VISIBLE);
        line.setVisibility(View.VISIBLE);

        // The layout params are replaced so the empty layout spans the full width and wraps its
        // height; the cast below needs the text's parent to be a RelativeLayout.
        emptyLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        desc.setText(item.getDesc());
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) desc.getLayoutParams();
        // Margins of 12dp above and 36dp below are converted to pixels on every bind.
        layoutParams.topMargin = ViewUtils.dip2px(context, 12);
        layoutParams.bottomMargin = ViewUtils.dip2px(context, 36);
        desc.setLayoutParams(layoutParams);
    }

    @Override
    public int getLayoutId() {
        return R.layout.basic_base_empty_view;
    }
}
