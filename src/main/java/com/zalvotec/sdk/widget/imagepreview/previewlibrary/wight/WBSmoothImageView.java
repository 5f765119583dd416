package com.zalvotec.sdk.widget.imagepreview.previewlibrary.wight;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

import com.zalvotec.sdk.widget.imagepreview.photoview2.WBPhotoViewAttacher;

/**
 * Zoomable preview image that can move in from, and back out to, the thumbnail it was opened
 * from ({@link #setThumbRect}), and that can be dragged down to close.
 */
public class WBSmoothImageView extends AppCompatImageView {

    public enum Status {
        STATE_NORMAL,
        STATE_IN,
        STATE_OUT,
        STATE_MOVE
    }

    private static int transformDuration = 300;
    /** How far (fraction of the view) a drag shrinks the image at most. */
    private static final float MAX_DRAG_SCALE = 0.5f;
    private static final float DEFAULT_SENSITIVITY = 0.5f;

    private final WBPhotoViewAttacher attacher;
    private ScaleType pendingScaleType;

    private Status status = Status.STATE_NORMAL;
    private Rect thumbRect;
    private boolean isDrag;
    private float sensitivity = DEFAULT_SENSITIVITY;
    private int lastAlpha = 255;
    private ValueAnimator animator;

    private OnTransformListener transformListener;
    private OnDragMoveListener dragMoveListener;
    private OnAlphaChangeListener alphaChangeListener;
    private OnTransformOutListener transformOutListener;

    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean moving;

    public WBSmoothImageView(Context context) {
        this(context, null);
    }

    public WBSmoothImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WBSmoothImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setScaleType(ScaleType.MATRIX);
        attacher = new WBPhotoViewAttacher(this);
        if (null != pendingScaleType) {
            setScaleType(pendingScaleType);
            pendingScaleType = null;
        }
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Duration in ms of the move in and out animations, for every preview image. */
    public static void setDuration(int duration) {
        transformDuration = duration;
    }

    // ---- zoom (delegated to the attacher) ----

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (null != attacher) {
            attacher.update();
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        if (null != attacher) {
            attacher.update();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        if (null != attacher) {
            attacher.update();
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        if (null != attacher) {
            attacher.update();
        }
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        if (changed && null != attacher) {
            attacher.update();
        }
        return changed;
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        if (ScaleType.MATRIX == scaleType) {
            // the attacher draws through the image matrix; MATRIX is the view's own type
            super.setScaleType(scaleType);
        } else if (null != attacher) {
            attacher.setScaleType(scaleType);
        } else {
            // the super constructor sets a scale type before the attacher exists
            pendingScaleType = scaleType;
        }
    }

    @Override
    public ScaleType getScaleType() {
        return attacher == null ? super.getScaleType() : attacher.getScaleType();
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        attacher.setOnLongClickListener(l);
    }

    public void setOnViewTapListener(WBPhotoViewAttacher.OnViewTapListener listener) {
        attacher.setOnViewTapListener(listener);
    }

    public void setOnPhotoTapListener(WBPhotoViewAttacher.OnPhotoTapListener listener) {
        attacher.setOnPhotoTapListener(listener);
    }

    public void setMinimumScale(float minimumScale) {
        attacher.setMinimumScale(minimumScale);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimation();
        super.onDetachedFromWindow();
    }

    // ---- move in / out ----

    /** Screen rect of the thumbnail the image moves in from and out to; null for none. */
    public void setThumbRect(Rect thumbRect) {
        this.thumbRect = thumbRect;
    }

    /** Enables drag-down-to-close; sensitivity is the share of the view height that closes. */
    public void setDrag(boolean isDrag, float sensitivity) {
        this.isDrag = isDrag;
        this.sensitivity = sensitivity > 0 ? sensitivity : DEFAULT_SENSITIVITY;
    }

    public void setOnTransformListener(OnTransformListener listener) {
        transformListener = listener;
    }

    public void setOnDragMoveListener(OnDragMoveListener listener) {
        dragMoveListener = listener;
    }

    public void setAlphaChangeListener(OnAlphaChangeListener listener) {
        alphaChangeListener = listener;
    }

    public void setTransformOutListener(OnTransformOutListener listener) {
        transformOutListener = listener;
    }

    /**
     * A zoomed image first zooms back out and returns false; only an unzoomed image may move out.
     */
    public boolean canTransformOut() {
        if (attacher.getScale() > attacher.getMinimumScale() + 0.01f) {
            RectF rect = attacher.getDisplayRect();
            float x = rect == null ? getWidth() / 2f : rect.centerX();
            float y = rect == null ? getHeight() / 2f : rect.centerY();
            attacher.setScale(attacher.getMinimumScale(), x, y, true);
            return false;
        }
        return true;
    }

    /**
     * Moves the image in from the thumbnail; listener hears when it is done. A null listener only
     * clears the listener (used when the page is released).
     */
    public void transformIn(OnTransformListener listener) {
        setOnTransformListener(listener);
        if (listener == null) {
            stopAnimation();
            return;
        }
        status = Status.STATE_IN;
        float[] start = thumbTransform();
        animate(start, new float[]{1f, 0f, 0f}, 0, 255);
    }

    /**
     * Moves the image back out to the thumbnail (or fades it without one). A null listener only
     * clears the listener.
     */
    public void transformOut(OnTransformListener listener) {
        setOnTransformListener(listener);
        if (listener == null) {
            stopAnimation();
            return;
        }
        status = Status.STATE_OUT;
        float[] end = thumbRect == null ? new float[]{getScaleX(), getTranslationX(), getTranslationY()} : thumbTransform();
        animate(new float[]{getScaleX(), getTranslationX(), getTranslationY()}, end, currentAlpha(), 0);
    }

    public void stopAnimation() {
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }
    }

    private int currentAlpha() {
        return status == Status.STATE_MOVE ? lastAlpha : 255;
    }

    /**
     * Scale and translation that put the shown image over the thumbnail rect: {scale, dx, dy}.
     */
    private float[] thumbTransform() {
        if (thumbRect == null || getWidth() == 0 || getHeight() == 0) {
            return new float[]{1f, 0f, 0f};
        }
        int[] location = new int[2];
        getLocationOnScreen(location);
        RectF image = attacher.getDisplayRect();
        if (image == null || image.width() <= 0 || image.height() <= 0) {
            image = new RectF(0, 0, getWidth(), getHeight());
        }
        float scale = Math.max(thumbRect.width() / image.width(), thumbRect.height() / image.height());
        // the view scales around its center
        float pivotX = getWidth() / 2f;
        float pivotY = getHeight() / 2f;
        float imageCenterX = location[0] + pivotX + (image.centerX() - pivotX) * scale;
        float imageCenterY = location[1] + pivotY + (image.centerY() - pivotY) * scale;
        return new float[]{scale, thumbRect.centerX() - imageCenterX, thumbRect.centerY() - imageCenterY};
    }

    private void animate(final float[] from, final float[] to, final int alphaFrom, final int alphaTo) {
        stopAnimation();
        applyTransform(from[0], from[1], from[2]);
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(transformDuration);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (float) animation.getAnimatedValue();
                applyTransform(from[0] + (to[0] - from[0]) * f,
                        from[1] + (to[1] - from[1]) * f,
                        from[2] + (to[2] - from[2]) * f);
                notifyAlpha((int) (alphaFrom + (alphaTo - alphaFrom) * f));
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                Status finished = status;
                if (status == Status.STATE_IN) {
                    status = Status.STATE_NORMAL;
                }
                animator = null;
                if (transformListener != null) {
                    transformListener.onTransformCompleted(finished);
                }
            }
        });
        animator.start();
    }

    private void applyTransform(float scale, float dx, float dy) {
        setScaleX(scale);
        setScaleY(scale);
        setTranslationX(dx);
        setTranslationY(dy);
    }

    private void notifyAlpha(int alpha) {
        lastAlpha = alpha;
        if (alphaChangeListener != null) {
            alphaChangeListener.onAlphaChange(alpha);
        }
    }

    // ---- drag to close ----

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (!isDrag || animator != null || status == Status.STATE_OUT
                || attacher.getScale() > attacher.getMinimumScale() + 0.01f) {
            return super.dispatchTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                moving = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    break;
                }
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                if (!moving && dy > touchSlop && Math.abs(dy) > Math.abs(dx)) {
                    moving = true;
                    status = Status.STATE_MOVE;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    if (dragMoveListener != null) {
                        dragMoveListener.onDragStart();
                    }
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (moving) {
                    float progress = Math.min(1f, Math.max(0f, dy) / getHeight());
                    float scale = 1f - progress * MAX_DRAG_SCALE;
                    applyTransform(scale, dx, dy);
                    notifyAlpha((int) (255 * (1f - progress)));
                    if (dragMoveListener != null) {
                        dragMoveListener.onDragMove();
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (moving) {
                    moving = false;
                    if (dragMoveListener != null) {
                        dragMoveListener.onDragEnd();
                    }
                    float dragged = event.getRawY() - downY;
                    if (dragged > getHeight() * sensitivity && transformOutListener != null) {
                        transformOutListener.onTransformOut();
                    } else {
                        // spring back
                        status = Status.STATE_IN;
                        final OnTransformListener listener = transformListener;
                        transformListener = null;
                        animate(new float[]{getScaleX(), getTranslationX(), getTranslationY()},
                                new float[]{1f, 0f, 0f}, lastAlpha, 255);
                        animator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                transformListener = listener;
                            }
                        });
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    public interface OnTransformListener {
        void onTransformCompleted(Status status);
    }

    public interface OnDragMoveListener {
        void onDragStart();

        void onDragMove();

        void onDragEnd();
    }

    public interface OnAlphaChangeListener {
        void onAlphaChange(int alpha);
    }

    public interface OnTransformOutListener {
        void onTransformOut();
    }
}
