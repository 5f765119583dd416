/*
 * List adapter that binds each recommended room into a fixed-width cell, with five cells fitting
 * across the screen and a square avatar sized from the screen width. The label shows the room id
 * followed by the str_room text. A tap posts a RoomDialogEvent for that room on the default
 * EventBus.
 */
package com.zalvotec.who.recycler;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.bean.RecommendRoom;
import com.zalvotec.sdk.core.base.adapter.ViewHolder;
import com.zalvotec.sdk.core.base.adapter.WanbaBaseAdapter;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.who.R;
import com.zalvotec.who.event.RoomDialogEvent;

import de.greenrobot.event.EventBus;

import java.util.List;

public class RecommendRoomAdapter extends WanbaBaseAdapter<RecommendRoom> {
    public RecommendRoomAdapter(Context context, List<RecommendRoom> datas, int mItemLayoutId) {
        super(context, datas, mItemLayoutId);
    }

    @Override
    public void convert(final ViewHolder viewHelper, final RecommendRoom recommendRoom, int position) {
        // A null item leaves the views as they are.
        if(recommendRoom != null) {
            View itemAll = viewHelper.findView(R.id.room_view);
            ViewUtils.setViewSize(itemAll, context, (int) (DisplayUtil.getScreenWidth(context) / 5f), -2);
            final ImageView roomAvatar = (ImageView) viewHelper.findView(R.id.room_avatar);
            // The screen width, less six 24 dp gaps, is split five ways. For example, if dp2px(24)
            // is 72 on a 1080 px screen, (1080 - 432) / 5 = 129.6, which is cast down to 129 px,
            // while each cell is 1080 / 5 = 216 px wide.
            int mRoomSize = (int) ((DisplayUtil.getScreenWidth(context) - ViewUtils.dp2px(context, 24) * 6) / 5f);
            ViewUtils.setViewSize(roomAvatar, context, mRoomSize, mRoomSize);
            final TextView room_num = (TextView) viewHelper.findView(R.id.room_num);
            ImageLoaderUtils.loadUrl(context, recommendRoom.getSmallImage(), roomAvatar);
            room_num.setText(recommendRoom.getRoomId()+context.getResources().getString(R.string.str_room));
            // Clears all four relative compound drawables, so the label shows only text.
            room_num.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
            itemAll.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    EventBus.getDefault().post(new RoomDialogEvent(recommendRoom.getRoomId()));
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }
}
