/*
 * Shows a titled, horizontally scrolling strip of voice rooms as one timeline row. Each ViewHolder
 * builds its own horizontal LinearLayoutManager and TimeLineVoiceItemAdapter once, so binding only
 * swaps the title and hands the room list to that adapter. setContext must run before
 * onCreateViewHolder, because the holder and its adapter take the context when they are built.
 */
package com.zalvotec.who.feed.viewbinder.impl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.sdk.widget.multitype.ItemViewBinder;
import com.zalvotec.who.feed.R;
import com.zalvotec.who.feed.adapter.TimeLineVoiceItemAdapter;
import com.zalvotec.who.feed.bean.FeedModel;

public class TimeLineVoiceRoomViewBinder extends ItemViewBinder<FeedModel, TimeLineVoiceRoomViewBinder.ViewHolder> {

    /**
     * This tag is set on every inflated root view of this row type.
     */
    public static final String VOICE_ROOM_TAG = "timeline_voice_room";
    public Context context;

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;
        private final RecyclerView voiceRecycler;
        private final TimeLineVoiceItemAdapter adapter;

        /**
         * The nested list and its adapter are created once per holder and reused for every item
         * bound to it.
         */
        ViewHolder(View itemView, Context context) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_voice_title);
            voiceRecycler = (RecyclerView) itemView.findViewById(R.id.voice_recycler);

            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

            voiceRecycler.setLayoutManager(layoutManager);
            adapter = new TimeLineVoiceItemAdapter(context);
            voiceRecycler.setAdapter(adapter);
        }
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull final FeedModel item) {
        // A null item, a null room list or an empty room list hides the row. The title and the
        // adapter data are left as they were.
        if (item != null && item.liveRoom != null && item.liveRoom.size() > 0) {
            holder.itemView.setVisibility(View.VISIBLE);
            holder.titleView.setText(item.title);
            holder.adapter.setVoiceRooms(item.liveRoom);
        } else {
            holder.itemView.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_timeline_voiceroom, parent, false);
        // The tag is set before the holder wraps the view, so every root view of this row type
        // carries it.
        view.setTag(VOICE_ROOM_TAG);
        return new ViewHolder(view, context);
    }

    public TimeLineVoiceRoomViewBinder setContext(Context context) {
        this.context = context;
        return this;
    }
}
