/*
 * Fills one list row per Music entry through the base adapter's convert callback. Rows alternate
 * between two backgrounds by position, and each row shows the name, the artist, and the price
 * followed by a string resource.
 */
package com.zalvotec.who.adapter;

import android.content.Context;
import android.view.View;

import com.zalvotec.sdk.core.base.adapter.ViewHolder;
import com.zalvotec.sdk.core.base.adapter.WanbaBaseAdapter;
import com.zalvotec.sdk.core.storage.db.dao.Music;
import com.zalvotec.who.R;

import java.util.List;

public class MusicAdapter extends WanbaBaseAdapter<Music> {

    public MusicAdapter(Context context, List<Music> data, int mItemLayoutId) {
        super(context, data, mItemLayoutId);
    }

    @Override
    public void convert(ViewHolder viewHolder, final Music casino, int position) {
        View itemView = viewHolder.findView(R.id.item_music);
        // Even positions (0, 2, …) get the inverse background and odd ones get the plain one.
        if (position % 2 == 0) {
            itemView.setBackgroundResource(R.drawable.inverse_music_item_bg);
        } else {
            itemView.setBackgroundResource(R.drawable.music_item_bg);
        }

        viewHolder.setTextString(R.id.name, casino.getName());
        viewHolder.setTextString(R.id.artist, casino.getArtist());
        // The price is concatenated with the resource text; for example, 100 becomes "100"
        // followed by that string.
        viewHolder.setTextString(R.id.price, casino.getPrice() + context.getResources().getString(R.string.str_jinbi));
    }
}
