/*
 * Binds seats for a standard room, where the seat frame shows readiness. A prepared seat drops its
 * background and draws the prepared image as a foreground; an unprepared one drops the foreground
 * and uses the before-prepare background. After that, occupied seats show the occupant's avatar
 * and name. Empty seats get their background replaced by one of three images based on the local
 * user's seat and prepared state.
 */
package com.zalvotec.who.adapter;

import android.content.Context;
import android.os.Build;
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

public class PrepareStandardAdapter extends PrepareAdapter {
    public PrepareStandardAdapter(Context context, final List<RoomSeat> roomSeats) {
        super(context, roomSeats);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int i) {
        RoomSeat seat = roomSeats.get(i);
        if (seat != null) {
            // The background is cleared first so the prepared foreground is drawn alone over the
            // frame.
            if(seat.prepared){
                // From API 16 setBackground is used, below it setBackgroundDrawable; from API 21
                // the drawable is loaded with the theme-taking getDrawable and a null theme.
                if (Build.VERSION.SDK_INT >= 16) {
                    ((PrepareAdapter.SeatViewHolder) viewHolder).seatView.setBackground(null);
                    if(Build.VERSION.SDK_INT >= 21){
                        ((PrepareAdapter.SeatViewHolder) viewHolder).seatView.setForeground(context.getResources().getDrawable(R.drawable.bitmap_prepared, null));
                    }else {
                        ((PrepareAdapter.SeatViewHolder) viewHolder).seatView.setForeground(context.getResources().getDrawable(R.drawable.bitmap_prepared));
                    }
                } else {
                    ((PrepareAdapter.SeatViewHolder) viewHolder).seatView.setBackgroundDrawable(null);
                    ((PrepareAdapter.SeatViewHolder) viewHolder).seatView.setForeground(context.getResources().getDrawable(R.drawable.bitmap_prepared));
                }
            }else {
                // The foreground is cleared on this path so a reused view does not keep the
                // prepared overlay.
                if (Build.VERSION.SDK_INT >= 21) {
                    ((PrepareAdapter.SeatViewHolder) viewHolder).seatView.setForeground(null);
                }else {
                    ((PrepareAdapter.SeatViewHolder) viewHolder).seatView.setForeground(null);
                }
                ((PrepareAdapter.SeatViewHolder) viewHolder).seatView.setBackgroundResource(R.drawable.img_before_prepare);
            }
            PrepareAdapter.SeatViewHolder holder = (PrepareAdapter.SeatViewHolder) viewHolder;
            holder.seatView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if(avatarClickListener != null){
                        // Passes the position captured when this row was bound.
                        avatarClickListener.onAvatarClick(i);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            RoomUser userInfo = seat.userInfo;
            if (userInfo != null) {
                ImageLoaderUtils.loadCircleWithIntPlaceholder(context, userInfo.avatarUrl, R.drawable.default_room_avatar, holder.avatarView);
                holder.nameView.setText(seat.userInfo.name);
            } else {
                // Not seated anywhere gives the sit image, seated and prepared gives the none
                // image, and seated but not prepared gives the change image. The result overwrites
                // the background set above.
                if (isUserNotSeated(UserInfoSPManager.getInstance().getUserId())) {
                    holder.seatView.setBackgroundResource(R.drawable.bitmap_seat_sit);
                } else {
                    if (isUserPrepared(UserInfoSPManager.getInstance().getUserId())) {
                        holder.seatView.setBackgroundResource(R.drawable.bitmap_seat_none);
                    } else {
                        holder.seatView.setBackgroundResource(R.drawable.bitmap_seat_change);
                    }
                }

                // Cleared so a reused view shows no earlier occupant.
                holder.avatarView.setImageDrawable(null);
                holder.nameView.setText("");
            }
        }
    }
}
