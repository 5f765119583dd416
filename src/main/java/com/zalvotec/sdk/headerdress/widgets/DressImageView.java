/*
 * Loads a static dress image with Glide and hands the drawable, with the ImageView this class
 * created, to a DressImageViewLoadCallback, which is left to put the drawable into the view. A
 * failed load clears the view and reports through onLoadError, and a Glide clear also empties the
 * view. Visibility is only ever switched on, when the host reports it is running.
 */
package com.zalvotec.sdk.headerdress.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zalvotec.sdk.headerdress.HeaderDressView;
import com.zalvotec.sdk.headerdress.callback.DressImageViewLoadCallback;
import com.zalvotec.sdk.headerdress.callback.DressWidgetCallback;

import java.lang.ref.WeakReference;

public class DressImageView extends BaseDressWidget<ImageView> {

    private ImageView imageView;

    /**
     * Without a live context, imageView stays null, and load and clear do nothing.
     */
    public DressImageView(Context context, HeaderDressView headerDressView) {
        contextRef = new WeakReference<>(context);
        hostViewRef = new WeakReference<>(headerDressView);
        if (contextRef.get() != null) {
            imageView = new ImageView(contextRef.get());
        }
    }

    @Override
    public <T extends DressWidgetCallback> void load(String url, T callback) {
        this.url = url;
        if (contextRef.get() != null && imageView != null) {
            // DiskCacheStrategy.DATA keeps the downloaded source bytes on disk, and the
            // no-argument CustomTarget requests the image at its original size.
            Glide.with(contextRef.get()).load(url).diskCacheStrategy(DiskCacheStrategy.DATA)
                    .into(new CustomTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable drawable, @Nullable Transition<? super Drawable> transition) {
                            // Callbacks of any other DressWidgetCallback type get no success
                            // notice.
                            if (callback instanceof DressImageViewLoadCallback) {
                                ((DressImageViewLoadCallback) callback).onImageLoaded(imageView, drawable, transition);
                            }
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                            imageView.setImageDrawable(null);
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            clear();
                            // The message uses the url passed to this call, which can differ from
                            // this.url if load has run again since.
                            callback.onLoadError(new Exception("头像装扮url(" + url + ") 加载异常"));
                        }
                    });
        }
    }

    @Override
    public void clear() {
        if (imageView != null) {
            imageView.setImageDrawable(null);
        }
    }

    @Override
    public ImageView getWidget() {
        return imageView;
    }

    @Override
    public void updateVisibility(boolean isRunning, int loopCount) {
        // loopCount is ignored, and a non-running state never hides the view.
        if (imageView != null && isRunning && imageView.getVisibility() != View.VISIBLE) {
            imageView.setVisibility(View.VISIBLE);
        }
    }
}
