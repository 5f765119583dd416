/*
 * Builds a MediaStore query for the images, the videos, or both, of one album, sorted newest first
 * by date taken, and runs it on the loader's background thread. newInstance reads the shared
 * SelectionSpec to choose the media types. It always leaves out rows of size 0, and it narrows the
 * query to one bucket unless the album is the all-media one. Only that all-media album can keep
 * capture on. When capture is kept and the device reports a camera, loadInBackground puts a single
 * placeholder row in front of the query result by merging two cursors.
 */
package com.zalvotec.sdk.widget.pickerimage.internal.loader;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.loader.content.CursorLoader;

import com.zalvotec.sdk.widget.pickerimage.internal.entity.Album;
import com.zalvotec.sdk.widget.pickerimage.internal.entity.Item;
import com.zalvotec.sdk.widget.pickerimage.internal.entity.SelectionSpec;

/**
 * Loads the media of one album, newest first. With capture enabled the first row is the capture
 * cell (id {@link Item#ITEM_ID_CAPTURE}).
 */
public class AlbumMediaLoader extends CursorLoader {

    private static final Uri QUERY_URI = MediaStore.Files.getContentUri("external");
    /**
     * The placeholder row in loadInBackground supplies one value per column in this order, so
     * adding or moving a column means changing that row too.
     */
    private static final String[] PROJECTION = {
            MediaStore.Files.FileColumns._ID,
            MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.DATA,
            "duration"};

    private static final String MEDIA_TYPE = MediaStore.Files.FileColumns.MEDIA_TYPE;
    private static final String SIZE = MediaStore.MediaColumns.SIZE;
    private static final String BUCKET_ID = "bucket_id";

    private static final String ORDER_BY = MediaStore.Images.Media.DATE_TAKEN + " DESC";

    private final boolean enableCapture;

    private AlbumMediaLoader(Context context, String selection, String[] selectionArgs, boolean capture) {
        super(context, QUERY_URI, PROJECTION, selection, selectionArgs, ORDER_BY);
        enableCapture = capture;
    }

    /**
     * Selection args follow the order of the placeholders: the media type values first, then the
     * bucket id. For example, videos only in a bucket gives "media_type=? AND SIZE>0 AND
     * bucket_id=?" with two args.
     */
    public static CursorLoader newInstance(Context context, Album album, boolean capture) {
        SelectionSpec spec = SelectionSpec.getInstance();
        StringBuilder selection = new StringBuilder();
        String[] typeArgs;
        if (spec.onlyShowImages()) {
            selection.append(MEDIA_TYPE).append("=?");
            typeArgs = new String[]{String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE)};
        } else if (spec.onlyShowVideos()) {
            selection.append(MEDIA_TYPE).append("=?");
            typeArgs = new String[]{String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)};
        } else {
            selection.append("(").append(MEDIA_TYPE).append("=? OR ").append(MEDIA_TYPE).append("=?)");
            typeArgs = new String[]{
                    String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
                    String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)};
        }
        // Rows whose size is not above 0 are left out, whatever the type filter.
        selection.append(" AND ").append(SIZE).append(">0");
        String[] selectionArgs;
        if (album.isAll()) {
            selectionArgs = typeArgs;
        } else {
            selection.append(" AND ").append(BUCKET_ID).append("=?");
            selectionArgs = new String[typeArgs.length + 1];
            System.arraycopy(typeArgs, 0, selectionArgs, 0, typeArgs.length);
            selectionArgs[typeArgs.length] = album.getId();
            // A single album never gets the capture row, whatever the caller passed.
            capture = false;
        }
        return new AlbumMediaLoader(context, selection.toString(), selectionArgs, capture);
    }

    @Override
    public Cursor loadInBackground() {
        Cursor result = super.loadInBackground();
        // Without capture, or on a device with no camera feature, the query cursor is returned as
        // is.
        if (!enableCapture || !hasCameraFeature(getContext())) {
            return result;
        }
        MatrixCursor dummy = new MatrixCursor(PROJECTION);
        // Fills the projection columns in order: the capture id and name, an empty MIME type, size
        // 0, an empty path and duration 0.
        dummy.addRow(new Object[]{Item.ITEM_ID_CAPTURE, Item.ITEM_DISPLAY_NAME_CAPTURE, "", 0, "", 0});
        // The placeholder stays at position 0, so every media row shifts down one place.
        return new MergeCursor(new Cursor[]{dummy, result});
    }

    private static boolean hasCameraFeature(Context context) {
        return context.getApplicationContext().getPackageManager()
                .hasSystemFeature("android.hardware.camera");
    }

    @Override
    public void onContentChanged() {
        // FIXME a dirty way to fix loading multiple times
    }
}
