/*
 * Builds a two-level panel in which each outer row is a category with a title and its own nested
 * grid of plugin buttons. Each holder creates one PluginAdapterNew and one GridLayoutManager for
 * its nested RecyclerView, and each bind pushes the category's column count, title and items into
 * them. Recycled holders therefore reuse their inner adapter instead of building a new one.
 */
package com.zalvotec.who.voiceroom.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.bean.LiveRoomBottomMoreBean;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class LiveBottomMoreAdapter extends RecyclerView.Adapter<LiveBottomMoreAdapter.LiveBottomMoreViewHolder> {

    /**
     * The adapter's own copy of the categories, replaced as a whole by setBottomMoreData.
     */
    private final ArrayList<LiveRoomBottomMoreBean.LiveRoomBottomMoreType> items = new ArrayList<>();
    private final Context context;

    public LiveBottomMoreAdapter(Context context) {
        this.context = context;
    }


    @Override
    public void onBindViewHolder(@NonNull final LiveBottomMoreViewHolder holder, int position) {
        LiveRoomBottomMoreBean.LiveRoomBottomMoreType data = items.get(position);
        // A null entry skips binding, so the holder keeps whatever an earlier bind put there.
        if (data != null) {
            // The span count is set on every bind because a recycled holder may come from a
            // category with a different column count. The 4 given in the holder constructor is
            // only the starting value.
            holder.layoutManager.setSpanCount(data.getColumn());
            holder.titleView.setText(data.getTypeName());
            holder.pluginAdapter.setPlusItems(data.getLocalPlusModels());
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NotNull
    @Override
    public LiveBottomMoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_item_live_bottom_more, parent, false);
        return new LiveBottomMoreViewHolder(view, context);
    }


    @SuppressLint("NotifyDataSetChanged")
    public void setBottomMoreData(ArrayList<LiveRoomBottomMoreBean.LiveRoomBottomMoreType> bottomMoreData) {
        // Copying into the adapter's own list means later edits to the caller's list have no
        // effect until this is called again. A null argument empties the panel.
        items.clear();
        if (bottomMoreData != null) {
            items.addAll(bottomMoreData);
        }
        notifyDataSetChanged();
    }


    static class LiveBottomMoreViewHolder extends RecyclerView.ViewHolder {

        private final TextView titleView;
        private final PluginAdapterNew pluginAdapter;
        /**
         * Kept so onBindViewHolder can change the span count without replacing the layout manager.
         */
        private final GridLayoutManager layoutManager;

        LiveBottomMoreViewHolder(@NonNull View itemView, Context context) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            RecyclerView pluginView = itemView.findViewById(R.id.recycler_play);
            this.pluginAdapter = new PluginAdapterNew(context);
            pluginView.setAdapter(pluginAdapter);
            this.layoutManager = new GridLayoutManager(context, 4);
            pluginView.setLayoutManager(layoutManager);
        }
    }
}
