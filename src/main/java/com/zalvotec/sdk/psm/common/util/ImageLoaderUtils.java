/*
 * Wraps Glide requests, plus one SVGA animation parse, that load a url, resource id or Drawable
 * into an ImageView or a caller's target. Each method fixes its own mix of placeholder, decode
 * format, disk cache strategy, size override and transform. Most methods first pass the context
 * through isInvalidContext and drop an empty path, returning without starting a load, since Glide
 * refuses to start a load for a destroyed Activity. Requests are built from Glide.with(context),
 * Glide.with(fragment) or a caller's RequestManager, and that owner's lifecycle pauses and clears
 * them. Results arrive later on the target, and the only shared state read is the static
 * placeholder drawables on BaseApplication.
 */
package com.zalvotec.sdk.psm.common.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.base.app.BaseApplication;
import com.zalvotec.widget.transformations.CropCircleTransformation;
import com.zalvotec.widget.transformations.RoundedCornersTransformation;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Holds no state of its own; every method is static and returns at once, and the image arrives
 * later through Glide.
 */
public class ImageLoaderUtils {

    /**
     * A bitmap target that hands the loaded bitmap, or null when loading failed, to
     * {@link #onCompletedCallback(Object)}.
     */
    public abstract static class SimpleCallback<T> extends CustomTarget<T> {

        /**
         * Glide calls target callbacks on the main thread, so a subclass may touch views here
         * directly.
         */
        public abstract void onCompletedCallback(T resource);

        @Override
        public void onResourceReady(@NonNull T resource, @Nullable Transition<? super T> transition) {
            onCompletedCallback(resource);
        }

        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {
            // Null stands for failure and the error drawable Glide passes in is dropped, so a
            // subclass must test for null rather than expect an error image.
            onCompletedCallback(null);
        }

        /**
         * Left empty, so a subclass that keeps the resource from onCompletedCallback gets no
         * notice when Glide clears the request, after which Glide's rule is that the resource must
         * no longer be used.
         */
        @Override
        public void onLoadCleared(@Nullable Drawable placeholder) {
        }
    }

    public static void loadDrawableToTarget(Context context, String imgPath, CustomTarget<Drawable> simpleTarget) {
        if (isInvalidContext(context) || TextUtils.isEmpty(imgPath)) {
            return;
        }
        // Delivers a Drawable rather than a Bitmap, so an animated GIF arrives as Glide's animated
        // drawable; no placeholder is set.
        Glide.with(context).load(imgPath).into(simpleTarget);
    }

    public static void loadBitmapIntoImageTarget(Context context, String imgPath, ImageViewTarget<Bitmap> imageViewTarget) {
        if (isInvalidContext(context) || TextUtils.isEmpty(imgPath)) return;
        // asBitmap decodes a single Bitmap, so an animated image yields only its first frame; the
        // target shows the shared image placeholder while loading.
        Glide.with(context).asBitmap().load(imgPath)
                .placeholder(BaseApplication.imagePlaceholderDrawable)
                .into(imageViewTarget);
    }

    public static void loadResourceForFragment(Fragment fragment, int avatarId, ImageView target) {
        // A detached fragment has no Activity, which isInvalidContext treats as invalid, so the
        // load is skipped instead of making Glide.with(fragment) throw; a null fragment is not
        // caught.
        if (isInvalidContext(fragment.getActivity())) return;
        Glide.with(fragment).load(avatarId).into(target);
    }

    /**
     * Plays an .svga url in a plain ImageView: the parsed animation is set as an SVGADrawable
     * (an SVGAImageView plays it itself). A bad url or a failed parse leaves the view as it was.
     */
    public static void loadSvgaImage(Context context, String svgaUrl, final ImageView target) {
        // Checks only for null, not isInvalidContext, so an Activity that has finished still
        // starts the parse.
        if (context == null || target == null || TextUtils.isEmpty(svgaUrl)) {
            return;
        }
        URL url;
        try {
            // Only an absolute url with a known protocol passes; a relative or local path ends
            // here with the stack trace printed.
            url = new URL(svgaUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return;
        }
        // The parse runs after this method returns, which is why target is final: the callback
        // captures it.
        new SVGAParser(context).decodeFromURL(url, new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                // An SVGAImageView needs setVideoItem before startAnimation, in that order, so it
                // has an entity to play.
                if (target instanceof SVGAImageView) {
                    ((SVGAImageView) target).setVideoItem(videoItem);
                    ((SVGAImageView) target).startAnimation();
                } else {
                    target.setImageDrawable(new SVGADrawable(videoItem));
                }
            }

            @Override
            public void onError() {
            }
        });
    }

    public static void loadUrlForFragment(Fragment fragment, String imgPath, ImageView target) {
        // Skips only an empty path; the fragment itself is not checked, so it must be attached or
        // Glide.with(fragment) throws.
        if (TextUtils.isEmpty(imgPath)) return;
        Glide.with(fragment).load(imgPath)
                .placeholder(BaseApplication.imagePlaceholderDrawable)
                .into(target);
    }

    public static void loadUrlForFragmentResized(Fragment fragment, String imgPath, ImageView target, int width, int height) {
        if (TextUtils.isEmpty(imgPath)) return;
        // override fixes the decode size to width by height pixels whatever the view measures, so
        // the request need not wait for layout.
        Glide.with(fragment).load(imgPath)
                .override(width, height)
                .placeholder(BaseApplication.imagePlaceholderDrawable)
                .into(target);
    }

    public static void loadBitmapIntoCustomTarget(Context context, String imgPath, CustomTarget<Bitmap> simpleTarget) {
        if (isInvalidContext(context) || TextUtils.isEmpty(imgPath)) return;
        Glide.with(context).asBitmap().load(imgPath).into(simpleTarget);
    }

    public static void downloadFileToTarget(Context context, String imgPath, CustomTarget<File> simpleTarget) {
        if (isInvalidContext(context) || TextUtils.isEmpty(imgPath)) return;
        // asFile hands the target a File with the downloaded source bytes from Glide's disk cache,
        // not a decoded image.
        Glide.with(context).asFile().load(imgPath).into(simpleTarget);
    }

    public static void loadUrlWithArgbPlaceholder(Context context, String imgPath, int defaultResId, ImageView target) {
        if (isInvalidContext(context) || TextUtils.isEmpty(imgPath)) return;
        // PREFER_ARGB_8888 keeps full colour and alpha at four bytes per pixel, against two bytes
        // for the RGB_565 that loadUrlFullSizeRgb565 asks for; defaultResId is shown while
        // loading.
        Glide.with(context).load(imgPath)
                .format(DecodeFormat.PREFER_ARGB_8888)
                .placeholder(defaultResId)
                .into(target);
    }

    public static void loadUrlWithDrawablePlaceholderArgb(Context context, String imgPath, Drawable defaultResId, ImageView target) {
        if (isInvalidContext(context) || TextUtils.isEmpty(imgPath)) return;
        // Same request as loadUrlWithArgbPlaceholder, except that the placeholder is a Drawable
        // object rather than a resource id.
        Glide.with(context).load(imgPath)
                .format(DecodeFormat.PREFER_ARGB_8888)
                .placeholder(defaultResId)
                .into(target);
    }

    public static void loadUrlWithDiskCache(Context context, String imgPath, ImageView target) {
        if (isInvalidContext(context) || TextUtils.isEmpty(imgPath)) return;
        // DATA stores only the original downloaded bytes on disk, so a later load of the same url
        // skips the network but still decodes again.
        Glide.with(context).load(imgPath)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(target);
    }

    /**
     * RGB_565 drops alpha and halves memory per pixel, so a 2000 by 1000 image takes about 4 MB
     * instead of 8 MB; ALL caches both the source bytes and the decoded result on disk.
     */
    public static void loadUrlFullSizeRgb565(Context context, String imgPath, ImageView target) {
        if (isInvalidContext(context) || TextUtils.isEmpty(imgPath)) return;
        // Integer.MIN_VALUE for both sides requests the original image size
        Glide.with(context).load(imgPath)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                .format(DecodeFormat.PREFER_RGB_565)
                .into(target);
    }

    public static void loadBitmapWithPlaceholder(Context context, String imgPath, int defaultResId, ImageView target) {
        if (isInvalidContext(context) || TextUtils.isEmpty(imgPath)) return;
        Glide.with(context).asBitmap().load(imgPath)
                .placeholder(defaultResId)
                .into(target);
    }

    public static void loadBitmap(Context context, String imgPath, ImageView target) {
        // Passes 0 as the placeholder id, which is no valid resource, so nothing is shown while
        // loading.
        loadBitmapWithPlaceholder(context, imgPath, 0, target);
    }

    public static void loadUrlWithCrossFade(RequestManager requestManager, String imgPath, ImageView target) {
        // Does no context or empty-path check; the RequestManager's lifecycle alone decides
        // whether the load runs, and the cross-fade blends from the placeholder into the image.
        requestManager.load(imgPath)
                .transition(DrawableTransitionOptions.withCrossFade())
                .placeholder(BaseApplication.imagePlaceholderDrawable)
                .into(target);
    }

    public static void loadRoundedDrawable(Context context, Drawable imgPath, ImageView target, int radius) {
        if (isInvalidContext(context)) return;
        // Glide does not write a Drawable model to its disk cache, as there are no source bytes to
        // store; only the context is checked.
        Glide.with(context).load(imgPath)
                .transform(new com.zalvotec.widget.transformations.RoundedCornersTransformation(radius, 0))
                .into(target);
    }

    public static void loadRoundedWithDefaultPlaceholder(Context context, RequestManager manager, String imgPath, ImageView target, int radius) {
        if (isInvalidContext(context) || TextUtils.isEmpty(imgPath)) return;
        // The context is only checked for validity; the load itself runs under the given manager's
        // lifecycle.
        manager.load(imgPath)
                .placeholder(R.drawable.default_image_placeholder)
                .transform(new com.zalvotec.widget.transformations.RoundedCornersTransformation(radius, 0))
                .into(target);
    }

    public static void loadRoundedBitmap(Context context, String imgPath, ImageView imageView, int radius) {
        if (isInvalidContext(context) || TextUtils.isEmpty(imgPath)) return;
        // Because the view is wrapped in a target, Glide derives no transform from its scale type,
        // and the target sizes the load from the view's layout.
        Glide.with(context).asBitmap().load(imgPath)
                .placeholder(R.drawable.default_image_placeholder)
                .transform(new com.zalvotec.widget.transformations.RoundedCornersTransformation(radius, 0))
                .into(new BitmapImageViewTarget(imageView));
    }

    public static void loadRoundedImageWithPlaceholder(Context context, String imgPath, ImageView imageView, int radius, int defaultRes) {
        if (isInvalidContext(context) || TextUtils.isEmpty(imgPath)) return;
        // Same as loadRoundedBitmap with a placeholder resource chosen by the caller.
        Glide.with(context).asBitmap().load(imgPath)
                .placeholder(defaultRes)
                .transform(new com.zalvotec.widget.transformations.RoundedCornersTransformation(radius, 0))
                .into(new BitmapImageViewTarget(imageView));
    }

    public static void loadUrlWithTransformation(Context context, String imgPath, ImageView target, com.zalvotec.widget.transformations.RoundedCornersTransformation transform) {
        if (isInvalidContext(context) || TextUtils.isEmpty(imgPath)) return;
        // The caller builds the RoundedCornersTransformation, so its settings come from outside;
        // the placeholder is the shared default resource.
        Glide.with(context).load(imgPath)
                .placeholder(R.drawable.default_image_placeholder)
                .transform(transform)
                .into(target);
    }

    public static void loadUrlWithTransformationToTarget(Context context, String imgPath, CustomTarget<Drawable> target, com.zalvotec.widget.transformations.RoundedCornersTransformation transform) {
        if (isInvalidContext(context) || TextUtils.isEmpty(imgPath)) return;
        // Same request delivered to a CustomTarget, which takes its size from its own constructor
        // rather than from a view's layout.
        Glide.with(context).load(imgPath)
                .placeholder(R.drawable.default_image_placeholder)
                .transform(transform)
                .into(target);
    }

    public static void loadBottomRoundedImage(Context context, String imgPath, ImageView imageView, int radius) {
        // Delegates to loadRoundedImageWithCorners with CornerType.BOTTOM, sharing its checks and
        // placeholder.
        loadRoundedImageWithCorners(context, imgPath, imageView, radius, com.zalvotec.widget.transformations.RoundedCornersTransformation.CornerType.BOTTOM);
    }

    public static void loadCenterCroppedRoundedWithPlaceholder(Context context, String imgPath, int defaultRes, ImageView imageView, int radius) {
        if (isInvalidContext(context) || TextUtils.isEmpty(imgPath)) return;
        // CenterCrop runs before RoundedCorners: the image is first cropped to the target's aspect
        // ratio and then rounded, so the rounded corners sit on the visible edges; in the other
        // order the crop could cut them away.
        RequestOptions options = new RequestOptions()
                .transform(new CenterCrop(), new RoundedCorners(radius));
        // apply merges only the options actually set in options, so the placeholder set just
        // before it survives.
        Glide.with(context).asBitmap().load(imgPath)
                .placeholder(defaultRes)
                .apply(options)
                .into(new BitmapImageViewTarget(imageView));
    }

    /**
     * Loads the url with the caller's request options (placeholder, transforms, ...).
     */
    public static void loadImageWithOption(Context context, String imgPath, RequestOptions options, ImageView imageView) {
        if (isInvalidContext(context) || TextUtils.isEmpty(imgPath)) return;
        // options are applied last, so a placeholder or transform in them wins; when options sets
        // no transform, into(ImageView) still adds one derived from the view's scale type.
        Glide.with(context).load(imgPath).apply(options).into(imageView);
    }

    public static void loadCenterCroppedRoundedImage(Context context, String imgPath, ImageView imageView, int radius) {
        if (isInvalidContext(context) || TextUtils.isEmpty(imgPath)) return;
        RequestOptions options = new RequestOptions()
                .transform(new CenterCrop(), new RoundedCorners(radius));

        // Same as loadCenterCroppedRoundedWithPlaceholder, using the shared default placeholder
        // resource.
        Glide.with(context).asBitmap().load(imgPath)
                .placeholder(R.drawable.default_image_placeholder)
                .apply(options)
                .into(new BitmapImageViewTarget(imageView));
    }

    public static void loadTopRoundedImage(Context context, String imgPath, ImageView imageView, int radius) {
        // Delegates to loadRoundedImageWithCorners with CornerType.TOP.
        loadRoundedImageWithCorners(context, imgPath, imageView, radius, com.zalvotec.widget.transformations.RoundedCornersTransformation.CornerType.TOP);
    }

    /**
     * Shared body of loadTopRoundedImage and loadBottomRoundedImage; it differs from
     * loadRoundedBitmap only in passing cornerType to the transformation.
     */
    public static void loadRoundedImageWithCorners(Context context, String imgPath, ImageView imageView, int radius,
                                                   com.zalvotec.widget.transformations.RoundedCornersTransformation.CornerType cornerType) {
        if (isInvalidContext(context) || TextUtils.isEmpty(imgPath)) return;
        Glide.with(context).asBitmap().load(imgPath)
                .placeholder(R.drawable.default_image_placeholder)
                .transform(new com.zalvotec.widget.transformations.RoundedCornersTransformation(radius, 0, cornerType))
                .into(new BitmapImageViewTarget(imageView));
    }

    /**
     * Null is invalid, and an Activity is invalid once ActivityUtils reports it not alive; every
     * other context, such as the Application, counts as valid. A wrapper around an Activity, for
     * example a ContextThemeWrapper, is not unwrapped, so it passes even after that Activity is
     * gone.
     */
    public static boolean isInvalidContext(Context context) {
        if (context == null)
            return true;
        if (context instanceof Activity) {
            return !ActivityUtils.isActivityAlive((Activity) context);
        }
        return false;
    }

    public static void loadCircleFromResource(Context context, RequestManager manager, int defResId, ImageView target) {
        if (isInvalidContext(context)) return;
        // A resource id needs no empty check, and no placeholder is set; the explicit transform
        // replaces the one Glide would derive from the view's scale type.
        manager.load(defResId)
                .transform(new CropCircleTransformation())
                .into(target);
    }

    public static void loadCircleWithPlaceholder(Context context, RequestManager manager, ImageView target, String imgPath, int defResId) {
        if (isInvalidContext(context) || TextUtils.isEmpty(imgPath)) return;
        // Builder calls only record options, so their order does not matter; into starts the load.
        manager.load(imgPath)
                .placeholder(defResId)
                .transform(new CropCircleTransformation())
                .into(target);
    }

    public static void loadCircleWithDiskCache(Context context, RequestManager manager, String imgPath, ImageView target) {
        if (isInvalidContext(context) || TextUtils.isEmpty(imgPath)) return;
        // DATA caches the source bytes only, so the circle transform is redone from the disk copy
        // on each new load.
        manager.load(imgPath)
                .transform(new CropCircleTransformation())
                .placeholder(BaseApplication.avatarPlaceholderDrawable)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(target);
    }

    public static void loadCircleWithIntPlaceholder(Context context, String imgPath, int placeHolder, ImageView target) {
        if (isInvalidContext(context) || TextUtils.isEmpty(imgPath)) return;
        Glide.with(context).load(imgPath)
                .placeholder(placeHolder)
                .transform(new CropCircleTransformation())
                .into(target);
    }

    public static void loadCircleWithDrawablePlaceholder(Context context, String imgPath, Drawable placeHolder, ImageView target) {
        if (isInvalidContext(context) || TextUtils.isEmpty(imgPath)) return;
        Glide.with(context).load(imgPath)
                .placeholder(placeHolder)
                .transform(new CropCircleTransformation())
                .into(target);
    }

    /**
     * Uses the avatar placeholder rather than the general image placeholder.
     */
    public static void loadCircleWithDefaultPlaceholder(Context context, String imgPath, ImageView target) {
        if (isInvalidContext(context) || TextUtils.isEmpty(imgPath)) return;
        Glide.with(context).load(imgPath)
                .placeholder(BaseApplication.avatarPlaceholderDrawable)
                .transform(new CropCircleTransformation())
                .into(target);
    }

    public static void loadCircleBitmapToTarget(Context context, String imgPath, CustomTarget<Bitmap> target) {
        if (isInvalidContext(context) || TextUtils.isEmpty(imgPath)) return;
        // No placeholder is set; the transformed Bitmap goes straight to the caller's target.
        Glide.with(context).asBitmap().load(imgPath)
                .transform(new CropCircleTransformation())
                .into(target);
    }

    public static void loadCircleForFragment(Fragment fragment, String imgPath, ImageView target) {
        // Unlike the other circle loaders, it shows the general image placeholder and does not
        // check the fragment, which must be attached.
        if (TextUtils.isEmpty(imgPath)) return;
        Glide.with(fragment).load(imgPath)
                .transform(new CropCircleTransformation())
                .placeholder(BaseApplication.imagePlaceholderDrawable)
                .into(target);
    }

    public static void loadCircleWithDefaultPlaceholderSimple(Context context, String imgPath, ImageView target) {
        if (isInvalidContext(context) || TextUtils.isEmpty(imgPath)) return;
        // asBitmap into an ImageView means a GIF shows only its first frame.
        Glide.with(context).asBitmap().load(imgPath)
                .placeholder(BaseApplication.avatarPlaceholderDrawable)
                .transform(new CropCircleTransformation())
                .into(target);
    }

    public static void loadCircleBitmapToTargetDefault(Context context, String imgPath, CustomTarget<Bitmap> target) {
        if (isInvalidContext(context) || TextUtils.isEmpty(imgPath)) return;
        Glide.with(context).asBitmap().load(imgPath)
                .placeholder(BaseApplication.avatarPlaceholderDrawable)
                .transform(new CropCircleTransformation())
                .into(target);
    }

    public static void loadCircleWithDiskCacheDefault(Context context, String imgPath, ImageView target) {
        if (isInvalidContext(context) || TextUtils.isEmpty(imgPath)) return;
        Glide.with(context).load(imgPath)
                .placeholder(BaseApplication.avatarPlaceholderDrawable)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .transform(new CropCircleTransformation())
                .into(target);
    }

    public static void loadCircleIntoImageTarget(Context context, String imgPath, ImageViewTarget<Bitmap> imageViewTarget) {
        if (isInvalidContext(context) || TextUtils.isEmpty(imgPath)) return;
        Glide.with(context).asBitmap().load(imgPath)
                .placeholder(BaseApplication.avatarPlaceholderDrawable)
                .transform(new CropCircleTransformation())
                .into(imageViewTarget);
    }

    public static void loadUrlNoAnimationCached(Context context, String imgPath, ImageView target) {
        if (isInvalidContext(context) || TextUtils.isEmpty(imgPath)) return;
        // dontAnimate removes any transition, so the image replaces the placeholder at once;
        // skipMemoryCache(false) keeps Glide's default of using the memory cache.
        Glide.with(context).load(imgPath)
                .dontAnimate()
                .skipMemoryCache(false)
                .placeholder(BaseApplication.imagePlaceholderDrawable)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(target);
    }

    public static void loadUrlNoAnimationWithResource(Context context, String imgPath, ImageView target, @DrawableRes int placeholder) {
        if (isInvalidContext(context) || TextUtils.isEmpty(imgPath)) return;
        // Same as loadUrlNoAnimationCached, with the placeholder given as a drawable resource id.
        Glide.with(context).load(imgPath)
                .dontAnimate()
                .skipMemoryCache(false)
                .placeholder(placeholder)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(target);
    }

    public static void loadResourceWithPlaceholder(Context context, int resId, int defResId, ImageView target) {
        // Only the context is validated; a resource id has no empty form to check.
        if (isInvalidContext(context)) return;
        Glide.with(context).load(resId)
                .placeholder(defResId)
                .into(target);
    }

    public static void loadResourceCached(Context context, int resId, ImageView target) {
        if (isInvalidContext(context)) return;
        Glide.with(context).load(resId).into(target);
    }

    public static void loadDrawableWithPlaceholder(Context context, Drawable drawable, Drawable placeholder, ImageView target) {
        if (isInvalidContext(context)) return;
        Glide.with(context).load(drawable)
                .placeholder(placeholder)
                .into(target);
    }

    public static void loadUrlWithManager(Context context, RequestManager manager, String imgPath, ImageView target) {
        if (isInvalidContext(context) || TextUtils.isEmpty(imgPath)) return;
        // A plain load through the caller's manager, with no placeholder or options.
        manager.load(imgPath)
                .into(target);
    }

    public static void loadUrlWithIntPlaceholder(Context context, String imgPath, int defaultRes, ImageView target) {
        // imgPath is not checked: a null or empty path makes the load fail, and with only a
        // placeholder set, Glide leaves the placeholder on the view.
        if (isInvalidContext(context)) return;
        Glide.with(context).load(imgPath)
                .placeholder(defaultRes)
                .into(target);
    }

    public static void loadUrlBitmapToImageTarget(Context context, String imgPath, int defaultRes, ImageViewTarget<Bitmap> imageViewTarget) {
        if (isInvalidContext(context) || TextUtils.isEmpty(imgPath)) return;
        Glide.with(context).asBitmap().load(imgPath)
                .placeholder(defaultRes)
                .into(imageViewTarget);
    }

    public static void loadUrlWithDrawablePlaceholderNoCache(Context context, String imgPath, Drawable defaultDrawable, ImageView target) {
        if (isInvalidContext(context)) return;
        // Same as loadUrlWithIntPlaceholder, with a Drawable placeholder instead of a resource id.
        Glide.with(context).load(imgPath)
                .placeholder(defaultDrawable)
                .into(target);
    }

    public static void loadUrlWithListener(Context context, String imgPath, Drawable defaultDrawable, ImageView target, RequestListener<Drawable> listener) {
        if (isInvalidContext(context)) return;
        // The listener sees each success or failure first; if it returns true, Glide does not
        // update the target, so the view keeps the placeholder.
        Glide.with(context).load(imgPath)
                .placeholder(defaultDrawable)
                .listener(listener)
                .into(target);
    }

    public static void loadUrl(Context context, String imgPath, ImageView target) {
        if (isInvalidContext(context) || TextUtils.isEmpty(imgPath)) return;
        // No placeholder is set, so the view shows nothing while the image loads.
        Glide.with(context).load(imgPath).into(target);
    }

    public static void loadUrlWithResource(Context context, String imgPath, ImageView target, @DrawableRes int placeholder) {
        if (isInvalidContext(context) || TextUtils.isEmpty(imgPath)) return;
        Glide.with(context).load(imgPath)
                .placeholder(placeholder)
                .into(target);
    }

    public static void loadUrlResized(Context context, String imgPath, final ImageView target, int width, int height) {
        if (isInvalidContext(context) || TextUtils.isEmpty(imgPath)) return;

        // Unlike loadUrlForFragmentResized, this checks the context before the fixed-size load.
        Glide.with(context).load(imgPath)
                .override(width, height)
                .placeholder(BaseApplication.imagePlaceholderDrawable)
                .into(target);
    }
}
