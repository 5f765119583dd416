/*
 * Binds seats for a team room. The seat frame background is chosen by campId: "0" and "1" each
 * have their own image and any other value gets a neutral one. Occupied seats then show the
 * occupant's circular avatar and name. Empty seats replace the camp background with one of three
 * images chosen by the local user's own seat state, and clear the avatar and name.
 */
package com.zalvotec.who.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.bean.RoomSeat;
import com.zalvotec.bean.RoomUser;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.who.R;

import java.util.List;

public class PrepareGroupAdapter extends PrepareAdapter {
    public PrepareGroupAdapter(Context context, final List<RoomSeat> roomSeats) {
        super(context, roomSeats);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int i) {
        RoomSeat seat = roomSeats.get(i);
        // A null seat is left unbound, so its view keeps whatever it showed before.
        if (seat != null) {
            if ("0".equals(seat.campId)) {
                ((PrepareAdapter.SeatViewHolder) viewHolder).seatView.setBackgroundResource(R.drawable.bitmap_prepare_girl);
            } else if ("1".equals(seat.campId)) {
                ((PrepareAdapter.SeatViewHolder) viewHolder).seatView.setBackgroundResource(R.drawable.bitmap_prepare_boy);
            } else {
                ((PrepareAdapter.SeatViewHolder) viewHolder).seatView.setBackgroundResource(R.drawable.img_before_prepare);
            }
            PrepareAdapter.SeatViewHolder holder = (PrepareAdapter.SeatViewHolder) viewHolder;
            holder.seatView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if(avatarClickListener != null){
                        // The position captured at bind time is passed, not a live lookup.
                        avatarClickListener.onAvatarClick(i);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            RoomUser userInfo = seat.userInfo;
            if (userInfo != null) {
                ImageLoaderUtils.loadCircleWithIntPlaceholder(context,userInfo.avatarUrl,
                        R.drawable.default_room_avatar,
                        holder.avatarView);
                holder.nameView.setText(seat.userInfo.name);
            } else {
                // The empty-seat image depends on the local user: not seated anywhere gives the
                // sit image, seated and prepared gives the none image, and seated but not prepared
                // gives the change image. Each check scans all seats.
                if (isUserNotSeated(UserInfoSPManager.getInstance().getUserId())) {
                    holder.seatView.setBackgroundResource(R.drawable.bitmap_seat_sit);
                } else {
                    if (isUserPrepared(UserInfoSPManager.getInstance().getUserId())) {
                        holder.seatView.setBackgroundResource(R.drawable.bitmap_seat_none);
                    } else {
                        holder.seatView.setBackgroundResource(R.drawable.bitmap_seat_change);
                    }
                }

                // Cleared so a reused view does not keep a previous occupant's avatar and name.
                holder.avatarView.setImageDrawable(null);
                holder.nameView.setText("");
            }
        }
    }
}
