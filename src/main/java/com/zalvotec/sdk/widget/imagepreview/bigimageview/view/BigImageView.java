/*
 * Shows a thumbnail while the loader registered in BigImageViewer downloads the full image to a
 * file, then decodes that file on a background thread, sampled down to fit the texture limit, and
 * hands the bitmap to a ZoomImageView whose attacher handles zoom and pan. currentUri ties these
 * asynchronous steps together: a download or decode result is dropped unless its uri is still the
 * latest one passed to showImage. Load events reach the optional progress bar and the user
 * callback, while dispatchTouchEvent turns a vertical drag of the unzoomed image into a
 * translation that either reports an exit or springs back.
 */
package com.zalvotec.sdk.widget.imagepreview.bigimageview.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.zalvotec.sdk.widget.imagepreview.bigimageview.BigImageViewer;
import com.zalvotec.sdk.widget.imagepreview.bigimageview.loader.ImageLoader;
import com.zalvotec.sdk.widget.imagepreview.photoview2.WBPhotoViewAttacher;

import java.io.File;

/**
 * Viewer for images too large for a plain ImageView: shows a thumbnail while the image file
 * downloads through the {@link BigImageViewer} loader, then the file decoded within the texture
 * limit, zoomable. A vertical drag of the unzoomed image can close the viewer.
 */
public class BigImageView extends FrameLayout {

    /**
     * Values 1 to 4 map to ImageView scale types in toScaleType; any other value falls back to
     * FIT_CENTER there.
     */
    public static final int INIT_SCALE_TYPE_CENTER = 1;
    public static final int INIT_SCALE_TYPE_CENTER_CROP = 2;
    public static final int INIT_SCALE_TYPE_CENTER_INSIDE = 3;
    public static final int INIT_SCALE_TYPE_FIT_CENTER = 4;
    /** Fills the width and starts at the top, for long images. */
    public static final int INIT_SCALE_TYPE_START = 5;

    /**
     * Largest width or height the decoded bitmap may have; larger files are sampled down by powers
     * of two.
     */
    private static final int MAX_TEXTURE_SIZE = 4096;
    /** Height to width ratio from which an image counts as long. */
    private static final float LONG_IMAGE_RATIO = 3f;
    /** Share of the view height a drag must reach to close. */
    private static final float EXIT_DRAG_RATIO = 0.15f;

    private final ImageView thumbnailView;
    private final ZoomImageView imageView;
    private final WBPhotoViewAttacher attacher;
    /**
     * Carries decode results from the worker thread back to the UI thread, where views may be
     * touched.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Distance a finger must move before an exit drag may start.
     */
    private final int touchSlop;

    private int initScaleType = INIT_SCALE_TYPE_FIT_CENTER;
    private ImageLoader.Callback userCallback;
    private OnClickListener clickListener;
    private OnLongClickListener longClickListener;
    private OnAlphaChangedListener alphaChangedListener;
    private OnExitWithTranslationListener exitListener;
    /**
     * Uri of the latest showImage call; results for any other uri are discarded.
     */
    private Uri currentUri;
    private ProgressBar progressBar;
    /**
     * Set by setEventListener; until then the progress bar is left alone.
     */
    private boolean reportToProgressBar;

    /**
     * Raw screen coordinates at ACTION_DOWN; raw values are used because setTranslationY moves
     * this view, which would shift view-relative coordinates during the drag.
     */
    private float downX;
    private float downY;
    /**
     * True from the move that starts an exit drag until that gesture's up or cancel.
     */
    private boolean dragging;

    public BigImageView(Context context) {
        this(context, null);
    }

    public BigImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The thumbnail is added first, so the image view, filling the same area, draws over it.
     */
    public BigImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        thumbnailView = new ImageView(context);
        thumbnailView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(thumbnailView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        imageView = new ZoomImageView(context);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        attacher = imageView.getAttacher();
        // taps and long presses on the image count as the BigImageView's own
        attacher.setOnViewTapListener(new WBPhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                if (clickListener != null) {
                    clickListener.onClick(BigImageView.this);
                }
            }
        });
        attacher.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return longClickListener != null && longClickListener.onLongClick(BigImageView.this);
            }
        });
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * The listener is stored, not registered on this view: image taps reach it through the
     * attacher's tap listener and thumbnail taps through the thumbnail's own listener.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        clickListener = listener;
        // the thumbnail is shown before the image and has no attacher of its own
        thumbnailView.setOnClickListener(listener == null ? null : new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onClick(BigImageView.this);
            }
        });
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener listener) {
        longClickListener = listener;
        thumbnailView.setOnLongClickListener(listener == null ? null : new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return longClickListener.onLongClick(BigImageView.this);
            }
        });
    }

    /**
     * The zoomable image view, e.g. to turn its zoom or pan off.
     */
    public ZoomImageView getSSIV() {
        return imageView;
    }

    /**
     * START maps to FIT_CENTER here; its width fill is applied only after a bitmap is shown, in
     * applyInitScale.
     */
    public void setInitScaleType(int initScaleType) {
        this.initScaleType = initScaleType;
        attacher.setScaleType(toScaleType(initScaleType));
    }

    /**
     * A progress bar (e.g. one shared by several viewers) for the loads' progress; it is driven
     * once setEventListener has been called.
     */
    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    /**
     * Starts reporting the image loads to the progress bar: shown on start, advanced on progress,
     * hidden when the load ends.
     */
    public void setEventListener() {
        reportToProgressBar = true;
    }

    /**
     * Does nothing until both setEventListener and setProgressBar have been called.
     */
    private void updateProgressBar(boolean visible, int progress) {
        if (!reportToProgressBar || progressBar == null) {
            return;
        }
        progressBar.setVisibility(visible ? VISIBLE : GONE);
        progressBar.setProgress(progress);
    }

    public void setImageLoaderCallback(ImageLoader.Callback callback) {
        userCallback = callback;
    }

    public void setOnAlphaChangeListener(OnAlphaChangedListener listener) {
        alphaChangedListener = listener;
    }

    public void setOnExitWithTranslationListener(OnExitWithTranslationListener listener) {
        exitListener = listener;
    }

    public void showImage(Uri uri) {
        showImage(Uri.EMPTY, uri);
    }

    /**
     * Shows the thumbnail (unless empty) while uri downloads, then the downloaded image.
     */
    public void showImage(Uri thumbnail, final Uri uri) {
        // Recorded before the request so that callbacks from an earlier showImage can tell they
        // are stale.
        currentUri = uri;
        // Clears the previous image so it is not shown while the new one loads.
        imageView.setImageDrawable(null);
        if (thumbnail != null && !Uri.EMPTY.equals(thumbnail)) {
            thumbnailView.setVisibility(VISIBLE);
            Glide.with(getContext()).load(thumbnail).into(thumbnailView);
        } else {
            thumbnailView.setVisibility(GONE);
        }
        BigImageViewer.imageLoader().loadImage(uri, new ImageLoader.Callback() {
            @Override
            public void onStart() {
                updateProgressBar(true, 0);
                if (userCallback != null) {
                    userCallback.onStart();
                }
            }

            @Override
            public void onProgress(int progress) {
                updateProgressBar(true, progress);
                if (userCallback != null) {
                    userCallback.onProgress(progress);
                }
            }

            @Override
            public void onCacheHit(File image) {
                if (userCallback != null) {
                    userCallback.onCacheHit(image);
                }
            }

            @Override
            public void onCacheMiss(File image) {
                if (userCallback != null) {
                    userCallback.onCacheMiss(image);
                }
            }

            @Override
            public void onSuccess(File image) {
                // Decodes only if no newer showImage has replaced uri; userCallback.onSuccess
                // waits until the decoded bitmap is on screen.
                if (uri.equals(currentUri)) {
                    decodeAndShow(uri, image);
                }
            }

            @Override
            public void onFail(Exception error) {
                // Both overloads are called, so a listener overriding either one hears the
                // failure.
                if (userCallback != null) {
                    userCallback.onFail(error);
                    userCallback.onFail();
                }
            }

            @Override
            public void onFinish() {
                // Hides the bar after success and failure alike.
                updateProgressBar(false, 100);
                if (userCallback != null) {
                    userCallback.onFinish();
                }
            }
        });
    }

    /**
     * Decodes off the main thread, downsampled so that neither side passes the texture limit.
     */
    private void decodeAndShow(final Uri uri, final File image) {
        // A new thread per image keeps the file decode off the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The first pass reads only the size, without allocating pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(image.getAbsolutePath(), options);
                final int width = options.outWidth;
                final int height = options.outHeight;
                // Doubles until both sides fit: a 10000 by 3000 image goes 10000, 5000, then 2500
                // wide, so sampleSize ends at 4 and the bitmap is about 2500 by 750.
                int sampleSize = 1;
                while (width / sampleSize > MAX_TEXTURE_SIZE || height / sampleSize > MAX_TEXTURE_SIZE) {
                    sampleSize *= 2;
                }
                options.inJustDecodeBounds = false;
                options.inSampleSize = sampleSize;
                // A file whose size cannot be read leaves width or height at zero or less, skips
                // the second decode and is reported as a failure.
                final Bitmap bitmap = width > 0 && height > 0 ? BitmapFactory.decodeFile(image.getAbsolutePath(), options) : null;
                // Set when the file was sampled down, that is when a side exceeded
                // MAX_TEXTURE_SIZE.
                final boolean big = sampleSize > 1;
                // Long means height is at least three times width, e.g. 1000 by 3000, measured on
                // the file's size before sampling.
                final boolean longImage = width > 0 && height >= width * LONG_IMAGE_RATIO;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again because showImage may have been called with another uri
                        // during the decode.
                        if (!uri.equals(currentUri)) {
                            return;
                        }
                        if (bitmap == null) {
                            if (userCallback != null) {
                                userCallback.onFail(new Exception("cannot decode " + image));
                                userCallback.onFail();
                            }
                            return;
                        }
                        imageView.setImageBitmap(bitmap);
                        // Refreshes the attacher for the new bitmap before applyInitScale reads
                        // its display rect.
                        attacher.update();
                        applyInitScale();
                        // The thumbnail is hidden only once the full image is in place.
                        thumbnailView.setVisibility(GONE);
                        if (userCallback != null) {
                            userCallback.onSuccess(image);
                            if (big) {
                                userCallback.onBigImage(image);
                            }
                            if (longImage) {
                                userCallback.onLongImage(image);
                            }
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * START fills the width from the top; the other types are the attacher's own fit.
     */
    private void applyInitScale() {
        if (initScaleType != INIT_SCALE_TYPE_START) {
            return;
        }
        RectF rect = attacher.getDisplayRect();
        int viewWidth = imageView.getWidth();
        if (rect == null || rect.width() <= 0 || viewWidth <= 0) {
            return;
        }
        // Scale that makes the image as wide as the view: a 540 wide display rect in a 1080 wide
        // view gives 2.0.
        float fill = viewWidth / rect.width();
        // Within about 1 percent the image already fills the width, so nothing changes.
        if (fill <= 1.01f) {
            return;
        }
        // Maximum is raised before medium so that, when medium becomes fill, it still lies below
        // maximum; with fill 2.0 and a maximum of 2.0 or less, maximum becomes 4.0.
        if (fill >= attacher.getMaximumScale()) {
            attacher.setMaximumScale(fill * 2);
        }
        if (fill >= attacher.getMediumScale()) {
            attacher.setMediumScale(fill);
        }
        // The view's top centre is passed as the point to scale about.
        attacher.setScale(fill, viewWidth / 2f, 0, false);
    }

    private static ImageView.ScaleType toScaleType(int initScaleType) {
        switch (initScaleType) {
            case INIT_SCALE_TYPE_CENTER:
                return ImageView.ScaleType.CENTER;
            case INIT_SCALE_TYPE_CENTER_CROP:
                return ImageView.ScaleType.CENTER_CROP;
            case INIT_SCALE_TYPE_CENTER_INSIDE:
                return ImageView.ScaleType.CENTER_INSIDE;
            default:
                return ImageView.ScaleType.FIT_CENTER;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // With neither listener set, touches pass straight through to the children.
        if (exitListener == null && alphaChangedListener == null) {
            return super.dispatchTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                // A drag starts at most once per gesture, with one finger, when canDragToExit
                // allows it and the move is past touch slop and more vertical than horizontal.
                if (!dragging && event.getPointerCount() == 1 && canDragToExit()
                        && Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx)) {
                    dragging = true;
                    if (getParent() != null) {
                        // Keeps parents such as a pager from intercepting the rest of this
                        // gesture.
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    // Children get a cancel so the attacher drops the gesture it began; the copy
                    // is recycled after dispatch.
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (dragging) {
                    setTranslationY(dy);
                    // Fraction of the view height dragged, capped at 1: dragging 300 px on a 2000
                    // px tall view gives 0.15, so alpha 0.85.
                    float factor = Math.min(1f, Math.abs(dy) / getHeight());
                    if (alphaChangedListener != null) {
                        alphaChangedListener.onTranslationChanged(factor);
                        alphaChangedListener.onAlphaChanged(1f - factor);
                    }
                    // Drag moves are consumed here and not passed to the children.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // Exits past 15 percent of the height, 300 px on a 2000 px view; without an
                    // exit listener the view always springs back.
                    if (Math.abs(getTranslationY()) > getHeight() * EXIT_DRAG_RATIO && exitListener != null) {
                        exitListener.onExit();
                    } else {
                        springBack();
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Only an unzoomed image whose top is in view may be dragged away; otherwise the drag pans.
     */
    private boolean canDragToExit() {
        RectF rect = attacher.getDisplayRect();
        // A missing display rect counts as at the top; one pixel of tolerance absorbs rounding.
        boolean atTop = rect == null || rect.top >= -1;
        // A scale within 0.01 of the minimum counts as unzoomed.
        return attacher.getScale() <= attacher.getMinimumScale() + 0.01f && atTop;
    }

    private void springBack() {
        // Animates the translation back to zero over 200 ms, reporting only alpha on the way.
        ValueAnimator animator = ValueAnimator.ofFloat(getTranslationY(), 0f);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                setTranslationY(value);
                // Guards against a zero height before dividing.
                float factor = getHeight() == 0 ? 0f : Math.min(1f, Math.abs(value) / getHeight());
                if (alphaChangedListener != null) {
                    alphaChangedListener.onAlphaChanged(1f - factor);
                }
            }
        });
        animator.start();
    }

    /**
     * During a drag, onTranslationChanged gets the dragged fraction of the height, 0 to 1, and
     * onAlphaChanged gets one minus that fraction.
     */
    public interface OnAlphaChangedListener {
        void onAlphaChanged(float factor);

        void onTranslationChanged(float factor);
    }

    /**
     * Called when a drag is released past the exit threshold; the view is left translated, and
     * closing it is up to the listener.
     */
    public interface OnExitWithTranslationListener {
        void onExit();
    }
}
