package com.zalvotec.sdk.widget.pickerimage;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import com.zalvotec.sdk.widget.pickerimage.engine.ImageEngine;
import com.zalvotec.sdk.widget.pickerimage.internal.entity.CaptureStrategy;
import com.zalvotec.sdk.widget.pickerimage.internal.entity.Item;
import com.zalvotec.sdk.widget.pickerimage.internal.entity.SelectionSpec;
import com.zalvotec.sdk.widget.pickerimage.listener.OnCheckedListener;
import com.zalvotec.sdk.widget.pickerimage.listener.OnSelectedListener;
import com.zalvotec.sdk.widget.pickerimage.ui.MatisseActivity;

import java.util.ArrayList;
import java.util.Set;

/**
 * Fluent API for building media select specification. Every call writes into the shared
 * {@link SelectionSpec}, which the picker screens read.
 */
@SuppressWarnings("unused")
public final class SelectionCreator {
    private final Matisse matisse;
    private final SelectionSpec selectionSpec;

    /**
     * Constructs a new specification builder on the context.
     *
     * @param matisse   a requester context wrapper.
     * @param mimeTypes MIME type set to select.
     */
    SelectionCreator(Matisse matisse, @NonNull Set<MimeType> mimeTypes, boolean mediaTypeExclusive) {
        this.matisse = matisse;
        selectionSpec = SelectionSpec.getCleanInstance();
        selectionSpec.mimeTypeSet = mimeTypes;
        selectionSpec.mediaTypeExclusive = mediaTypeExclusive;
        selectionSpec.orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    }

    /**
     * Whether to show only one media type if choosing medias are only images or videos.
     */
    public SelectionCreator showSingleMediaType(boolean showSingleMediaType) {
        selectionSpec.showSingleMediaType = showSingleMediaType;
        return this;
    }

    /**
     * Show a auto-increased number or a check mark when user select media.
     */
    public SelectionCreator countable(boolean countable) {
        selectionSpec.countable = countable;
        return this;
    }

    /**
     * Maximum selectable count.
     */
    public SelectionCreator maxSelectable(int maxSelectable) {
        if (maxSelectable < 1) {
            throw new IllegalArgumentException("maxSelectable must be greater than or equal to one");
        }
        if (selectionSpec.maxImageSelectable > 0 || selectionSpec.maxVideoSelectable > 0) {
            throw new IllegalStateException("already set maxImageSelectable and maxVideoSelectable");
        }
        selectionSpec.maxSelectable = maxSelectable;
        return this;
    }

    /**
     * Determines whether the photo capturing is enabled or not on the media grid view.
     */
    public SelectionCreator capture(boolean enable) {
        selectionSpec.capture = enable;
        return this;
    }

    /**
     * Show a original photo check options. Let users decide whether use original photo after select
     */
    public SelectionCreator originalEnable(boolean enable) {
        selectionSpec.originalable = enable;
        return this;
    }

    /**
     * Capture strategy provided for the location to save photos including internal and external
     * storage and also a authority for {@link androidx.core.content.FileProvider}.
     */
    public SelectionCreator captureStrategy(CaptureStrategy captureStrategy) {
        selectionSpec.captureStrategy = captureStrategy;
        return this;
    }

    /**
     * Set the desired orientation of this activity, one of the ActivityInfo.SCREEN_ORIENTATION_*
     * values.
     */
    public SelectionCreator restrictOrientation(int orientation) {
        selectionSpec.orientation = orientation;
        return this;
    }

    /**
     * Set a fixed span count for the media grid. Same for different screen orientations.
     * This will be ignored when {@link #gridExpectedSize(int)} is set.
     */
    public SelectionCreator spanCount(int spanCount) {
        if (spanCount < 1) {
            throw new IllegalArgumentException("spanCount cannot be less than 1");
        }
        selectionSpec.spanCount = spanCount;
        return this;
    }

    /**
     * Set expected size for media grid to adapt to different screen sizes. This won't necessarily
     * be applied cause the media grid should fill the view container. 0 keeps the span count.
     */
    public SelectionCreator gridExpectedSize(int size) {
        selectionSpec.gridExpectedSize = size;
        return this;
    }

    /**
     * Items the caller has already chosen; they start selected.
     */
    public SelectionCreator setPreSelectedItems(ArrayList<Item> selectedItems) {
        selectionSpec.preSelectedItems = selectedItems;
        return this;
    }

    /**
     * How a picked image is handled afterwards (e.g. 1 crops right after a single pick).
     */
    public SelectionCreator autoType(int autoType) {
        selectionSpec.autoType = autoType;
        return this;
    }

    /**
     * Photo thumbnail's scale compared to the view's size. It should be a float value in (0.0,
     * 1.0].
     */
    public SelectionCreator thumbnailScale(float scale) {
        if (scale <= 0f || scale > 1f) {
            throw new IllegalArgumentException("Thumbnail scale must be between (0.0, 1.0]");
        }
        selectionSpec.thumbnailScale = scale;
        return this;
    }

    /**
     * Provide an image engine.
     */
    public SelectionCreator imageEngine(ImageEngine imageEngine) {
        selectionSpec.imageEngine = imageEngine;
        return this;
    }

    /**
     * Set listener for callback immediately when user select or unselect something.
     */
    @NonNull
    public SelectionCreator setOnSelectedListener(OnSelectedListener listener) {
        selectionSpec.onSelectedListener = listener;
        return this;
    }

    /**
     * Set listener for callback immediately when user check or uncheck original.
     */
    public SelectionCreator setOnCheckedListener(OnCheckedListener listener) {
        selectionSpec.onCheckedListener = listener;
        return this;
    }

    /**
     * Label of the apply button in single selection; 0 keeps the default label.
     */
    public SelectionCreator setSureDefaultText(@StringRes int singleApplyTextRes) {
        selectionSpec.singleApplyTextRes = singleApplyTextRes;
        return this;
    }

    /**
     * Label of the apply button with the selected count; 0 keeps the default label.
     */
    public SelectionCreator setSureText(@StringRes int applyTextRes) {
        selectionSpec.applyTextRes = applyTextRes;
        return this;
    }

    /**
     * Start to select media and wait for result.
     *
     * @param requestCode Identity of the request Activity or Fragment.
     */
    public void forResult(int requestCode) {
        Activity activity = matisse.getActivity();
        if (activity == null) {
            return;
        }

        Intent intent = new Intent(activity, MatisseActivity.class);

        Fragment fragment = matisse.getFragment();
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
