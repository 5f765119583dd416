/*
 * Feeds a GridView with one page of favourite emojis stored as FavoriateEmoji records. The
 * constructor copies the page's list. getView loads each record's url into the cell's image with
 * Glide and attaches a tap handler that passes the record to the click listener. After
 * construction the adapter reads only its own copy, so later changes to the page's list do not
 * reach it.
 */
package com.zalvotec.sdk.widget.emoji.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.storage.db.dao.FavoriateEmoji;
import com.zalvotec.sdk.widget.emoji.data.FavoriatePageEntity;
import com.zalvotec.sdk.widget.emoji.listener.FavoriateClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid adapter of one page of favourite emojis: each cell loads the emoji's image url and reports
 * taps to the click listener.
 */
public class FavoriateEmojiAdapter extends BaseAdapter {

    private final Context context;
    private final LayoutInflater inflater;
    /**
     * A copy of the page's list. It stays empty when the page has no list.
     */
    private final List<FavoriateEmoji> data = new ArrayList<>();
    private final FavoriateClickListener clickListener;

    public FavoriateEmojiAdapter(Context context, FavoriatePageEntity pageEntity, FavoriateClickListener clickListener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.clickListener = clickListener;
        if (pageEntity.getFavoriateList() != null) {
            data.addAll(pageEntity.getFavoriateList());
        }
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public FavoriateEmoji getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // There is no view holder, so the image view is looked up again on every bind.
            convertView = inflater.inflate(R.layout.item_emoji, parent, false);
        }
        ImageView imageView = convertView.findViewById(R.id.iv_emoji);
        final FavoriateEmoji favoriateEmoji = data.get(position);
        // Glide.with(context) ties the load to the context's lifecycle. On a recycled cell, this
        // into call replaces the request the image view had before.
        Glide.with(context).load(favoriateEmoji.getUrl()).into(imageView);
        // A new listener is set on each bind, so a recycled cell reports the record it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onFavoriateClick(favoriateEmoji);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return convertView;
    }
}
