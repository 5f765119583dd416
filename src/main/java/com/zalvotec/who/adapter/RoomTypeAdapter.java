/*
 * Shows game types as labelled icons, each row taking the game's title and icon from a list the
 * caller supplies.
 */
package com.zalvotec.who.adapter;

import android.content.Context;

import com.zalvotec.model.Game;
import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.adapter.BaseViewHolder;
import com.zalvotec.who.R;

import java.util.List;

public class RoomTypeAdapter extends BaseAdapter<Game> {

    public RoomTypeAdapter(Context context, List<Game> list) {
        super(context, list);
    }

    @Override
    protected void convert(BaseViewHolder holder, Game item, int position) {
        holder.setText(R.id.label_tv, item.title);
        // The icon is made visible and the label size set to 12dp on every bind, so each bind
        // resets these view properties.
        holder.setVisible(R.id.icon_iv, true)
                .loadImageIfValid(R.id.icon_iv, item.gameIcon);
        holder.setTextSizeDp(R.id.label_tv, 12);

    }

    @Override
    protected int getItemLayoutId(int viewType, Game item) {
        return R.layout.item_select_game_type;
    }
}
