/*
 * Binds a section title in the audio search list. titleType 0 gives a 40dp-high dark title with no
 * top margin; any other type gives a wrap-height lighter title 10dp below the previous item.
 */
package com.zalvotec.who.voiceroom.adapter.viewbinder;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.sdk.core.base.adapter.MainViewHolder;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.bean.AudioSearchTitleBean;

public class AudioSearchTitleViewBinder extends BaseItemViewBinder<AudioSearchTitleBean> {

    @Override
    protected void onBindViewHolder(@NonNull MainViewHolder holder, @NonNull AudioSearchTitleBean item) {
        TextView title = (TextView) holder.findView(R.id.title);
        LinearLayout linearLayout = (LinearLayout) holder.findView(R.id.title_layout);
        title.setText(item.getTitle());
        // The cast requires the title layout to be a direct child of the RecyclerView.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) linearLayout.getLayoutParams();
        if (item.getTitleType() == 0) {
            layoutParams.topMargin = 0;
            layoutParams.height = ViewUtils.dip2px(context, 40);
            title.setTextColor(context.getResources().getColor(R.color.color_333333));
        } else {
            layoutParams.topMargin = ViewUtils.dip2px(context, 10);
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            title.setTextColor(context.getResources().getColor(R.color.color_666666));
        }
        // The params are set back on the view so the margin and height changes take effect.
        linearLayout.setLayoutParams(layoutParams);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_item_audio_search_title;
    }
}
