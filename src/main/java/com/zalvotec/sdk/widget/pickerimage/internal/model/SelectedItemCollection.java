package com.zalvotec.sdk.widget.pickerimage.internal.model;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.zalvotec.business.base.R;
import com.zalvotec.sdk.widget.pickerimage.internal.entity.IncapableCause;
import com.zalvotec.sdk.widget.pickerimage.internal.entity.Item;
import com.zalvotec.sdk.widget.pickerimage.internal.entity.SelectionSpec;

import java.util.ArrayList;
import java.util.List;

/**
 * The items the user has selected, in selection order, and the kind of media they make up.
 */
@SuppressWarnings("unused")
public class SelectedItemCollection {

    public static final String STATE_SELECTION = "state_selection";
    public static final String STATE_COLLECTION_TYPE = "state_collection_type";
    /**
     * Empty collection
     */
    public static final int COLLECTION_UNDEFINED = 0x00;
    /**
     * Collection only with images
     */
    public static final int COLLECTION_IMAGE = 0x01;
    /**
     * Collection only with videos
     */
    public static final int COLLECTION_VIDEO = 0x01 << 1;
    /**
     * Collection with images and videos.
     */
    public static final int COLLECTION_MIXED = COLLECTION_IMAGE | COLLECTION_VIDEO;
    /**
     * Number shown for an item that is not selected.
     */
    public static final int UNCHECKED = Integer.MIN_VALUE;

    private final Context context;
    private ArrayList<Item> items;
    private int collectionType = COLLECTION_UNDEFINED;

    public SelectedItemCollection(Context context) {
        this.context = context;
    }

    public void onCreate(Bundle bundle) {
        if (bundle == null) {
            items = new ArrayList<>();
        } else {
            List<Item> saved = bundle.getParcelableArrayList(STATE_SELECTION);
            items = saved == null ? new ArrayList<Item>() : new ArrayList<>(saved);
            collectionType = bundle.getInt(STATE_COLLECTION_TYPE, COLLECTION_UNDEFINED);
        }
    }

    public void setDefaultSelection(List<Item> uris, int collectionType) {
        items.addAll(uris);
        this.collectionType = collectionType;
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelableArrayList(STATE_SELECTION, new ArrayList<>(items));
        outState.putInt(STATE_COLLECTION_TYPE, collectionType);
    }

    public Bundle getDataWithBundle() {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(STATE_SELECTION, new ArrayList<>(items));
        bundle.putInt(STATE_COLLECTION_TYPE, collectionType);
        return bundle;
    }

    public boolean add(Item item) {
        if (typeConflict(item) || items.contains(item)) {
            return false;
        }
        boolean added = items.add(item);
        if (added) {
            updateCollectionType(item);
        }
        return added;
    }

    /**
     * Puts the item back at the given place in the selection order; a position outside the list
     * appends it.
     */
    public boolean add(int position, Item item) {
        if (typeConflict(item) || items.contains(item)) {
            return false;
        }
        if (position < 0 || position > items.size()) {
            items.add(item);
        } else {
            items.add(position, item);
        }
        updateCollectionType(item);
        return true;
    }

    public boolean remove(Item item) {
        boolean removed = items.remove(item);
        if (removed) {
            refresh();
        }
        return removed;
    }

    /**
     * Removes the item at the given place in the selection order; a position outside the list
     * changes nothing.
     */
    public Item remove(int position) {
        if (position < 0 || position >= items.size()) {
            return null;
        }
        Item removed = items.remove(position);
        refresh();
        return removed;
    }

    public void overwrite(ArrayList<Item> items) {
        this.items = items == null ? new ArrayList<Item>() : new ArrayList<>(items);
        refresh();
    }

    public void clear() {
        items.clear();
        collectionType = COLLECTION_UNDEFINED;
    }

    public List<Item> asList() {
        return new ArrayList<>(items);
    }

    public List<Uri> asListOfUri() {
        List<Uri> uris = new ArrayList<>();
        for (Item item : items) {
            uris.add(item.getContentUri());
        }
        return uris;
    }

    public List<String> asListOfString() {
        List<String> paths = new ArrayList<>();
        for (Item item : items) {
            paths.add(item.getPath());
        }
        return paths;
    }

    public boolean isEmpty() {
        return items == null || items.isEmpty();
    }

    public boolean isSelected(Item item) {
        return items.contains(item);
    }

    /**
     * Null when the item may be added, otherwise the reason it may not.
     */
    public IncapableCause isAcceptable(Item item) {
        if (maxSelectableReached()) {
            return new IncapableCause(context.getString(R.string.str_album_max_tips, currentMaxSelectable()));
        } else if (typeConflict(item)) {
            return new IncapableCause(context.getString(R.string.error_file_type));
        }
        return null;
    }

    public boolean maxSelectableReached() {
        return items.size() >= currentMaxSelectable();
    }

    // depends
    private int currentMaxSelectable() {
        SelectionSpec spec = SelectionSpec.getInstance();
        if (spec.maxSelectable > 0) {
            return spec.maxSelectable;
        } else if (collectionType == COLLECTION_IMAGE) {
            return spec.maxImageSelectable;
        } else if (collectionType == COLLECTION_VIDEO) {
            return spec.maxVideoSelectable;
        } else {
            return spec.maxSelectable;
        }
    }

    public int getCollectionType() {
        return collectionType;
    }

    /**
     * Works out the collection type again from the items, after removals or an overwrite.
     */
    public void refresh() {
        boolean hasImage = false;
        boolean hasVideo = false;
        for (Item i : items) {
            if (i.isImage() && !hasImage) {
                hasImage = true;
            }
            if (i.isVideo() && !hasVideo) {
                hasVideo = true;
            }
        }
        if (hasImage && hasVideo) {
            collectionType = COLLECTION_MIXED;
        } else if (hasImage) {
            collectionType = COLLECTION_IMAGE;
        } else if (hasVideo) {
            collectionType = COLLECTION_VIDEO;
        } else {
            collectionType = COLLECTION_UNDEFINED;
        }
    }

    private void updateCollectionType(Item item) {
        if (item.isImage()) {
            if (collectionType == COLLECTION_UNDEFINED) {
                collectionType = COLLECTION_IMAGE;
            } else if (collectionType == COLLECTION_VIDEO) {
                collectionType = COLLECTION_MIXED;
            }
        } else if (item.isVideo()) {
            if (collectionType == COLLECTION_UNDEFINED) {
                collectionType = COLLECTION_VIDEO;
            } else if (collectionType == COLLECTION_IMAGE) {
                collectionType = COLLECTION_MIXED;
            }
        }
    }

    /**
     * Determine whether there will be conflict media types. A user can only select images and videos at the same time
     * while {@link SelectionSpec#mediaTypeExclusive} is set to false.
     */
    public boolean typeConflict(Item item) {
        return SelectionSpec.getInstance().mediaTypeExclusive
                && ((item.isImage() && (collectionType == COLLECTION_VIDEO || collectionType == COLLECTION_MIXED))
                || (item.isVideo() && (collectionType == COLLECTION_IMAGE || collectionType == COLLECTION_MIXED)));
    }

    public int count() {
        return items.size();
    }

    /**
     * The item's number in the selection order, starting at 1, or {@link #UNCHECKED}.
     */
    public int checkedNumOf(Item item) {
        int index = items.indexOf(item);
        return index == -1 ? UNCHECKED : index + 1;
    }

    /**
     * Like {@link #checkedNumOf(Item)} when countable; otherwise a selected item shows 1.
     */
    public int checkedNumOf(Item item, boolean countable) {
        int num = checkedNumOf(item);
        if (countable || num == UNCHECKED) {
            return num;
        }
        return 1;
    }
}
