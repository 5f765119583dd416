/*
 * A zoomable image view: pinch, double-tap and drag gestures all edit one Matrix, suppMatrix,
 * which is pushed to the ImageView with setImageMatrix after each change. The first global layout
 * that finds a drawable fits and centers it, and fixes the minimum, medium and maximum zoom
 * levels. Each touch goes first to a GestureDetector for tap, double tap and long press, then to a
 * ScaleGestureDetector, then to the drag code in onTouch. After a zoom, centerImage corrects the
 * position. After a drag, fixBorders does. A single tap is delayed so that a second tap can cancel
 * it.
 */
package com.zalvotec.who.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

public class ZoomImageView extends ImageView implements View.OnTouchListener,
        ScaleGestureDetector.OnScaleGestureListener,
        ViewTreeObserver.OnGlobalLayoutListener {

    // 初始化时的缩放比例，如果图片宽或高大于控件，此值将小于1
    private float minScale;
    // 中间的缩放大小
    private float mediumScale;
    // 最大的缩放比例
    private float maxScale;

    /**
     * Makes onGlobalLayout build the matrix only once, and makes double taps do nothing until
     * then.
     */
    private boolean initialized;// ImageView是否初始化完成

    /**
     * Only uniform postScale and postTranslate are applied to it, so MSCALE_X alone gives the
     * current zoom.
     */
    private Matrix suppMatrix;// 控制缩放和拖动的矩阵
    private ScaleGestureDetector scaleDetector;// 捕获缩放手势

    // 上一次的手指触点数
    private int lastPointerCount;
    // 上一次的手指焦点
    private float lastFocusX;
    private float lastFocusY;

    private boolean isDragging;// 是否正在拖动
    private boolean canDragHorizontal;// 是否在水平方向允许拖动
    private boolean canDragVertical;// 是否在垂直方向允许拖动

    /**
     * Compared in isBeyondTouchSlop against the straight-line distance of one move event.
     */
    private int touchSlop;// 被判定为拖动的最小移动距离
    private GestureDetector gestureDetector;
    /**
     * Set on double tap and cleared only when AutoScaleRunnable reaches its target, so double taps
     * during an animation are ignored.
     */
    private boolean isAnimating;// 自动缩放动画是否执行中
    private OnClickListener clickListener;// 点击事件监听
    private OnLongClickListener longClickListener;// 长按事件监听

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * ScaleType.MATRIX is needed for setImageMatrix to affect drawing; without it the view ignores
     * suppMatrix.
     */
    public ZoomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        suppMatrix = new Matrix();
        super.setScaleType(ScaleType.MATRIX);

        scaleDetector = new ScaleGestureDetector(context, this);

        setOnTouchListener(this);

        ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        touchSlop = viewConfiguration.getScaledTouchSlop();

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {

                // Returning true still consumes the event, so onTouch returns before the scale and
                // drag code.
                if (isAnimating || !initialized) {
                    return true;
                }

                float x = e.getX();
                float y = e.getY();

                // With minScale 0.5, a tap at scale 0.5 animates up to 1.0 around the tap point,
                // and a tap at 1.0 or more animates back to 0.5 around the view center.
                if (getScale() < mediumScale) {
                    postDelayed(new AutoScaleRunnable(mediumScale, x, y), 16);
                } else {
                    postDelayed(new AutoScaleRunnable(minScale, getWidth() / 2, getHeight() / 2), 16);
                }
                isAnimating = true;
                return true;
            }

            @Override
            public boolean onDown(MotionEvent e) {
                // 解决双击会执行单击事件问题
                removeCallbacks(singleTapRunnable);
                // Returning false lets onTouch go on to pass the event to the scale detector and
                // the drag code.
                return false;
            }

            // The click runs 250 ms after the first tap's up; a second down in that window reaches
            // onDown and removes it, so a double tap fires no click.
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // 延迟执行单击，解决双击会执行单击事件问题
                postDelayed(singleTapRunnable, 250);
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // longClickListener is only stored by this class's setOnLongClickListener, which
                // does not pass it to the base view.
                if (longClickListener != null) {
                    longClickListener.onLongClick(ZoomImageView.this);
                }
            }
        });
    }

    /**
     * Posted from onSingleTapUp and removed in onDown; it forwards the tap to the listener saved
     * by setOnClickListener.
     */
    private Runnable singleTapRunnable = new Runnable() {
        @Override
        public void run() {
            if (clickListener != null) {
                clickListener.onClick(ZoomImageView.this);
            }
        }
    };

    /**
     * 自动缩放的Runnable代码块
     */
    private class AutoScaleRunnable implements Runnable {
        // 放大倍数
        private final float zoomInFactor = 1.07f;
        // 缩小倍数
        private final float zoomOutFactor = 0.93f;
        // 每次放大或者缩小的比例
        private float stepFactor;

        // 要达到的目标值
        private float targetScale;

        private float focusX;
        private float focusY;

        /**
         * stepFactor is 1.07 when zooming in and 0.93 when zooming out, applied once per 16 ms
         * frame around the given focus.
         */
        public AutoScaleRunnable(float mTargetScale, float x, float y) {
            this.targetScale = mTargetScale;
            this.focusX = x;
            this.focusY = y;

            if (getScale() < mTargetScale) {
                stepFactor = zoomInFactor;
            }
            if (getScale() > mTargetScale) {
                stepFactor = zoomOutFactor;
            }
        }

        @Override
        public void run() {
            // 进行缩放
            suppMatrix.postScale(stepFactor, stepFactor, focusX, focusY);
            // 进行位置的修改，缩放后会在中心点放大缩小
            centerImage();

            setImageMatrix(suppMatrix);

            // 如果不到达目标比例，则再循环
            float currentScale = getScale();
            // From 1.0 to 2.0, ten steps reach about 1.967 and the eleventh about 2.105, so the
            // loop stops one step past the target.
            if ((stepFactor > 1f && currentScale < targetScale) || (stepFactor < 1f && currentScale > targetScale)) {
                // 16毫秒后再执行一次
                postDelayed(this, 16);
            } else {
                // 如果超过目标比例，根据目标比例进行缩放
                float scale = targetScale / currentScale;
                // Scaling by target over current (2.0 / 2.105, about 0.95 in the trace above)
                // lands exactly on the target before centerImage reruns.
                suppMatrix.postScale(scale, scale, focusX, focusY);

                centerImage();

                setImageMatrix(suppMatrix);
                // Clearing the flag only here keeps double taps blocked until the last frame has
                // been applied.
                isAnimating = false;
            }
        }
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The listener is added on attach and removed on detach, so layout passes are seen only
        // while the view is in a window.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        // ImageView初始化一次
        if (!initialized) {
            // Both sizes must already be measured; layout passes before a drawable is set return
            // early and the next pass tries again.
            float mWidth = getWidth();
            float mHeight = getHeight();
            // 获取Bitmap的Drawable
            Drawable drawable = getDrawable();
            if (drawable == null) {
                return;
            }
            // 获取宽和高
            float dWidth = drawable.getIntrinsicWidth();
            float dHeight = drawable.getIntrinsicHeight();
            // 缩放的最开始的比例
            float scale = 1.0f;
            /**
             * 图片宽大于控件，高小于控件
             */
            scale = dWidth > mWidth && dHeight < mHeight ? mWidth / dWidth : scale;

            /**
             * 图片宽小于控件，高大于控件
             */
            scale = dWidth < mWidth && dHeight > mHeight ? mHeight / dHeight : scale;

            /**
             * 图片宽大于控件，高大于控件
             */
            scale = dWidth > mWidth && dHeight > mHeight ? Math.min(mWidth / dWidth, mHeight / dHeight) : scale;

            /**
             * 图片宽小于控件，高小于控件
             */
            scale = dWidth < mWidth && dHeight < mHeight ? Math.min(mWidth / dWidth, mHeight / dHeight) : scale;

            // Each ternary keeps the earlier value unless its own case holds. In a 1000x800 view,
            // a 2000x400 image gives 1000/2000 = 0.5, and a 500x400 image gives min(2, 2) = 2, so
            // small images are enlarged to fit. A side equal to the view's matches no case and
            // leaves 1.0.
            minScale = scale;
            mediumScale = scale * 2;
            maxScale = scale * 4;

            // 将图片移动到控件中央
            float transX = mWidth / 2f - dWidth / 2f;
            float transY = mHeight / 2f - dHeight / 2f;
            // Translating by half the size difference centers the image at its natural size; the
            // next scale is about the view center, so it stays centered.
            suppMatrix.postTranslate(transX, transY);
            suppMatrix.postScale(minScale, minScale, mWidth / 2f, mHeight / 2f);
            setImageMatrix(suppMatrix);
            initialized = true;
        }
    }

    /**
     * 获取当前Image的缩放值
     */
    public float getScale() {
        // Reads only the X scale, which is enough because X and Y are always scaled by the same
        // factor.
        float[] values = new float[9];
        suppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * 获取图片经矩阵变换后的边界
     */
    private RectF getMatrixRectF() {
        Matrix matrix = suppMatrix;
        RectF rectF = new RectF();
        Drawable d = getDrawable();
        // Without a drawable the rect stays all zero, which the callers treat as an image smaller
        // than the view.
        if (d != null) {
            rectF.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            matrix.mapRect(rectF);
        }
        return rectF;
    }

    /**
     * 缩放代码
     */
    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float currentScale = getScale();
        float scaleFactor = detector.getScaleFactor();

        Drawable drawable = getDrawable();
        if (drawable == null) {
            return true;
        }

        // Zooming in is allowed only below maxScale, and zooming out only above minScale. The
        // factor is then clipped: at 1.8 with max 2.0, a factor of 1.2 becomes 2.0 / 1.8, about
        // 1.11, so the result is exactly 2.0.
        if ((currentScale < maxScale && scaleFactor > 1)
                || (currentScale > minScale && scaleFactor < 1)) {
            if (currentScale * scaleFactor < minScale) {
                scaleFactor = minScale / currentScale;
            }
            if (currentScale * scaleFactor > maxScale) {
                scaleFactor = maxScale / currentScale;
            }
            suppMatrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());
            centerImage();
            setImageMatrix(suppMatrix);
        }
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {

    }

    /**
     * 缩放后修正图片位置：图片大于控件时不在边缘留白，小于控件时居中显示
     */
    private void centerImage() {
        // Uses the image bounds after the latest postScale, so it must run after scaling and
        // before setImageMatrix.
        RectF rectF = getMatrixRectF();

        float deltaX = 0f;
        float deltaY = 0f;

        int width = getWidth();
        int height = getHeight();

        /**
         * 宽度不小于控件时，修正左右留白
         */
        if (rectF.width() >= width) {
            // 如果左边有空白，向左移动
            if (rectF.left > 0) {
                deltaX = -rectF.left;
            }
            // 如果右边有空白，向右移动
            if (rectF.right < width) {
                // If both sides show a gap, this right-hand value replaces the left one.
                deltaX = width - rectF.right;
            }
        }

        /**
         * 高度不小于控件时，修正上下留白
         */
        if (rectF.height() >= height) {
            // 限制图像使得不能把控件边界留白
            if (rectF.top > 0) {
                deltaY = -rectF.top;
            }
            if (rectF.bottom < height) {
                deltaY = height - rectF.bottom;
            }
        }

        /**
         *  如果宽度小于控件，则居中显示
         */
        if (rectF.width() < width) {
            // This moves the image's center to the view's center: with width 1000 and a rect from
            // 100 to 500, deltaX is 500 - 500 + 200 = 200, giving 300 to 700.
            deltaX = width / 2f - rectF.right + (rectF.width() / 2f);
        }

        /**
         * 如果高度小于控件，则居中显示
         */
        if (rectF.height() < height) {
            deltaY = height / 2f - rectF.bottom + (rectF.height() / 2f);
        }

        // 执行移动
        suppMatrix.postTranslate(deltaX, deltaY);
    }

    /**
     * 图像移动距离限制
     * <br />
     * 此算法目前在onTouch里用到，拖动后修正位置，
     * 使允许拖动的方向上图片不会在控件边缘留白
     * <br />
     * rectF.left 返回图片的左边在控件中的X坐标
     * rectF.right 返回图片的右边在控件中的X坐标
     * rectF.top 返回图片的上边在控件中的Y坐标
     * rectF.bottom 返回图片的下边在控件中的Y坐标
     */
    private void fixBorders() {
        // Corrects only the axes onTouch marked as draggable, so an image narrower than the view
        // keeps its centered X position.
        RectF rectF = getMatrixRectF();
        float deltaX = 0, deltaY = 0;
        int width = getWidth();
        int height = getHeight();

        if (rectF.top > 0 && canDragVertical) {
            deltaY = -rectF.top;
        }
        if (rectF.bottom < height && canDragVertical) {
            deltaY = height - rectF.bottom;
        }

        if (rectF.left > 0 && canDragHorizontal) {
            deltaX = -rectF.left;
        }
        if (rectF.right < width && canDragHorizontal) {
            deltaX = width - rectF.right;
        }
        suppMatrix.postTranslate(deltaX, deltaY);
    }

    private boolean isBeyondTouchSlop(float deltaX, float deltaY) {
        // Measures Euclidean distance, so a diagonal move crosses the slop sooner than its X or Y
        // part alone would.
        return Math.sqrt(deltaX * deltaX + deltaY * deltaY) > touchSlop;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Once the tap detector consumes an event, neither scaling nor dragging sees it.
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        scaleDetector.onTouchEvent(event);
        int pointerCount = event.getPointerCount();

        float x = 0, y = 0;
        // The focus is the average of all pointer positions, so a two-finger drag follows the
        // midpoint.
        for (int i = 0; i < pointerCount; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }

        x /= pointerCount;
        y /= pointerCount;

        // 防止手指变动
        if (lastPointerCount != pointerCount) {
            // When a finger is added or lifted, the focus jumps to a new average; resetting it
            // here stops that jump being read as a drag.
            isDragging = false;
            lastFocusX = x;
            lastFocusY = y;
        }

        lastPointerCount = pointerCount;
        RectF rectF = getMatrixRectF();

        switch (event.getAction()) {
            // When the image exceeds the view on either axis, the parent is asked not to
            // intercept, so scrolling containers do not take the drag.
            case MotionEvent.ACTION_DOWN:
                // 如果Image宽、或者高大于控件的宽高，则去拦截事件
                if (rectF.width() > getWidth() || rectF.height() > getHeight()) {
                    // 禁止父布局拦截触摸事件
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // 如果Image宽、或者高大于控件的宽高，则去拦截事件
                if (rectF.width() > getWidth() || rectF.height() > getHeight()) {
                    // 禁止父布局拦截触摸事件
                    getParent().requestDisallowInterceptTouchEvent(true);
                }

                // 计算移动的距离
                float dx = x - lastFocusX;
                float dy = y - lastFocusY;

                // lastFocus is updated on every move, so the slop test sees only the movement
                // since the previous event, not since the down.
                if (!isDragging) {
                    isDragging = isBeyondTouchSlop(dx, dy);
                }

                if (isDragging == true) {
                    if (getDrawable() != null) {
                        canDragHorizontal = canDragVertical = true;
                        // 如果宽小于控件的宽，不允许横向移动
                        if (rectF.width() < getWidth()) {
                            // The size checks use the bounds from before this move, so an axis
                            // where the image is smaller than the view stays fixed.
                            dx = 0;
                            canDragHorizontal = false;
                        }
                        // 如果高小于控件的高，不允许纵向移动
                        if (rectF.height() < getHeight()) {
                            dy = 0;
                            canDragVertical = false;
                        }
                        // 移动
                        suppMatrix.postTranslate(dx, dy);
                        // Runs after the translation so any gap it opened on a draggable axis is
                        // closed before the matrix is shown.
                        fixBorders();//重要代码，限制图片移动位置
                        setImageMatrix(suppMatrix);
                    }
                }
                // This is updated whether or not dragging has started.
                lastFocusX = x;
                lastFocusY = y;

                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Resetting to 0 makes the next down event's pointer count differ, so focus and
                // dragging are reset.
                lastPointerCount = 0;
                break;
        }
        // Every event is consumed, so this view receives the whole gesture.
        return true;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
        // Also kept in a field so the delayed singleTapRunnable can deliver the click.
        clickListener = l;
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        // Only stored, not passed to the base view; it is called from the gesture detector's
        // onLongPress.
        longClickListener = l;
    }
}
