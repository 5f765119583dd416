/*
 * Shows a voice-room bean as a three-column grid of rooms. Each bind installs a new grid layout
 * manager. When the bean's voice list has entries, it also installs a new
 * VoiceRoomSubItemGridAdapter over that list. The holder is set up once: it finds the list view,
 * adds 6 dp spacing between cells and gives the cell 14 dp side margins.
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

import java.util.List;

public class VoiceRoomGridItemViewBinder extends ItemViewBinder<NewVersionHomeGameBean.GameListBean.ListBean, VoiceRoomGridItemViewBinder.VoiceRoomViewHolder> {
    @Override
    protected void onBindViewHolder(@NonNull VoiceRoomViewHolder holder, @NonNull NewVersionHomeGameBean.GameListBean.ListBean item) {
        final List<NewVersionHomeGameBean.GameListBean.ListBean.VoiceList> list = item.getVoiceList();

        //设置3列网格布局
        holder.recyclerView.setLayoutManager(new GridLayoutManager(holder.getContext(),3));

        // With a null or empty list the adapter is cleared, so a recycled holder shows nothing
        // from before.
        if (list != null && list.size() > 0) {
            // The adapter holds this same list object, not a copy. Because a new adapter is made
            // per bind, nothing from an earlier bean carries over.
            VoiceRoomSubItemGridAdapter adapter = new VoiceRoomSubItemGridAdapter(holder.getContext(), list);
            holder.recyclerView.setAdapter(adapter);
        } else {
            holder.recyclerView.setAdapter(null);
        }

    }

    @NonNull
    @Override
    protected VoiceRoomViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        final View root = inflater.inflate(R.layout.item_homegame_voice_room, parent, false);
        return new VoiceRoomViewHolder(root);
    }

    static class VoiceRoomViewHolder extends MainViewHolder {

        RecyclerView recyclerView;

        VoiceRoomViewHolder(View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.rv_voice_room);
            // Added in the constructor rather than in bind, so each holder gets the decoration
            // only once however often it is rebound.
            recyclerView.addItemDecoration(new SpacesItemGridDecoration(ViewUtils.dp2px(itemView.getContext(), 6F)));
            // The cast needs the inflated root's layout params to be MarginLayoutParams, which
            // depends on the parent passed to inflate.
            ViewUtils.setMargins((ViewGroup.MarginLayoutParams) itemView.getLayoutParams(),
                    ViewUtils.dp2px(itemView.getContext(), 14F), 0, ViewUtils.dp2px(itemView.getContext(), 14F), 0);
        }
    }

}
