/*
 * Represents a pickable media item built from a MediaStore cursor row, from a path or uri string,
 * or from a Parcel. Cursor items get a content uri chosen by their MIME type. Path items get a
 * MIME type guessed from the ending and a file or parsed uri. If either item is path-based,
 * equality compares only the paths; two cursor items must match in every field, and hashCode uses
 * the path so both cases stay consistent.
 */
package com.zalvotec.sdk.widget.pickerimage.internal.entity;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;

/**
 * One pickable media item. It comes either from a MediaStore cursor row ({@link #TYPE_MEDIA}) or
 * from a plain file path / URL, e.g. a cropped or captured image ({@link #TYPE_FILE}).
 */
public class Item implements Parcelable {
    /**
     * Id that marks the capture cell in the grid; an item with this id gets no content uri.
     */
    public static final long ITEM_ID_CAPTURE = -1;
    public static final String ITEM_DISPLAY_NAME_CAPTURE = "Capture";
    public static final int TYPE_MEDIA = 0;
    public static final int TYPE_FILE = 1;

    public final long id;
    public final String mimeType;
    public final Uri uri;
    public final long size;
    /** Duration in ms, only for video. */
    public final long duration;
    public final String path;
    private final int type;

    public Item(Cursor cursor) {
        this.id = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID));
        // The remaining columns go through getString and getLong, which give null or 0 when the
        // cursor lacks the column; a cursor without "duration" gives 0.
        this.mimeType = getString(cursor, MediaStore.MediaColumns.MIME_TYPE);
        this.size = getLong(cursor, MediaStore.MediaColumns.SIZE);
        this.duration = getLong(cursor, "duration");
        this.path = getString(cursor, MediaStore.MediaColumns.DATA);
        Uri contentUri;
        // Example: "video/mp4" with id 42 gives the video collection's uri with 42 appended; a
        // null or non-media type falls back to the generic external files collection.
        if (isImage(mimeType)) {
            contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        } else if (mimeType != null && mimeType.startsWith("video")) {
            contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        } else {
            contentUri = MediaStore.Files.getContentUri("external");
        }
        // A capture row gets a null uri instead of one ending in -1.
        this.uri = id == ITEM_ID_CAPTURE ? null : ContentUris.withAppendedId(contentUri, id);
        this.type = TYPE_MEDIA;
    }

    /** Item for a file path (or URL / data string); its uri is the file's. */
    public Item(String path) {
        this.id = 0;
        this.path = path;
        this.mimeType = guessImageMimeType(path);
        File file = path == null ? null : new File(path);
        // A content:, file: or http string is not a local path, so exists() is false and size
        // stays 0.
        this.size = file != null && file.exists() ? file.length() : 0;
        this.duration = 0;
        if (TextUtils.isEmpty(path)) {
            this.uri = null;
        } else if (path.startsWith("content:") || path.startsWith("file:") || path.startsWith("http")) {
            this.uri = Uri.parse(path);
        } else {
            this.uri = Uri.fromFile(new File(path));
        }
        this.type = TYPE_FILE;
    }

    /**
     * Reads id, mimeType, uri, size, duration, path and type in the same order writeToParcel
     * writes them; the two must change together.
     */
    protected Item(Parcel in) {
        id = in.readLong();
        mimeType = in.readString();
        uri = in.readParcelable(Uri.class.getClassLoader());
        size = in.readLong();
        duration = in.readLong();
        path = in.readString();
        type = in.readInt();
    }

    public static final Creator<Item> CREATOR = new Creator<Item>() {
        @Override
        public Item createFromParcel(Parcel in) {
            return new Item(in);
        }

        @Override
        public Item[] newArray(int size) {
            return new Item[size];
        }
    };

    private static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? null : cursor.getString(index);
    }

    private static long getLong(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? 0 : cursor.getLong(index);
    }

    /**
     * Looks only at the ending and treats anything unrecognised, including no extension, as
     * "image/jpeg"; ".mp4" and ".3gp" both give "video/mp4". Example: "a.PNG" lowercases to
     * "a.png" and gives "image/png".
     */
    private static String guessImageMimeType(String path) {
        if (path == null) {
            return null;
        }
        String lower = path.toLowerCase();
        if (lower.endsWith(".gif")) {
            return "image/gif";
        }
        if (lower.endsWith(".png")) {
            return "image/png";
        }
        if (lower.endsWith(".webp")) {
            return "image/webp";
        }
        if (lower.endsWith(".mp4") || lower.endsWith(".3gp")) {
            return "video/mp4";
        }
        return "image/jpeg";
    }

    private static boolean isImage(String mimeType) {
        return mimeType != null && mimeType.startsWith("image");
    }

    public Uri getContentUri() {
        return uri;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public long getDuration() {
        return duration;
    }

    public String getMimeType() {
        return mimeType;
    }

    /** {@link #TYPE_MEDIA} for MediaStore rows, {@link #TYPE_FILE} for path-based items. */
    public int getType() {
        return type;
    }

    public boolean isCapture() {
        return id == ITEM_ID_CAPTURE;
    }

    public boolean isImage() {
        return isImage(mimeType);
    }

    public boolean isGif() {
        return "image/gif".equals(mimeType);
    }

    public boolean isVideo() {
        return mimeType != null && mimeType.startsWith("video");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(mimeType);
        dest.writeParcelable(uri, flags);
        dest.writeLong(size);
        dest.writeLong(duration);
        dest.writeString(path);
        dest.writeInt(type);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Item)) {
            return false;
        }
        Item other = (Item) obj;
        // Example: a path item for "/sdcard/a.jpg" equals a cursor item whose path is
        // "/sdcard/a.jpg", even though their ids, uris and sizes differ.
        if (type == TYPE_FILE || other.type == TYPE_FILE) {
            return TextUtils.equals(path, other.path);
        }
        // Two cursor items are equal only if every field matches, including size, so the same row
        // read before and after its size changed does not match.
        return id == other.id
                && TextUtils.equals(mimeType, other.mimeType)
                && (uri == null ? other.uri == null : uri.equals(other.uri))
                && size == other.size
                && duration == other.duration
                && TextUtils.equals(path, other.path);
    }

    @Override
    public int hashCode() {
        // Path is the one field every equal pair shares, whatever the item type.
        return path == null ? 0 : path.hashCode();
    }
}
