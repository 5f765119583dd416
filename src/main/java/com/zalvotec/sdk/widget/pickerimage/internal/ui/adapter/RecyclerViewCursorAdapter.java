/*
 * Bridges a cursor to RecyclerView; subclasses bind rows and choose view types from a cursor
 * already moved to the row's position. The item count comes from the cursor while it is open, and
 * each row's stable id comes from its _id column. swapCursor is the only way to change the data.
 * Binding or id lookup on a null or closed cursor throws, while the count then reads 0.
 */
package com.zalvotec.sdk.widget.pickerimage.internal.ui.adapter;

import android.database.Cursor;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView adapter over a cursor; each row's _id is its stable id.
 */
public abstract class RecyclerViewCursorAdapter<VH extends RecyclerView.ViewHolder> extends
        RecyclerView.Adapter<VH> {

    private Cursor cursor;
    /**
     * Index of the _id column in the current cursor, or -1 when there is no cursor.
     */
    private int rowIDColumn;

    RecyclerViewCursorAdapter(Cursor c) {
        // Must be set before any observer is attached; stable ids let RecyclerView match rows by
        // _id across a swap.
        setHasStableIds(true);
        swapCursor(c);
    }

    protected abstract void onBindCursorViewHolder(VH holder, Cursor cursor);

    @Override
    public void onBindViewHolder(VH holder, int position) {
        if (!isDataValid(cursor)) {
            throw new IllegalStateException("Cannot bind view holder when cursor is in invalid state.");
        }
        if (!cursor.moveToPosition(position)) {
            throw new IllegalStateException("Could not move cursor to position " + position
                    + " when trying to bind view holder");
        }

        onBindCursorViewHolder(holder, cursor);
    }

    @Override
    public int getItemViewType(int position) {
        // The subclass gets the cursor already on this row, so it can read columns to pick the
        // type.
        if (!cursor.moveToPosition(position)) {
            throw new IllegalStateException("Could not move cursor to position " + position
                    + " when trying to get item view type.");
        }
        return getItemViewType(position, cursor);
    }

    public abstract int getItemViewType(int position, Cursor cursor);

    @Override
    public int getItemCount() {
        if (isDataValid(cursor)) {
            return cursor.getCount();
        } else {
            return 0;
        }
    }

    @Override
    public long getItemId(int position) {
        if (!isDataValid(cursor)) {
            throw new IllegalStateException("Cannot lookup item id when cursor is in invalid state.");
        }
        if (!cursor.moveToPosition(position)) {
            throw new IllegalStateException("Could not move cursor to position " + position
                    + " when trying to get an item id");
        }

        return cursor.getLong(rowIDColumn);
    }

    /**
     * Replaces the cursor and rebinds; the old cursor is not closed (its loader owns it).
     */
    public void swapCursor(Cursor newCursor) {
        if (newCursor == cursor) {
            return;
        }

        if (newCursor != null) {
            cursor = newCursor;
            // Throws if the new cursor has no _id column, before any observer is told anything.
            rowIDColumn = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID);
            // notify the observers about the new cursor
            notifyDataSetChanged();
        } else {
            // Removal of all current rows is reported while the old cursor still gives their
            // count; only then is the cursor dropped, because getItemCount reads it.
            notifyItemRangeRemoved(0, getItemCount());
            cursor = null;
            rowIDColumn = -1;
        }
    }

    public Cursor getCursor() {
        return cursor;
    }

    private boolean isDataValid(Cursor cursor) {
        return cursor != null && !cursor.isClosed();
    }
}
