/*
 * Shows a stack of bitmap snapshots of a target view inside a parent ViewGroup, hides the
 * original, and lets the user drag the top snapshot while the rest trail behind it. Call setTarget
 * first, then attachTo or attachToActivity. That call captures the bitmap and has setupViews add a
 * transparent overlay plus imageCount ImageViews at the target's position. If the target has no
 * size yet, this waits for window focus or a 3000 ms delay. onTouch on the top copy drags the
 * stack with staggered delays and springs it back on release. Scroll changes re-sync the stack,
 * and reset restores the target and removes every added view.
 */
package com.zalvotec.sdk.widget.imagepreview.previewlibrary.wight;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class DragHeaderView implements View.OnTouchListener {
    private View targetView;
    private Context context;
    private ViewGroup parentView;
    /**
     * Number of stacked copies; index imageCount - 1 is added last, so it is drawn on top and is
     * the only one that takes touches.
     */
    private int imageCount = 5;
    private List<ImageView> imageViews = new ArrayList<>();
    private View overlayView = null;
    /**
     * Read on each ACTION_DOWN to decide whether the full-size clickable overlay is shown, which
     * absorbs touches meant for views beneath it.
     */
    private boolean interceptTouch = true;
    private int bitmapWidth = 0;
    private int bitmapHeight = 0;
    private Bitmap bitmap = null;
    /**
     * Rest position of the stack: the target's screen coordinates minus statusOffset, shared by
     * setup, spring-back and re-sync.
     */
    private int[] location = {0, 0};
    private int statusOffset = 0;
    /**
     * Milliseconds between copies; with 5 copies the delays are 400, 300, 200, 100 and 0, so the
     * top copy moves first and copy 0 last.
     */
    private final int staggerDelay = 100;
    /**
     * Passed to computeCurrentVelocity as units (pixels per second) and also as the velocity cap.
     */
    private final float velocityUnit = 1000;
    private VelocityTracker velocityTracker = null;

    public DragHeaderView(Context context) {
        this.context = context;
    }

    /**
     * Converts the target's screen position into content-area coordinates by subtracting the
     * content view's top and the status bar height. Example: screen y 300, content top 0, status
     * bar 60 gives location[1] = 240. With a translucent status bar and a first child that does
     * not fit system windows, content draws under the bar, so the bar height is not subtracted.
     */
    private void updateLocation() {
        targetView.getLocationOnScreen(location);
        int statusBarHeight = getStatusBarHeight(context);
        int contentViewTop = 0;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            ViewGroup contentView = activity.findViewById(Window.ID_ANDROID_CONTENT);
            contentViewTop = contentView.getTop();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                boolean fullScreen = (activity.getWindow().getAttributes().flags &
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
                boolean fitsSystemWindows = true;
                if (contentView.getChildAt(0) != null) {
                    fitsSystemWindows = contentView.getChildAt(0).getFitsSystemWindows();
                }
                if (fullScreen && !fitsSystemWindows) {
                    statusBarHeight = 0;
                }
            }
        }
        statusOffset = contentViewTop + statusBarHeight;
        location[1] -= statusOffset;
    }

    /**
     * Removes any earlier overlay and copies before adding new ones, so a repeated call does not
     * stack duplicates; the overlay object is created once and reused.
     */
    private void setupViews() {
        if (overlayView != null) {
            parentView.removeView(overlayView);
        }
        if (!imageViews.isEmpty()) {
            for (View imageView : imageViews) {
                parentView.removeView(imageView);
            }
            imageViews.clear();
        }
        if (overlayView == null) {
            overlayView = new ImageView(context);
            ViewGroup.LayoutParams overlayParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            overlayView.setLayoutParams(overlayParams);
            // Transparent but clickable, so the overlay is invisible yet consumes touches while
            // shown.
            overlayView.setBackgroundColor(Resources.getSystem().getColor(android.R.color.transparent));
            overlayView.setClickable(true);
            overlayView.setFocusableInTouchMode(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Matching the target's elevation keeps the overlay at the same z order as the
                // target among elevated siblings.
                overlayView.setElevation(targetView.getElevation());
            }
        }
        parentView.addView(overlayView);
        overlayView.setVisibility(View.GONE);
        // Refreshed here because the copies below take their starting translation from location.
        updateLocation();
        for (int i = 0; i < imageCount; i++) {
            ImageView imageView = new ImageView(context);
            // Added before sizing, because addView supplies default layout params and
            // getLayoutParams() would otherwise have none to edit.
            parentView.addView(imageView);
            imageView.getLayoutParams().width = bitmapWidth;
            imageView.getLayoutParams().height = bitmapHeight;
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageBitmap(bitmap);
            imageView.setTranslationX(location[0]);
            imageView.setTranslationY(location[1]);
            // Lower copies fade: with 5 copies, indices 0 to 3 get 0.1, 0.2, 0.3 and 0.4, and the
            // top copy is fully opaque.
            float alpha = i == imageCount - 1 ? 1.0f : (i + 1) * (0.5f / imageCount);
            imageView.setAlpha(alpha);
            imageViews.add(imageView);
            if (i == imageCount - 1) {
                imageView.setOnTouchListener(this);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    imageView.setElevation(targetView.getElevation());
                }
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // A click on the top copy is forwarded to the hidden target, so the
                        // target's own click handling still runs.
                        targetView.performClick();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        }
        // INVISIBLE rather than GONE keeps the target's layout space, so its position and its
        // neighbours stay put.
        targetView.setVisibility(View.INVISIBLE);
    }

    /**
     * Every copy is sent to the same point, with lower indices moving later, which gives the
     * trailing effect.
     */
    private void dragImages(final float centerX, final float centerY, float velocityX, float velocityY, float accelerationX, float accelerationY) {
        for (int i = 0; i < imageCount; i++) {
            final View imageView = imageViews.get(i);
            int delay = ((imageCount - 1) - i) * staggerDelay;
            imageView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    imageView.setTranslationX(centerX);
                    imageView.setTranslationY(centerY);
                    imageView.requestLayout();
                }
            }, delay);
        }
    }

    /**
     * Reads the platform's status_bar_height dimension in pixels.
     */
    private int getStatusBarHeight(Context context) {
        int statusBarId = context.getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        return context.getResources().getDimensionPixelSize(statusBarId);
    }

    /**
     * Animates each copy back to location over 700 ms with overshoot, using the same stagger as
     * dragging.
     */
    private void springBackImages() {
        final Interpolator interpolator = new OvershootInterpolator();
        for (int i = 0; i < imageCount; i++) {
            final int currentIndex = i;
            final View imageView = imageViews.get(currentIndex);
            int delay = ((imageCount - 1) - i) * staggerDelay;
            imageView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    imageView.animate()
                            .translationX(location[0])
                            .translationY(location[1])
                            .setDuration(700)
                            .setInterpolator(interpolator)
                            .start();
                }
            }, delay);
        }
        // The listener stays on copy 0's animator, whose delayed animation starts last, so the
        // overlay is hidden once the final copy has settled.
        imageViews.get(0).animate().setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                overlayView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Snaps copies to a freshly computed location without animation, stopping at the first copy
     * already there and leaving the ones after it as they are.
     */
    private void syncImagePositions() {
        updateLocation();
        for (View view : imageViews) {
            if (location[0] == view.getTranslationX() &&
                    location[1] == view.getTranslationY()) {
                break;
            }
            view.setTranslationX(location[0]);
            view.setTranslationY(location[1]);
            view.requestLayout();
        }
    }

    /**
     * If no drawing cache is produced, bitmap keeps its previous value; attachTo and the scroll
     * listener check for that.
     */
    private void captureBitmap() {
        bitmapHeight = targetView.getHeight();
        bitmapWidth = targetView.getWidth();
        targetView.setDrawingCacheEnabled(true);
        targetView.buildDrawingCache();
        Bitmap drawingCache = targetView.getDrawingCache();
        if (drawingCache != null) {
            bitmap = Bitmap.createBitmap(drawingCache);
        }
        targetView.setDrawingCacheEnabled(false);
    }

    /**
     * Overshoot curve f(t) = (t-1)^2((tension+1)(t-1)+tension)+1, with f(0) = 0 and f(1) = 1. With
     * tension 2 and t = 0.5 it gives 1.125, past the target.
     */
    private float overshootEase(float tension, float t) {
        t -= 1.0f;
        return t * t * ((tension + 1) * t + tension) + 1.0f;
    }

    /**
     * Returns this for chaining; it must run before attachTo, which reads targetView.
     */
    public DragHeaderView setTarget(View targetView) {
        this.targetView = targetView;
        return this;
    }

    /**
     * Uses the activity's content frame as the parent.
     */
    public void attachToActivity() {
        ViewGroup rootView = null;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            rootView = activity.findViewById(Window.ID_ANDROID_CONTENT);
        }
        attachTo(rootView);
    }

    public void attachTo(ViewGroup viewGroup) {
        // A LinearLayout would line the copies up one after another, so translation from location
        // would not place them over the target.
        if (viewGroup instanceof LinearLayout) {
            return;
        }

        this.parentView = viewGroup;
        captureBitmap();
        // A zero size or missing bitmap means the target is not laid out yet. Capture is retried
        // when the window gains focus on API 18 and above, or after 3000 ms otherwise. The focus
        // listener removes itself so setup runs once.
        if (bitmapHeight == 0 || bitmapWidth == 0 || bitmap == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                targetView.getViewTreeObserver().addOnWindowFocusChangeListener(new ViewTreeObserver.OnWindowFocusChangeListener() {
                    @Override
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
                    public void onWindowFocusChanged(boolean hasFocus) {
                        if (hasFocus) {
                            targetView.getViewTreeObserver().removeOnWindowFocusChangeListener(this);
                            captureBitmap();
                            setupViews();
                        }
                    }
                });
            } else {
                targetView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        captureBitmap();
                        setupViews();
                    }
                }, 3000);
            }
        } else {
            setupViews();
        }

        // Registered in all cases, but it only re-syncs once a usable bitmap exists.
        targetView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                if (bitmapHeight > 0
                        && bitmapWidth > 0
                        && bitmap != null) {
                    syncImagePositions();
                }
            }
        });

    }

    /**
     * Restores the target and removes the added views. The overlay object and the scroll listener
     * stay, so a later setup reuses the overlay.
     */
    public void reset() {
        if (targetView == null) {
            return;
        }
        targetView.setVisibility(View.VISIBLE);
        if (parentView != null) {
            if (overlayView != null) {
                parentView.removeView(overlayView);
            }
            for (View imageView : imageViews) {
                parentView.removeView(imageView);
            }
            imageViews.clear();
        }
    }

    /**
     * Returning true consumes the event; returning false lets the copy's own handling run,
     * including its click listener. Events within 150 ms of the down count as a tap: moves are
     * ignored and release just hides the overlay. Later moves centre the top copy under the
     * finger. Example: rawY 800, bitmapHeight 200 and statusOffset 60 give y = 640.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        boolean startDrag = false;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            updateLocation();
            overlayView.setVisibility(interceptTouch ? View.VISIBLE : View.GONE);
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (event.getEventTime() - event.getDownTime() < 150) {
            } else {
                float xVelocity = 0,yVelocity = 0,xVelocityV = 0,yVelocityV = 0;
                if(velocityTracker != null){
                    velocityTracker.computeCurrentVelocity((int) velocityUnit,velocityUnit);
                    // The casts truncate the velocities to whole pixels per second.
                    xVelocity = (int) velocityTracker.getXVelocity();
                    yVelocity = (int) velocityTracker.getYVelocity();
                    yVelocityV = yVelocity/velocityUnit;
                    xVelocityV = xVelocity/velocityUnit;
                }
                dragImages(
                        event.getRawX() - bitmapWidth / 2,
                        event.getRawY() - bitmapHeight / 2 - statusOffset,
                        xVelocity,
                        yVelocity,
                        xVelocityV,
                        yVelocityV
                );
                // Made unclickable while dragging so that lifting the finger after a drag does not
                // fire the click.
                imageViews.get(imageCount - 1).setClickable(false);
                startDrag = true;
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // Clickability is restored on every release, which overrides any earlier
            // setImagesClickable(false).
            imageViews.get(imageCount - 1).setClickable(true);
            if (event.getEventTime() - event.getDownTime() < 150) {
                startDrag = false;
                overlayView.setVisibility(View.GONE);
            } else {
                springBackImages();
                startDrag = true;
            }
        }
        return startDrag;
    }

    public DragHeaderView setInterceptTouch(boolean interceptTouch) {
        // Returns this for chaining; only the next ACTION_DOWN sees the new value.
        this.interceptTouch = interceptTouch;
        return this;
    }

    /**
     * 设置是否可点击
     *
     * @param clickable 可点击是true
     */
    public void setImagesClickable(boolean clickable) {
        if (targetView == null) {
            return;
        }
        if (!imageViews.isEmpty()) {
            // Affects only the top copy, the one that receives touches, and does nothing before
            // setup has created copies.
            imageViews.get(imageCount - 1).setClickable(clickable);
        }
    }

    /**
     * 设置是否可使用
     *
     * @param enabled 可使用true
     */
    public void setImagesEnabled(boolean enabled) {
        if (targetView == null) {
            return;
        }
        if (!imageViews.isEmpty()) {
            // Like clickability, only the top copy is changed.
            imageViews.get(imageCount - 1).setEnabled(enabled);
        }
    }

    /**
     * 改变可见性
     *
     * @param visibility 是否可见
     */
    public void setImagesVisibility(int visibility) {
        if (targetView == null) {
            return;
        }
        if (!imageViews.isEmpty()) {
            // Changes every copy but neither the overlay nor the target.
            for (View view : imageViews) {
                view.setVisibility(visibility);
            }
        }
    }

    /**
     * 更新位置
     */
    public void refreshPosition() {
        if (targetView == null) {
            return;
        }
        // Recomputes the rest position and snaps the stack there, for use after the target has
        // moved.
        syncImagePositions();
    }

    /**
     * 更新图片
     */
    public void refreshBitmap() {
        if (targetView == null) {
            return;
        }
        // Only the image changes; the copies keep the layout size set in setupViews even if the
        // target was resized.
        captureBitmap();
        for (ImageView imageView : imageViews) {
            imageView.setImageBitmap(bitmap);
            imageView.invalidate();
        }
    }
}
