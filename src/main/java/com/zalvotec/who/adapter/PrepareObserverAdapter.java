/*
 * Lists room users in item_room_observer rows, each with a circular avatar loaded over a
 * placeholder and the user's name. The list is kept by reference, so getItemCount follows the
 * caller's list, and rows have no click handling.
 */
package com.zalvotec.who.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.bean.RoomUser;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.who.R;

import java.util.List;

public class PrepareObserverAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<RoomUser> roomUsers;
    private LayoutInflater inflater;
    public PrepareObserverAdapter(Context context, List<RoomUser> roomUsers){
        this.context = context;
        this.roomUsers = roomUsers;
        this.inflater = LayoutInflater.from(context);
    }
    @Override
    public int getItemCount() {
        return roomUsers.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int i) {
        RoomUser userInfo = roomUsers.get(i);
        // A null user leaves the row as it was; the cast holds because onCreateViewHolder only
        // builds ObserverViewHolder.
        if (userInfo != null) {
            ImageLoaderUtils.loadCircleWithIntPlaceholder(context,
                    userInfo.avatarUrl,
                    R.drawable.default_room_avatar,
                    ((ObserverViewHolder) viewHolder).avatarView);
            ((ObserverViewHolder) viewHolder).nameView.setText(userInfo.name);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ObserverViewHolder(inflater.inflate(R.layout.item_room_observer,viewGroup,false));
    }

    /**
     * Looks up the avatar and name views once per inflated row, so binding does no view lookups.
     */
    static class ObserverViewHolder extends RecyclerView.ViewHolder {
        ImageView avatarView;
        TextView nameView;

        ObserverViewHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.observer_avatar);
            nameView = (TextView) itemView.findViewById(R.id.observer_name);
        }
    }
}
