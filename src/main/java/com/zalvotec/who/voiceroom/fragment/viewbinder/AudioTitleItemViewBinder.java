/*
 * Binds a title-only row: after the base binding, the title and "more" views are filled when the
 * show map is present and hidden when it is null.
 */
package com.zalvotec.who.voiceroom.fragment.viewbinder;

import androidx.annotation.NonNull;

import com.zalvotec.sdk.core.base.adapter.MainViewHolder;
import com.zalvotec.who.voiceroom.bean.AudioRoomRecommendBean;

public class AudioTitleItemViewBinder extends BaseAudioRoomTitleListItemViewBinder {
    @Override
    protected void onBindViewHolder(@NonNull MainViewHolder holder, @NonNull AudioRoomRecommendBean.ListBean item) {
        super.onBindViewHolder(holder, item);
        if (item.getShowMap() != null) {
            bindTitleAndMore(holder, item);
        } else {
            hideTitleViews(holder);
        }
    }
}
