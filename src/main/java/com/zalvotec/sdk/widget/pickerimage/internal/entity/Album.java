/*
 * Holds one album: its bucket id, cover uri, display name and media count. The values are read
 * from a row of the album loader's cursor, or from a Parcel when an album is passed between
 * screens. An id of "-1" marks the combined album of all media, and the count can be raised by one
 * for a capture cell.
 */
package com.zalvotec.sdk.widget.pickerimage.internal.entity;

import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

import androidx.annotation.Nullable;

/**
 * One album (media bucket) row of the album cursor. The row with id {@link #ALBUM_ID_ALL} stands
 * for all media.
 */
public class Album implements Parcelable {

    public static final String ALBUM_ID_ALL = String.valueOf(-1);
    public static final String ALBUM_NAME_ALL = "All";
    /**
     * These two column names are not MediaStore columns; the album loader's cursor must use the
     * same names for updateFrom to find them.
     */
    public static final String COLUMN_URI = "uri";
    public static final String COLUMN_COUNT = "count";

    private String id;
    private Uri coverUri;
    private String displayName;
    private long count;

    public Album(Cursor cursor) {
        updateFrom(cursor);
    }

    public Album(String id, Uri coverUri, String albumName, long count) {
        this.id = id;
        this.coverUri = coverUri;
        this.displayName = albumName;
        this.count = count;
    }

    /**
     * Reads the fields in the same order writeToParcel writes them; changing only one of the two
     * orders corrupts every restored album.
     */
    protected Album(Parcel source) {
        id = source.readString();
        coverUri = source.readParcelable(Uri.class.getClassLoader());
        displayName = source.readString();
        count = source.readLong();
    }

    public static final Creator<Album> CREATOR = new Creator<Album>() {
        @Nullable
        @Override
        public Album createFromParcel(Parcel source) {
            return new Album(source);
        }

        @Override
        public Album[] newArray(int size) {
            return new Album[size];
        }
    };

    /**
     * Reads the row at the cursor's current position, so a recycled holder can keep its Album.
     */
    public void updateFrom(Cursor cursor) {
        id = cursor.getString(cursor.getColumnIndex("bucket_id"));
        int uriIndex = cursor.getColumnIndex(COLUMN_URI);
        // A missing uri column or a null value leaves coverUri null, as for an "all" row built
        // when there is no media.
        String uri = uriIndex < 0 ? null : cursor.getString(uriIndex);
        coverUri = uri == null ? null : Uri.parse(uri);
        displayName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
        // The album loader stores counts as strings in a MatrixCursor, whose getLong parses them,
        // so "12" gives 12.
        count = cursor.getLong(cursor.getColumnIndex(COLUMN_COUNT));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        // Paired with readParcelable in the Parcel constructor; a null cover is written and read
        // back as null.
        dest.writeParcelable(coverUri, 0);
        dest.writeString(displayName);
        dest.writeLong(count);
    }

    public String getId() {
        return id;
    }

    public Uri getCoverUri() {
        return coverUri;
    }

    public long getCount() {
        return count;
    }

    /**
     * The capture cell of the "all" album counts as one more entry.
     */
    public void addCaptureCount() {
        count++;
    }

    public String getDisplayName() {
        return displayName;
    }

    public boolean isAll() {
        // Only an id equal to the string "-1" matches; a null id gives false rather than an
        // exception.
        return ALBUM_ID_ALL.equals(id);
    }

    public boolean isEmpty() {
        return count == 0;
    }
}
