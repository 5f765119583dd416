/*
 * Lays out room entry tiles three across, sizing each from the screen width and filling in a
 * title, an icon and a background image. When an entry's title fails Validator.isNotEmpty, its
 * type picks a built-in string instead.
 */
package com.zalvotec.who.adapter;

import android.content.Context;
import android.view.View;

import com.zalvotec.model.Game;
import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.adapter.BaseViewHolder;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.Validator;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.who.R;

public class RoomRecyclerAdapter extends BaseAdapter<Game.UiInfo> {

    public RoomRecyclerAdapter(Context context) {
        super(context);
    }

    @Override
    protected void convert(BaseViewHolder holder, Game.UiInfo item, int position) {
        // Tile width is a third of the screen after two 5dp gaps; a 1080px screen at density 3
        // gives (1080 - 2*15) / 3 = 350px, and the heights below use 350 / 1.75 = 200px.
        int coverSize = (DisplayUtil.getScreenWidth(context) - ViewUtils.dp2px(context, 5) * 2) / 3;
        String title = item.title;
        // Types other than 1, 2 and 3 keep the title as received.
        if (!Validator.isNotEmpty(title)) {
            if (item.type == 1) {
                title = context.getResources().getString(R.string.str_my_vip_room);
            } else if (item.type == 2) {
                title = context.getResources().getString(R.string.str_create_room);
            } else if (item.type == 3) {
                title = context.getResources().getString(R.string.str_search_room);
            }
        }
        // The last tile's background takes a plain third of the screen (360px in the example)
        // instead of the gap-reduced width.
        if (position == getItemCount() - 1) {
            holder.setSize(R.id.item_bg, (int) (DisplayUtil.getScreenWidth(context) / 3f), (int) (coverSize / 1.75f));
        } else {
            holder.setSize(R.id.item_bg, coverSize, (int) (coverSize / 1.75f));
        }
        holder.setText(R.id.item_title, title)
                .loadImageIfValid(R.id.item_icon, item.iconUrl)
                .loadImageIfValid(R.id.item_bg, item.bgUrl);

        // The whole item is a third of the screen wide and as tall as the background.
        ViewUtils.setViewSize(holder.itemView, context, (int) (DisplayUtil.getScreenWidth(context) / 3f), (int) (coverSize / 1.75f));

    }

    @Override
    protected int getItemLayoutId(int viewType, Game.UiInfo item) {
        return R.layout.room_recycler_item;
    }
}
