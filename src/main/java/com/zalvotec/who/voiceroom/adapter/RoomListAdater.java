/*
 * Binds recommended rooms to a list in which each row shows only the room id and the room uid
 * joined by a separator. For example, roomId 12 with roomUid 34 displays as "12=====34".
 */
package com.zalvotec.who.voiceroom.adapter;

import android.content.Context;

import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.adapter.BaseViewHolder;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.bean.AudioRoomRecommend;

public class RoomListAdater extends BaseAdapter<AudioRoomRecommend.RoomShow> {

    public RoomListAdater(Context context) {
        super(context);
    }

    @Override
    protected void convert(BaseViewHolder holder, AudioRoomRecommend.RoomShow data, int position) {
        holder.setText(R.id.room_id, data.showMap.roomId + "=====" + data.showMap.roomUid);
    }

    @Override
    protected int getItemLayoutId(int position, AudioRoomRecommend.RoomShow data) {
        return R.layout.audio_room_list_item;
    }
}
