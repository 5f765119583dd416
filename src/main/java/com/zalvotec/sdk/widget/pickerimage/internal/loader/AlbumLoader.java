/*
 * Queries the external files collection for image and video rows with nonzero size, newest first,
 * and turns them into an album cursor that Album reads. The query is narrowed to one media type
 * when the shared SelectionSpec shows only images or only videos. loadInBackground walks the media
 * rows once, counting per bucket and in total. It returns a MatrixCursor whose first row is the
 * "all" album, followed by one row per bucket in the order each was first met.
 */
package com.zalvotec.sdk.widget.pickerimage.internal.loader;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.loader.content.CursorLoader;

import com.zalvotec.sdk.widget.pickerimage.internal.entity.Album;
import com.zalvotec.sdk.widget.pickerimage.internal.entity.SelectionSpec;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the albums (media buckets) of the device. The first row is the "all" album, then one row
 * per bucket with its newest media as cover and its media count.
 */
public class AlbumLoader extends CursorLoader {

    private static final String COLUMN_BUCKET_ID = "bucket_id";
    private static final String COLUMN_BUCKET_DISPLAY_NAME = "bucket_display_name";
    private static final Uri QUERY_URI = MediaStore.Files.getContentUri("external");

    /**
     * Columns of the returned album cursor, under the names Album reads; each row puts the bucket
     * id in both _ID and bucket_id.
     */
    private static final String[] COLUMNS = {
            MediaStore.Files.FileColumns._ID,
            COLUMN_BUCKET_ID,
            COLUMN_BUCKET_DISPLAY_NAME,
            Album.COLUMN_URI,
            Album.COLUMN_COUNT};

    private static final String[] PROJECTION = {
            MediaStore.Files.FileColumns._ID,
            COLUMN_BUCKET_ID,
            COLUMN_BUCKET_DISPLAY_NAME,
            MediaStore.MediaColumns.MIME_TYPE};

    /**
     * Its two placeholders take the image and video media type codes, and SIZE>0 leaves out rows
     * whose size is zero.
     */
    private static final String SELECTION_ALL =
            "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?"
                    + " OR "
                    + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?)"
                    + " AND " + MediaStore.MediaColumns.SIZE + ">0";

    private static final String SELECTION_SINGLE_TYPE =
            MediaStore.Files.FileColumns.MEDIA_TYPE + "=?"
                    + " AND " + MediaStore.MediaColumns.SIZE + ">0";

    private static final String BUCKET_ORDER_BY = "datetaken DESC";

    private AlbumLoader(Context context, String selection, String[] selectionArgs) {
        super(context, QUERY_URI, PROJECTION, selection, selectionArgs, BUCKET_ORDER_BY);
    }

    public static CursorLoader newInstance(Context context) {
        // The spec is read once, when the loader is created, so it must be configured first; later
        // changes to the spec do not alter this loader's query.
        SelectionSpec spec = SelectionSpec.getInstance();
        String selection;
        String[] selectionArgs;
        if (spec.onlyShowImages()) {
            selection = SELECTION_SINGLE_TYPE;
            selectionArgs = new String[]{String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE)};
        } else if (spec.onlyShowVideos()) {
            selection = SELECTION_SINGLE_TYPE;
            selectionArgs = new String[]{String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)};
        } else {
            selection = SELECTION_ALL;
            selectionArgs = new String[]{
                    String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
                    String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)};
        }
        return new AlbumLoader(context, selection, selectionArgs);
    }

    /**
     * Groups the media rows by bucket in the order they come (newest first), so each bucket's
     * cover is its newest media.
     */
    @Override
    public Cursor loadInBackground() {
        Cursor media = super.loadInBackground();
        MatrixCursor albums = new MatrixCursor(COLUMNS);
        if (media == null) {
            // Even without a cursor, the result still holds the "all" row with no cover and count
            // "0", so the album list always has at least one row.
            albums.addRow(new String[]{Album.ALBUM_ID_ALL, Album.ALBUM_ID_ALL, Album.ALBUM_NAME_ALL, null, "0"});
            return albums;
        }
        // LinkedHashMap keeps buckets in the order they are first met; with rows newest first, a
        // bucket's first row is its newest media, which becomes its cover and fixes its place in
        // the list.
        Map<Long, BucketInfo> buckets = new LinkedHashMap<>();
        Uri allCover = null;
        int total = 0;
        try {
            while (media.moveToNext()) {
                long fileId = media.getLong(media.getColumnIndex(MediaStore.Files.FileColumns._ID));
                long bucketId = media.getLong(media.getColumnIndex(COLUMN_BUCKET_ID));
                String bucketName = media.getString(media.getColumnIndex(COLUMN_BUCKET_DISPLAY_NAME));
                String mimeType = media.getString(media.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE));
                Uri uri = getUri(fileId, mimeType);
                // The first row is the newest overall, so it becomes the cover of the "all" album.
                if (allCover == null) {
                    allCover = uri;
                }
                total++;
                BucketInfo info = buckets.get(bucketId);
                if (info == null) {
                    info = new BucketInfo(bucketName, uri);
                    buckets.put(bucketId, info);
                }
                // Example: rows from buckets A, B, A give A a count of 2 with its first row as
                // cover, B a count of 1, and a total of 3.
                info.count++;
            }
        } finally {
            // Closed in finally so the media cursor is released even if reading a row throws; only
            // the MatrixCursor leaves this method.
            media.close();
        }
        albums.addRow(new String[]{Album.ALBUM_ID_ALL, Album.ALBUM_ID_ALL, Album.ALBUM_NAME_ALL,
                allCover == null ? null : allCover.toString(), String.valueOf(total)});
        List<Long> ids = new ArrayList<>(buckets.keySet());
        for (Long id : ids) {
            BucketInfo info = buckets.get(id);
            // info.cover is never null here, because getUri always builds a uri.
            albums.addRow(new String[]{String.valueOf(id), String.valueOf(id), info.name,
                    info.cover.toString(), String.valueOf(info.count)});
        }
        return albums;
    }

    /**
     * Chooses the collection by MIME prefix in the same way as Item's cursor constructor, so a
     * cover and its item get the same uri for a given id.
     */
    private static Uri getUri(long id, String mimeType) {
        Uri contentUri;
        if (mimeType != null && mimeType.startsWith("image")) {
            contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        } else if (mimeType != null && mimeType.startsWith("video")) {
            contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        } else {
            contentUri = MediaStore.Files.getContentUri("external");
        }
        return ContentUris.withAppendedId(contentUri, id);
    }

    /**
     * Left empty, so content change notifications do not start a new load; the album list changes
     * only when the loader is restarted.
     */
    @Override
    public void onContentChanged() {
        // FIXME a dirty way to fix loading multiple times
    }

    private static final class BucketInfo {
        final String name;
        final Uri cover;
        int count;

        BucketInfo(String name, Uri cover) {
            this.name = name;
            this.cover = cover;
        }
    }
}
