/*
 * Abstract base for the room seat grid. It keeps the caller's seat list by reference, so the item
 * count follows that list. It inflates item_room_seat into a SeatViewHolder for every position and
 * leaves onBindViewHolder to subclasses. Those subclasses use the seat queries here to pick images
 * for empty seats and forward seat taps to the avatar click listener.
 */
package com.zalvotec.who.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.bean.RoomSeat;
import com.zalvotec.who.R;

import java.util.List;

/**
 * Description:准备界面的适配器
 */

public abstract class PrepareAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    protected Context context;
    protected List<RoomSeat> roomSeats;
    protected LayoutInflater inflater;
    protected OnAvatarClickListener avatarClickListener;
    public PrepareAdapter(Context context,List<RoomSeat> roomSeats){
        this.context = context;
        this.roomSeats = roomSeats;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Returns false as soon as an occupied seat has this uid and true otherwise, including for an
     * empty list. Seats without a user are skipped, and a null userId throws NullPointerException
     * once an occupied seat is reached.
     */
    public boolean isUserNotSeated(String userId) {
        for (int i=0; i < roomSeats.size(); i++) {
            if (roomSeats.get(i).userInfo != null) {
                if (userId.equals(roomSeats.get(i).userInfo.uid)) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public int getItemCount() {
        return roomSeats.size();
    }

    /**
     * True only when the user sits in a seat whose prepared flag is set; not seated at all and
     * seated but unprepared both give false.
     */
    public boolean isUserPrepared(String userId){
        for (int i=0; i < roomSeats.size(); i++) {
            if(roomSeats.get(i).userInfo != null){
                if (userId.equals(roomSeats.get(i).userInfo.uid) && roomSeats.get(i).prepared){
                    return true;
                }
            }
        }
        return false;
    }

    public void setOnAvatarClickListener(OnAvatarClickListener avatarClickListener){
        this.avatarClickListener = avatarClickListener;
    }

    public interface OnAvatarClickListener{
        /**
         * Receives the adapter position the tapped seat was bound at.
         */
        void onAvatarClick(int position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new SeatViewHolder(inflater.inflate(R.layout.item_room_seat,viewGroup,false));
    }

    static class SeatViewHolder extends RecyclerView.ViewHolder {

        FrameLayout seatView;
        ImageView avatarView;
        TextView nameView;

        public SeatViewHolder(View itemView) {
            super(itemView);
            seatView = (FrameLayout) itemView.findViewById(R.id.seat_view);
            avatarView = (ImageView) itemView.findViewById(R.id.user_avatar);
            nameView = (TextView) itemView.findViewById(R.id.user_name);
        }
    }
}
