/*
 * Shows voice rooms in a timeline row, each with an image, an optional tag, a big-win badge, a hot
 * count and a title. Tapping a row tracks an enterRoom analytics event and then navigates through
 * WBRouter using the room's opt. setVoiceRooms copies the given rooms into the adapter's own list,
 * replacing its contents, and refreshes all rows.
 */
package com.zalvotec.who.feed.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.rxbinding.view.RxView;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.widget.roundview.RCImageView;
import com.zalvotec.who.feed.R;
import com.zalvotec.who.feed.bean.FeedModel;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class TimeLineVoiceItemAdapter extends RecyclerView.Adapter<TimeLineVoiceItemAdapter.VoiceViewHolder> {

    private Context context;
    /**
     * Created at construction and only cleared or refilled, never replaced, so getItemCount needs
     * no null check.
     */
    ArrayList<FeedModel.VoiceRoomData> voiceRooms=new ArrayList<>();

    public TimeLineVoiceItemAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return voiceRooms.size();
    }

    @Override
    public void onBindViewHolder(@NonNull VoiceViewHolder holder, int position) {
        FeedModel.VoiceRoomData voiceRoom = voiceRooms.get(position);

        // A null entry returns before any view is set, so the recycled holder keeps whatever it
        // showed before.
        if(voiceRoom==null){
            return;
        }
        ImageLoaderUtils.loadUrl(context,voiceRoom.imageUrl,holder.imageView);
        if(!TextUtils.isEmpty(voiceRoom.tag)){
            holder.tagView.setText(voiceRoom.tag);
            holder.tagView.setVisibility(View.VISIBLE);
        }else {
            holder.tagView.setVisibility(View.GONE);
        }
        // This runs after the tag block on purpose: when isBigWinOpen is 1 the badge wins and the
        // tag is hidden, even if a tag text was just set.
        if(voiceRoom.isBigWinOpen==1){
            holder.bigWinView.setVisibility(View.VISIBLE);
            holder.tagView.setVisibility(View.GONE);
        }else {
            holder.bigWinView.setVisibility(View.GONE);
        }
        holder.numberView.setText(String.valueOf(voiceRoom.hot));
        holder.titleView.setText(voiceRoom.title);
        // throttleFirst passes the first click in each 500 ms window and drops the rest, so two
        // taps 200 ms apart track and navigate once.
        RxView.clicks(holder.itemView).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                new SensorsAnalyticsUitl.Helper()
                        .gameTypeId("2000")
                        .setEventName("enterRoom")
                        .put("roomEntrance","moment")
                        .put("room_id",voiceRoom.roomId)
                        .put("broadcast_id",voiceRoom.broadcast_id)
                        .track(context);
                WBRouter.navigate(context, voiceRoom.opt);
            }
        });
    }

    @NonNull
    @Override
    public VoiceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_timeline_voice_item, null);

        return new VoiceViewHolder(view);
    }

    static class VoiceViewHolder extends RecyclerView.ViewHolder {

        private final RCImageView imageView;
        private final TextView tagView;
        private final TextView numberView;
        private final TextView titleView;
        private final TextView bigWinView;

        VoiceViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_img);
            tagView = itemView.findViewById(R.id.tv_tag);
            numberView = itemView.findViewById(R.id.tv_number);
            titleView = itemView.findViewById(R.id.tv_title);
            bigWinView = itemView.findViewById(R.id.tv_big_win);
        }
    }

    /**
     * Copies the elements instead of keeping the caller's list; null simply leaves the adapter
     * empty.
     */
    public void setVoiceRooms(ArrayList<FeedModel.VoiceRoomData> roomData){
        voiceRooms.clear();
        if(roomData!=null){
            voiceRooms.addAll(roomData);
        }
        notifyDataSetChanged();
    }

}
