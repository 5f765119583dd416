/*
 * Draws a fixed set of floating bitmaps and redraws the view every 40 ms while animating.
 * setBitmap builds three scaled copies of one source bitmap. createFloatObjects is tried from both
 * setBitmap and onMeasure, and builds the objects on whichever call first finds bitmaps and a
 * positive size. startAnimating queues a frame message; AnimationHandler invalidates the view and
 * requeues while the shared animating flag stays true. onDraw hands the canvas to each
 * FloatObject, and clearAll stops the loop and empties both lists.
 */
package com.drarilor.anim;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.drarilor.util.ChangeBitmapUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class FlyAnimatorView extends View {

    private static final String TAG = FlyAnimatorView.class.getSimpleName();
    /**
     * Filled once by createFloatObjects; while it is non-empty no rebuild happens until clearAll
     * empties it.
     */
    private List<FloatObject> floatObjects;
    /**
     * With three scaled bitmaps, index i % 3 gives scales 0.5, 0.4, 0.2, 0.5, 0.4 for i = 0 to 4.
     */
    private final int floatCount = 5;
    /**
     * Null until setBitmap receives a non-null bitmap, and createFloatObjects does nothing while
     * it is null.
     */
    private List<Bitmap> bitmaps;
    private static final long FRAME_DELAY_MS = 40L;//帧刷新时间
    private int viewWidth;
    private int viewHeight;
    private AnimationHandler animationHandler;
    /**
     * Read by AnimationHandler after each frame to decide whether to queue the next one.
     */
    private boolean animating;

    public FlyAnimatorView(Context context) {
        super(context);
        initState();
    }

    public FlyAnimatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initState();
    }

    public FlyAnimatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initState();
    }

    /**
     * Replaces any earlier list, but float objects already built keep their old bitmaps because
     * createFloatObjects returns early on a non-empty list.
     */
    private void buildScaledBitmaps(Bitmap bitmap) {
        bitmaps = new ArrayList<>();
        bitmaps.add(ChangeBitmapUtil.scaleBitmap(bitmap, 0.5f));//缩小到0.5
        bitmaps.add(ChangeBitmapUtil.scaleBitmap(bitmap, 0.4f));//缩小到0.4
        bitmaps.add(ChangeBitmapUtil.scaleBitmap(bitmap, 0.2f));//缩小到0.2

    }

    private void initState() {
        floatObjects = new ArrayList<>();
        animationHandler = new AnimationHandler(this);
    }

    private void createFloatObjects() {
        if (floatObjects.size() > 0) return;
        if (this.bitmaps == null) return;

        if (viewWidth <= 0 || viewHeight <= 0) return;

        for (int i = 0; i < floatCount; i++) {

            // Math.random() is in [0, 1), so the sum is in [1, 4) and the cast yields 1, 2 or 3;
            // for example 0.7 * 3 + 1 = 3.1 gives 3.
            int speed = (int) (Math.random() * 3 + 1);

            FloatObject floatObject = new FloatObject.Builder()
                    .setBitmap(bitmaps.get(i % bitmaps.size()))
                    .setDirection(FloatDirectionEnum.TOP)
                    .setSpeed(speed)
                    .build(viewWidth, viewHeight);
            floatObjects.add(floatObject);
        }

    }

    public boolean isAnimating() {
        return animating;
    }

    public boolean hasBitmaps() {
        return (bitmaps != null && bitmaps.size() > 0);
    }

    /**
     * Only clears the flag; a frame already queued still runs once and invalidates, and then it is
     * not requeued.
     */
    public void stopAnimating() {
        this.animating = false;
    }

    public void startAnimating() {
        if (animating) return;

        this.animating = true;
        // Dropping pending frames first keeps at most one frame message in the queue.
        animationHandler.removeMessages(AnimationHandler.MSG_FRAME);
        animationHandler.sendEmptyMessageDelayed(AnimationHandler.MSG_FRAME, FRAME_DELAY_MS);
    }

    /**
     * Unlike stopAnimating, this removes the queued frame at once and empties both lists, so
     * onDraw has nothing to draw.
     */
    public void clearAll() {
        this.animating = false;
        animationHandler.removeMessages(AnimationHandler.MSG_FRAME);
        if (bitmaps != null) bitmaps.clear();
        if (floatObjects != null) floatObjects.clear();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (floatObjects != null) {
            for (FloatObject floatObject : floatObjects) {
                floatObject.draw(canvas);
            }
        }
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        Log.d(TAG, "onLayout()");
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.viewWidth = MeasureSpec.makeMeasureSpec(widthMeasureSpec, MeasureSpec.UNSPECIFIED);
        this.viewHeight = MeasureSpec.makeMeasureSpec(heightMeasureSpec, MeasureSpec.UNSPECIFIED);
        Log.d(TAG, "onMeasure()  width:" + viewWidth + "  height:" + viewHeight);
        // Retried here because setBitmap may have run before the view had a size.
        createFloatObjects();
    }

    public void setBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            buildScaledBitmaps(bitmap);//create different size bitmap objects
            createFloatObjects();//create different float object
        }

    }


    /**
     * Static with a weak reference, so queued frames do not hold the view; once the view is
     * collected, the loop ends at the next message.
     */
    private static final class AnimationHandler extends Handler {
        public static final int MSG_FRAME = 1001;
        private WeakReference<FlyAnimatorView> viewRef;

        public AnimationHandler(FlyAnimatorView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_FRAME) {
                if (viewRef == null || viewRef.get() == null) {
                    return;
                }

                // invalidate schedules onDraw; the next frame is queued only while animating is
                // still true.
                viewRef.get().invalidate();
                if (viewRef.get().animating) {
                    this.sendEmptyMessageDelayed(MSG_FRAME, FRAME_DELAY_MS);
                }
            }
        }
    }
}
