/*
 * Shows the list of albums from a cursor, one row per album with its name, item count and cover
 * thumbnail. newView inflates album_list_item, and bindView fills it. Each view holds one Album
 * that is created on the first bind and then updated from later cursor rows. Cover images are
 * loaded through the image engine set in the SelectionSpec singleton.
 */
package com.zalvotec.sdk.widget.pickerimage.internal.ui.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvotec.business.base.R;
import com.zalvotec.sdk.widget.pickerimage.internal.entity.Album;
import com.zalvotec.sdk.widget.pickerimage.internal.entity.SelectionSpec;

public class AlbumsAdapter extends CursorAdapter {

    /**
     * Read once from the theme's album_thumbnail_placeholder attribute and used as the cover
     * placeholder for every row.
     */
    private final Drawable albumPlaceholder;

    public AlbumsAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
        TypedArray ta = context.getTheme().obtainStyledAttributes(new int[]{R.attr.album_thumbnail_placeholder});
        albumPlaceholder = ta.getDrawable(0);
        ta.recycle();
    }

    public AlbumsAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
        TypedArray ta = context.getTheme().obtainStyledAttributes(new int[]{R.attr.album_thumbnail_placeholder});
        albumPlaceholder = ta.getDrawable(0);
        ta.recycle();
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // The holder is kept as the view's tag. A recycled view keeps its Album object and only
        // calls updateFrom, so a new Album is built just once per inflated view.
        ViewHolder holder = (ViewHolder) view.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.album = new Album(cursor);
            holder.albumName = (TextView) view.findViewById(R.id.album_name);
            holder.albumCount = (TextView) view.findViewById(R.id.album_media_count);
            view.setTag(holder);
        } else {
            holder.album.updateFrom(cursor);
        }
        holder.albumName.setText(holder.album.getDisplayName());
        holder.albumCount.setText(String.valueOf(holder.album.getCount()));
        Uri uri = holder.album.getCoverUri();
        // Covers are requested at the media_grid_size dimension. The ImageView is looked up on
        // every bind rather than kept in the holder.
        SelectionSpec.getInstance().imageEngine.loadThumbnail(
                context,
                context.getResources().getDimensionPixelSize(R.dimen.media_grid_size),
                albumPlaceholder,
                (ImageView) view.findViewById(R.id.album_cover),
                uri);
    }


    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.album_list_item, parent, false);
    }

    static class ViewHolder {
        TextView albumName;
        TextView albumCount;
        Album album;
    }

}
