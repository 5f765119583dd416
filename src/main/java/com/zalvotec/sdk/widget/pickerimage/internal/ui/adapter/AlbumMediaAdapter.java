/*
 * Fills the album media grid from a cursor. Rows whose Item reports isCapture become a camera
 * tile, and every other row becomes a MediaGrid cell whose check mark and enabled state are taken
 * from the shared SelectedItemCollection and the SelectionSpec singleton. A thumbnail tap is
 * filtered by MIME type and passed to OnMediaClickListener. A check tap adds or removes the item
 * and then calls notifyCheckStateChanged, which rebinds every cell and tells the
 * CheckStateListener. updateVisibleItems re-applies selection state to the on-screen cells without
 * a full rebind.
 */
package com.zalvotec.sdk.widget.pickerimage.internal.ui.adapter;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.widget.pickerimage.MimeType;
import com.zalvotec.sdk.widget.pickerimage.internal.entity.Album;
import com.zalvotec.sdk.widget.pickerimage.internal.entity.IncapableCause;
import com.zalvotec.sdk.widget.pickerimage.internal.entity.Item;
import com.zalvotec.sdk.widget.pickerimage.internal.entity.SelectionSpec;
import com.zalvotec.sdk.widget.pickerimage.internal.model.SelectedItemCollection;
import com.zalvotec.sdk.widget.pickerimage.internal.ui.widget.CheckView;
import com.zalvotec.sdk.widget.pickerimage.internal.ui.widget.MediaGrid;

public class AlbumMediaAdapter extends RecyclerViewCursorAdapter<RecyclerView.ViewHolder> implements MediaGrid.OnMediaGridClickListener {

    /**
     * Returned by getItemViewType; onCreateViewHolder inflates a layout only for these two values
     * and returns null for anything else.
     */
    private static final int VIEW_TYPE_MEDIA = 2;
    private static final int VIEW_TYPE_CAPTURE = 1;

    /**
     * Resolved once from the theme's item_placeholder attribute in the constructor and passed to
     * every cell through PreBindInfo.
     */
    private final Drawable placeholder;
    private final SelectedItemCollection selectedItems;

    private SelectionSpec selectionSpec = SelectionSpec.getInstance();

    private CheckStateListener checkStateListener;
    private OnMediaClickListener mediaClickListener;
    private OnPhotoCapture photoCaptureListener;
    private RecyclerView recyclerView;
    /**
     * Cell edge length in pixels, cached by getImageSize; 0 means it has not been computed yet.
     */
    private int gridSize;
    private Context context;
    private boolean radioHidden;

    /**
     * The adapter starts with no cursor. The TypedArray is recycled right after the drawable is
     * read, as the styled-attributes API requires.
     */
    public AlbumMediaAdapter(Context context, SelectedItemCollection selectedItemCollection, RecyclerView recyclerView) {
        super(null);
        selectedItems = selectedItemCollection;
        TypedArray ta = context.getTheme().obtainStyledAttributes(new int[]{R.attr.item_placeholder});
        placeholder = ta.getDrawable(0);
        ta.recycle();
        this.recyclerView = recyclerView;
        this.context = context;
    }

    @Override
    public int getItemViewType(int position, Cursor cursor) {
        // The type is decided per row by building an Item from the cursor's current row, so
        // capture rows can sit anywhere in the cursor.
        Item item = new Item(cursor);
        return item.isCapture() ? VIEW_TYPE_CAPTURE : VIEW_TYPE_MEDIA;
    }

    @Override
    protected void onBindCursorViewHolder(RecyclerView.ViewHolder holder, Cursor cursor) {

        if (holder instanceof CaptureViewHolder) {
            // The click listener is replaced only when a capture listener was registered.
            // Otherwise the listener set in onCreateViewHolder stays, and it calls the hosting
            // context only if that context implements OnPhotoCapture.
            if (photoCaptureListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        photoCaptureListener.onCapture();
                        com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        } else if (holder instanceof MediaViewHolder) {
            MediaViewHolder mediaViewHolder = (MediaViewHolder) holder;
            Item item = new Item(cursor);
            // The cell gets its size, placeholder, countable flag and holder through preBindMedia,
            // and bindMedia is called after it.
            MediaGrid.PreBindInfo info = new MediaGrid.PreBindInfo(
                    getImageSize(mediaViewHolder.mediaGrid.getContext()),
                    placeholder,
                    selectionSpec.countable,
                    holder
            );
            mediaViewHolder.mediaGrid.preBindMedia(info);
            mediaViewHolder.mediaGrid.bindMedia(item);
            // Registering this adapter sends the cell's thumbnail taps, check taps and max-reached
            // events to the overrides below.
            mediaViewHolder.mediaGrid.setOnMediaGridClickListener(this);
            if (radioHidden) {
                mediaViewHolder.mediaGrid.setRadioHide();
            }
            // Selection state is applied on every bind because holders are recycled; without this
            // call a reused cell would keep the previous item's check mark.
            updateGridState(item, mediaViewHolder.mediaGrid);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == VIEW_TYPE_CAPTURE) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.photo_capture_item, viewGroup, false);
            RecyclerView.ViewHolder holder = new CaptureViewHolder(view);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (v.getContext() instanceof OnPhotoCapture) {
                        ((OnPhotoCapture) v.getContext()).onCapture();
                    }
                    com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            return holder;
        } else if (viewType == VIEW_TYPE_MEDIA) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.media_grid_item, viewGroup, false);
            return new MediaViewHolder(view);
        }
        return null;
    }


    @Override
    public void onThumbnailClick(ImageView thumbnail, Item item, RecyclerView.ViewHolder holder) {
        // The MIME check is skipped when the app settings allow any file type. Otherwise an item
        // that matches no type in the spec shows an error toast and never reaches the listener.
        if (!AppInfoSPManager.getInstance().isAnyFileTypeAllowed()) {
            if (!isAcceptedType(context, item)) {
                ToastManager.show(context.getString(R.string.error_file_type));
                return;
            }
        }
        if (mediaClickListener != null) {
            // The album argument is always null from this adapter. getAdapterPosition can be
            // RecyclerView.NO_POSITION (-1) if the holder is no longer bound.
            mediaClickListener.onMediaClick(null, item, holder.getAdapterPosition());
        }
    }

    /**
     * isAcceptable returns null for an acceptable item. handleCause is given the result either
     * way, and the method reports true only when there is no cause.
     */
    private boolean canSelect(Context context, Item item) {
        IncapableCause incapableCause = selectedItems.isAcceptable(item);
        IncapableCause.handleCause(context, incapableCause);
        return incapableCause == null;
    }

    /**
     * Returns false for a null context or an empty mimeTypeSet, and true as soon as any type
     * matches the item's content URI.
     */
    private static boolean isAcceptedType(Context context, Item item) {
        if (context == null) {
            return false;
        }
        ContentResolver resolver = context.getContentResolver();
        for (MimeType type : SelectionSpec.getInstance().mimeTypeSet) {
            if (type.checkType(resolver, item.getContentUri())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onCheckViewClick(CheckView checkView, Item item, RecyclerView.ViewHolder holder) {
        int checkedSize = selectedItems.asList().size();
        int max = selectionSpec.maxSelectable;
        if (selectionSpec.countable) {
            // In countable mode a checkedNumOf value of Integer.MIN_VALUE is treated as "not
            // selected". Such an item is added only if canSelect passes, and any other value
            // removes it.
            if (selectedItems.checkedNumOf(item) == Integer.MIN_VALUE) {
                if (canSelect(holder.itemView.getContext(), item)) {
                    selectedItems.add(item);
                    notifyCheckStateChanged();
                }
            } else {
                selectedItems.remove(item);
                notifyCheckStateChanged();
            }
        } else {
            // In single-check mode the toggle is decided by isSelected, and adding still goes
            // through canSelect.
            if (selectedItems.isSelected(item)) {
                selectedItems.remove(item);
                notifyCheckStateChanged();
            } else if (canSelect(holder.itemView.getContext(), item)) {
                selectedItems.add(item);
                notifyCheckStateChanged();
            }
        }
    }

    /**
     * A full notifyDataSetChanged is used because one change can affect other cells: their check
     * numbers, and whether they are disabled once the maximum is reached.
     */
    private void notifyCheckStateChanged() {
        notifyDataSetChanged();
        if (checkStateListener != null) {
            checkStateListener.onCheckStateChanged();
        }
    }

    @Override
    public void onMaxSelectionReached() {
        // The toast shows the current selection size and appears only when the collection confirms
        // the maximum is reached and a context exists.
        if (selectedItems.maxSelectableReached()) {
            int currentSelect = selectedItems.asList().size();
            if (context != null) {
                ToastManager.show(context.getResources().getString(R.string.str_album_max_tips, currentSelect));
            }
        }
        return;
    }

    public void setCheckStateListener(CheckStateListener listener) {
        checkStateListener = listener;
    }

    public void setOnMediaClickListener(OnMediaClickListener listener) {
        mediaClickListener = listener;
    }

    public void setOnPhotoCaptureListener(OnPhotoCapture listener) {
        photoCaptureListener = listener;
    }

    public void setRadioHidden(boolean isHide) {
        radioHidden = isHide;
    }

    public void clearCheckStateListener() {
        checkStateListener = null;
    }

    public void clearOnMediaClickListener() {
        mediaClickListener = null;
    }

    /**
     * The width is computed once from the screen width, not the RecyclerView width, and needs a
     * GridLayoutManager. For example, a 1080 px screen with 4 spans and 4 px spacing gives (1080 -
     * 4*3) / 4 = 267. A fractional thumbnailScale such as 0.5 then truncates through the compound
     * assignment to 133.
     */
    private int getImageSize(Context context) {
        if (gridSize == 0) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            int spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
            int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            int availableWidth = screenWidth - context.getResources().getDimensionPixelSize(R.dimen.media_grid_spacing) * (spanCount - 1);
            gridSize = availableWidth / spanCount;
            gridSize *= selectionSpec.thumbnailScale;
        }
        return gridSize;
    }

    /**
     * Selected items stay enabled and show their number or tick. When the maximum is reached,
     * unselected items are disabled and cleared. Otherwise they are enabled and unchecked; in
     * countable mode the non-positive checkedNumOf value is passed through as the "no number"
     * state.
     */
    private void updateGridState(Item item, MediaGrid mediaGrid) {
        if (selectionSpec.countable) {
            int index = selectedItems.checkedNumOf(item);
            if (index > 0) {
                mediaGrid.setCheckEnabled(true);
                mediaGrid.setImageEnabled(true);
                mediaGrid.setCheckedNum(index);
            } else if (selectedItems.maxSelectableReached()) {
                mediaGrid.setCheckEnabled(false);
                mediaGrid.setImageEnabled(false);
                mediaGrid.setCheckedNum(Integer.MIN_VALUE);
            } else {
                mediaGrid.setImageEnabled(true);
                mediaGrid.setCheckEnabled(true);
                mediaGrid.setCheckedNum(index);
            }
        } else {
            if (selectedItems.isSelected(item)) {
                mediaGrid.setCheckEnabled(true);
                mediaGrid.setChecked(true);
            } else if (selectedItems.maxSelectableReached()) {
                mediaGrid.setCheckEnabled(false);
                mediaGrid.setChecked(false);
            } else {
                mediaGrid.setCheckEnabled(true);
                mediaGrid.setChecked(false);
            }
        }
    }

    public void updateVisibleItems() {
        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        int firsVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        // Either index is -1 when no item is laid out, for example before the first layout pass.
        if (firsVisiblePosition == -1 || lastVisiblePosition == -1) {
            return;
        }
        Cursor cursor = getCursor();

        // The shared cursor is moved to each visible position, so it is left on the last visible
        // row. Capture holders and positions without a bound holder are skipped.
        for (int i = firsVisiblePosition; i <= lastVisiblePosition; i++) {
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(i);
            if (holder instanceof MediaViewHolder) {
                if (cursor.moveToPosition(i)) {
                    Item item = new Item(cursor);
                    MediaViewHolder viewHolder = (MediaViewHolder) holder;
                    updateGridState(item, viewHolder.mediaGrid);
                }
            }
        }
    }

    /**
     * Called after every add or remove made through the check view.
     */
    public interface CheckStateListener {
        void onCheckStateChanged();
    }

    public interface OnMediaClickListener {
        void onMediaClick(Album album, Item item, int adapterPosition);
    }

    public interface OnPhotoCapture {
        void onCapture();
    }

    /**
     * The inflated media_grid_item root must itself be a MediaGrid, because the item view is cast
     * to one.
     */
    private static class MediaViewHolder extends RecyclerView.ViewHolder {

        private MediaGrid mediaGrid;

        MediaViewHolder(View itemView) {
            super(itemView);
            mediaGrid = (MediaGrid) itemView;
        }
    }

    private static class CaptureViewHolder extends RecyclerView.ViewHolder {

        private TextView captureHint;

        CaptureViewHolder(View itemView) {
            super(itemView);
            captureHint = (TextView) itemView.findViewById(R.id.hint);
        }
    }
}
