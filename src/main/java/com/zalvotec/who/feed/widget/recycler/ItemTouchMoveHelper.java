/*
 * Lets RecyclerView items be dragged in four directions, with swiping turned off. Each onMove step
 * moves the item in the items list and, when in range, in the parallel paths list, then tells the
 * adapter. A moved flag records that the drag changed the order; clearView, called when the
 * dragged view is released, reports the items list once and resets the flag. Both lists are the
 * caller's own and are changed in place.
 */
package com.zalvotec.who.feed.widget.recycler;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.sdk.widget.pickerimage.internal.entity.Item;

import java.util.Collections;
import java.util.List;

/**
 * Drag-only callback for the picked images of a new feed. A drag reorders the items and their
 * paths together; the new order is reported when the drag ends.
 */
public class ItemTouchMoveHelper extends ItemTouchHelper.Callback {

    public interface OnMoveFinshListener {
        void onMoveFinish(List<Item> list);
    }

    private final List<Item> items;
    private final List<String> paths;
    private final RecyclerView.Adapter<?> adapter;
    private final OnMoveFinshListener listener;
    /**
     * Set by any accepted move and cleared when the finish is reported, so a drag that moved
     * nothing reports nothing.
     */
    private boolean moved;

    public ItemTouchMoveHelper(List<Item> items, List<String> paths, RecyclerView.Adapter<?> adapter, OnMoveFinshListener listener) {
        this.items = items;
        this.paths = paths;
        this.adapter = adapter;
        this.listener = listener;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // All four directions let items move across grid rows and columns; the zero swipe flags
        // turn swiping off.
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source, @NonNull RecyclerView.ViewHolder target) {
        int fromPosition = source.getAdapterPosition();
        int toPosition = target.getAdapterPosition();
        // Positions of -1 or past the end of items are refused; false tells the helper the move
        // did not happen.
        if (items == null || fromPosition < 0 || toPosition < 0
                || fromPosition >= items.size() || toPosition >= items.size()) {
            return false;
        }
        move(items, fromPosition, toPosition);
        // Paths move only when both positions exist in that list, so a shorter paths list is left
        // unchanged for this step.
        if (paths != null && fromPosition < paths.size() && toPosition < paths.size()) {
            move(paths, fromPosition, toPosition);
        }
        adapter.notifyItemMoved(fromPosition, toPosition);
        moved = true;
        return true;
    }

    /**
     * Moves one element by adjacent swaps so the others shift by one place; [A,B,C,D] from 0 to 2
     * swaps 0-1 then 1-2, giving [B,C,A,D].
     */
    private static void move(List<?> list, int fromPosition, int toPosition) {
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(list, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(list, i, i - 1);
            }
        }
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Reports only after a drag that moved at least once.
        if (moved && listener != null) {
            moved = false;
            listener.onMoveFinish(items);
        }
    }
}
