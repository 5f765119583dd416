package com.zalvotec.sdk.widget.pickerimage.internal.entity;

import android.content.pm.ActivityInfo;

import androidx.annotation.StyleRes;

import com.zalvotec.business.base.R;
import com.zalvotec.sdk.widget.pickerimage.MimeType;
import com.zalvotec.sdk.widget.pickerimage.engine.ImageEngine;
import com.zalvotec.sdk.widget.pickerimage.engine.impl.GlideEngine;
import com.zalvotec.sdk.widget.pickerimage.listener.OnCheckedListener;
import com.zalvotec.sdk.widget.pickerimage.listener.OnSelectedListener;

import java.util.ArrayList;
import java.util.Set;

/**
 * The picker's options, shared by every picker screen through one instance. SelectionCreator
 * writes it; the screens read it.
 */
public final class SelectionSpec {

    public Set<MimeType> mimeTypeSet;
    public boolean mediaTypeExclusive;
    public boolean showSingleMediaType;
    @StyleRes
    public int themeId;
    public int orientation;
    public boolean countable;
    public int maxSelectable;
    public int maxImageSelectable;
    public int maxVideoSelectable;
    public boolean capture;
    public CaptureStrategy captureStrategy;
    public int spanCount;
    public int gridExpectedSize;
    public float thumbnailScale;
    public ImageEngine imageEngine;
    /** False until a SelectionCreator has configured the spec; the screens close without it. */
    public boolean hasInited;
    public OnSelectedListener onSelectedListener;
    public boolean originalable;
    public boolean autoHideToobar;
    public int originalMaxSize;
    public OnCheckedListener onCheckedListener;
    /** Items already chosen by the caller, selected when the picker opens. */
    public ArrayList<Item> preSelectedItems;
    /** How a picked image is handled: 1 crops right after a single pick, 2 shows no crop button. */
    public int autoType;
    /** Label of the apply button with a count, 0 for the default label. */
    public int applyTextRes;
    /** Label of the apply button in single selection, 0 for the default label. */
    public int singleApplyTextRes;
    /** Set by the preview when opened from the image picker ("form" = "imagePicker"). */
    public boolean imagePickerMode;

    private SelectionSpec() {
    }

    public static SelectionSpec getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static SelectionSpec getCleanInstance() {
        SelectionSpec selectionSpec = getInstance();
        selectionSpec.reset();
        return selectionSpec;
    }

    private void reset() {
        mimeTypeSet = null;
        mediaTypeExclusive = true;
        showSingleMediaType = false;
        themeId = R.style.AppTheme;
        orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        countable = false;
        maxSelectable = 1;
        maxImageSelectable = 0;
        maxVideoSelectable = 0;
        capture = false;
        captureStrategy = null;
        spanCount = 3;
        gridExpectedSize = 0;
        thumbnailScale = 0.5f;
        imageEngine = new GlideEngine();
        hasInited = true;
        onSelectedListener = null;
        originalable = false;
        autoHideToobar = false;
        originalMaxSize = Integer.MAX_VALUE;
        onCheckedListener = null;
        preSelectedItems = null;
        autoType = 0;
        applyTextRes = 0;
        singleApplyTextRes = 0;
        imagePickerMode = false;
    }

    public boolean singleSelectionModeEnabled() {
        return !countable && (maxSelectable == 1 || (maxImageSelectable == 1 && maxVideoSelectable == 1));
    }

    public boolean needOrientationRestriction() {
        return orientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    }

    public boolean onlyShowImages() {
        return showSingleMediaType && mimeTypeSet != null && MimeType.ofImage().containsAll(mimeTypeSet);
    }

    public boolean onlyShowVideos() {
        return showSingleMediaType && mimeTypeSet != null && MimeType.ofVideo().containsAll(mimeTypeSet);
    }

    private static final class InstanceHolder {
        private static final SelectionSpec INSTANCE = new SelectionSpec();
    }
}
