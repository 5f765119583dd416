/*
 * Success callback for image dresses: it receives the Glide drawable together with the ImageView
 * meant to show it.
 */
package com.zalvotec.sdk.headerdress.callback;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.transition.Transition;

public interface DressImageViewLoadCallback extends DressWidgetCallback {

    void onImageLoaded(ImageView imageView, Drawable drawable, Transition<? super Drawable> transition);
}
