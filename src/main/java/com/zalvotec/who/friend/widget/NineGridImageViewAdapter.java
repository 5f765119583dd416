/*
 * Supplies the grid's image views and fills them: createImageView makes a center-cropping
 * ImageView unless overridden, and bindImage is called on each layout pass with one data item.
 */
package com.zalvotec.who.friend.widget;

import android.content.Context;
import android.widget.ImageView;

public abstract class NineGridImageViewAdapter<T> {
    protected ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    protected abstract void bindImage(Context context, ImageView imageView, T image);
}
