/*
 * Lists a user's VIP game rooms from one GameRoomVip result: each row shows the room id, a lock
 * icon for password-protected rooms and a title color that marks the room's status. A tap sends
 * two analytics events, then either launches the room directly through the game launcher or opens
 * VipRoomActivity with the room id, depending on the result's optionType. The direct launch path
 * requires the adapter's context to be a FragmentActivity.
 */
package com.zalvotec.who.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.bean.GameRoomVip;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.game.newgamestart.core.entrance.WBCommonGameLauncher;
import com.zalvotec.who.R;
import com.zalvotec.who.activity.VipRoomActivity;

public class GameRoomVipAdapter extends RecyclerView.Adapter<GameRoomVipAdapter.ViewHolder> {

    private Context context;
    private GameRoomVip roomList;

    public GameRoomVipAdapter(Context context, GameRoomVip list) {

        this.context = context;
        roomList = list;
    }

    @Override
    public int getItemCount() {
        // A null result and a null room list both give zero rows.
        if (roomList == null) {
            return 0;
        }
        if (roomList.rooms == null) {
            return 0;
        }
        return roomList.rooms.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final GameRoomVip.Rooms room = roomList.rooms.get(position);
        holder.title.setText(room.roomId);
        // Only passwdEnable equal to 1 shows the lock; status 1 picks the highlighted lock image,
        // and any other status picks the plain one.
        if (room.passwdEnable == 1) {
            if (room.status == 1) {
                holder.lockIcon.setImageResource(R.drawable.room_vip_lock_hi_icon);
            } else {
                holder.title.setTextColor(Color.parseColor("#666666"));
                holder.lockIcon.setImageResource(R.drawable.room_vip_lock_icon);
            }
            holder.lockIcon.setVisibility(View.VISIBLE);
        } else {
            holder.lockIcon.setVisibility(View.GONE);
        }

        // Status 1 highlights the title and every other status gets the muted color, whether or
        // not the room is locked; setting both branches also resets colors left on recycled rows.
        if(room.status==1) {
            holder.title.setTextColor(Color.parseColor("#5947FF"));
        }else {
            holder.title.setTextColor(Color.parseColor("#666666"));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {

                // The last argument is the 1-based row number, so the first room reports "1"; the
                // lock state is sent as "lock" or "open" from passwdEnable.
                SensorsAnalyticsUitl.clickBottomConditionModule(context, "roomid_" + room.roomId, "profile", room.passwdEnable == 1 ? "lock" : "open", "profile_room", (position + 1) + "");
                SensorsAnalyticsUitl.enterRoom(context, "profile_roomid", room.roomId, "0", "0");
                // optionType 1 stores the entrance name, then launches the room directly; any
                // other value, or a null result, opens the VIP room page with the id as the
                // "roomId" extra.
                if (roomList != null && roomList.optionType == 1) {
                    UserInfoSPManager.getInstance().setRoomEntrance("profile_roomid");
                    // This cast throws ClassCastException if the adapter was built with a context
                    // that is not a FragmentActivity.
                    WBCommonGameLauncher.launchRoom((FragmentActivity) context, room.roomId);
                } else {
                    Intent intent = new Intent(context, VipRoomActivity.class);
                    intent.putExtra("roomId", room.roomId);
                    context.startActivity(intent);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the item keeps its XML layout
        // parameters and RecyclerView attaches it itself.
        View view = LayoutInflater.from(context).inflate(R.layout.game_room_vip_item, parent, false);
        return new ViewHolder(view);
    }


    static class ViewHolder extends RecyclerView.ViewHolder {


        TextView title;
        ImageView lockIcon;

        ViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.room_vip_title);
            lockIcon = (ImageView) itemView.findViewById(R.id.room_vip_lock);
        }
    }
}
