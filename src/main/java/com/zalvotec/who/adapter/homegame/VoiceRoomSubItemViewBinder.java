/*
 * Abstract multi-type binder that shows one voice-room entry as a cell with its title.
 * onCreateViewHolder inflates the item layout into a MainViewHolder. onBindViewHolder looks up the
 * root and title views through the holder and writes the entry's title when the root view is
 * found.
 */
package com.zalvotec.who.adapter.homegame;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zalvotec.sdk.core.base.adapter.MainViewHolder;
import com.zalvotec.sdk.psm.common.bean.NewVersionHomeGameBean;
import com.zalvotec.sdk.widget.multitype.ItemViewBinder;
import com.zalvotec.who.R;

public abstract class VoiceRoomSubItemViewBinder extends ItemViewBinder<NewVersionHomeGameBean.GameListBean.ListBean.VoiceList, MainViewHolder> {
    @Override
    protected void onBindViewHolder(@NonNull final MainViewHolder holder, @NonNull final NewVersionHomeGameBean.GameListBean.ListBean.VoiceList voiceList) {
        FrameLayout layoutRoot = (FrameLayout) holder.findView(R.id.layout_root);
        TextView tvTitle = (TextView) holder.findView(R.id.tv_title);
        // The title is written only when the root frame exists; otherwise the bind changes
        // nothing.
        if (layoutRoot != null) {
            tvTitle.setText(voiceList.getTitle());
        }
    }

    @NonNull
    @Override
    protected MainViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        final View root = inflater.inflate(R.layout.item_homegame_voice_room_item, parent, false);
        return new MainViewHolder(root);

    }

}
