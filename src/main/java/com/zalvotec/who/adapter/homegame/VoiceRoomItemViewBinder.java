/*
 * Shows a voice-room bean as a horizontal grid whose row count comes from the bean. The holder
 * creates its VoiceRoomSubItemAdapter and GridLayoutManager once, in its constructor. Each bind
 * only updates the span count and hands the adapter the new voice list, so one adapter and one
 * layout manager serve every bean the holder shows.
 */
package com.zalvotec.who.adapter.homegame;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.sdk.core.base.adapter.MainViewHolder;
import com.zalvotec.sdk.psm.common.bean.NewVersionHomeGameBean;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.widget.SpacesItemGridDecoration;
import com.zalvotec.sdk.widget.multitype.ItemViewBinder;
import com.zalvotec.who.R;
import com.zalvotec.who.adapter.VoiceRoomSubItemAdapter;

public class VoiceRoomItemViewBinder extends ItemViewBinder<NewVersionHomeGameBean.GameListBean.ListBean, VoiceRoomItemViewBinder.VoiceRoomViewHolder> {
    @Override
    protected void onBindViewHolder(@NonNull VoiceRoomViewHolder holder, @NonNull NewVersionHomeGameBean.GameListBean.ListBean item) {
        // A null item or a null voice list leaves the holder exactly as it was last bound,
        // including its old list. An empty voice list clears the old list.
        if (item == null) {
            return;
        }

        if(item.getVoiceList() == null || item.getVoiceList().size() == 0) {
            if (item.getVoiceList() != null) {
                holder.subAdapter.setVoiceList(item.getVoiceList());
            }
            return;
        }
        // In a horizontal GridLayoutManager the span count is the number of rows. A row of 0 or
        // below becomes 1 because setSpanCount rejects values under 1. For example, row -2 gives
        // one row and row 3 gives three.
        int row = item.getRow();
        if(row<=0){
            row = 1;
        }
        holder.layoutManager.setSpanCount(row);
        holder.subAdapter.setVoiceList(item.getVoiceList());

    }

    @NonNull
    @Override
    protected VoiceRoomViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        final View root = inflater.inflate(R.layout.item_homegame_voice_room, parent, false);
        return new VoiceRoomViewHolder(root);
    }

    static class VoiceRoomViewHolder extends MainViewHolder {

        RecyclerView recyclerView;
        @NonNull
        VoiceRoomSubItemAdapter subAdapter;
        @NonNull
        GridLayoutManager layoutManager;

        VoiceRoomViewHolder(View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.rv_voice_room);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams();
            ViewUtils.setMargins(params, ViewUtils.dp2px(getContext(), 14F), 0, 0, -ViewUtils.dp2px(getContext(), 7F));
            // The changed margin params are set back on the list so it lays out again with them.
            recyclerView.setLayoutParams(params);
            recyclerView.addItemDecoration(new SpacesItemGridDecoration(ViewUtils.dp2px(getContext(), 7F)));
            // The adapter and layout manager are made once here, so bind never has to create them.
            // The span count is 1 until the first bind with a voice list.
            subAdapter = new VoiceRoomSubItemAdapter(getContext());
            recyclerView.setAdapter(subAdapter);
            layoutManager = new GridLayoutManager(getContext(), 1, RecyclerView.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);
        }
    }

}
