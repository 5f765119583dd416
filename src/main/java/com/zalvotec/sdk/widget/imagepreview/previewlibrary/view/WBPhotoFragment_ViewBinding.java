/*
 * Binds five views of a photo-preview fragment layout into the target's fields by resource id, and
 * clears them again on unbind. The constructor needs a source view that contains every id, and
 * unbind may run only once per instance.
 */
package com.zalvotec.sdk.widget.imagepreview.previewlibrary.view;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.business.base.R;
import com.zalvotec.sdk.widget.imagepreview.bigimageview.view.BigImageView;
import com.zalvotec.sdk.widget.imagepreview.previewlibrary.wight.WBSmoothImageView;

public class WBPhotoFragment_ViewBinding implements Unbinder {
    /**
     * Holds the bound target until unbind; null afterwards marks the bindings as cleared.
     */
    private WBPhotoFragment fragment;

    @UiThread
    public WBPhotoFragment_ViewBinding(WBPhotoFragment target, View source) {
        this.fragment = target;

        // Each lookup throws if the id is missing or the view has another type; the quoted string
        // names the field in that error.
        target.photoView = Utils.findRequiredViewAsType(source, R.id.photoView, "field 'photoView'", WBSmoothImageView.class);
        target.photoThumbnail = Utils.findRequiredViewAsType(source, R.id.photo_thumbnail, "field 'photoThumbnail'", WBSmoothImageView.class);
        target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", ProgressBar.class);
        target.rootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", RelativeLayout.class);
        target.bigImageview = Utils.findRequiredViewAsType(source, R.id.big_imageview, "field 'bigImageview'", BigImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        WBPhotoFragment target = this.fragment;
        if (target == null) {
            // A second unbind ends here, because the first one set the field to null.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.fragment = null;

        // Setting these to null drops the fragment's references to views of the old layout.
        target.photoView = null;
        target.photoThumbnail = null;
        target.loading = null;
        target.rootView = null;
        target.bigImageview = null;
    }
}
