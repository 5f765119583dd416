/*
 * Binds a menu of labelled rows, each with its icon to the left of the name and a divider line
 * below.
 */
package com.zalvotec.who.voiceroom.adapter;

import android.content.Context;

import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.adapter.BaseViewHolder;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.bean.AudioMenuItemBean;

public class AudioPartyRoomMenuAdapter extends BaseAdapter<AudioMenuItemBean> {


    public AudioPartyRoomMenuAdapter(Context context) {
        super(context);
    }

    @Override
    protected void convert(BaseViewHolder holder, AudioMenuItemBean data, int position) {
        // The divider is hidden on the final row only, so the list ends without a trailing line;
        // iconId is drawn to the left of the name.
        holder.setText(R.id.item_name_tv, data.name)
                .setVisible(R.id.line, position != getItemCount() - 1)
                .setLeftDrawable(R.id.item_name_tv, data.iconId);
    }


    @Override
    protected int getItemLayoutId(int position, AudioMenuItemBean data) {
        return R.layout.audio_party_room_menu_item_layout;
    }
}
