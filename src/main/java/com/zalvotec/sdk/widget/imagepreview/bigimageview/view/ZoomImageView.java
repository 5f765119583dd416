package com.zalvotec.sdk.widget.imagepreview.bigimageview.view;

import android.content.Context;

import androidx.appcompat.widget.AppCompatImageView;

import com.zalvotec.sdk.widget.imagepreview.photoview2.WBPhotoViewAttacher;

/**
 * The zoomable image inside a BigImageView. Zoom and pan can be turned off, e.g. inside a list,
 * so the list gets the drags.
 */
public class ZoomImageView extends AppCompatImageView {

    private final WBPhotoViewAttacher attacher;

    public ZoomImageView(Context context) {
        super(context);
        attacher = new WBPhotoViewAttacher(this);
    }

    public WBPhotoViewAttacher getAttacher() {
        return attacher;
    }

    /** With zoom off, pinches and double taps do nothing and touches go to the parent. */
    public void setZoomEnabled(boolean zoomEnabled) {
        attacher.setZoomable(zoomEnabled);
    }

    /** With pan off, a drag does not move the image and is left to the parent. */
    public void setPanEnabled(boolean panEnabled) {
        attacher.setPanEnabled(panEnabled);
    }
}
