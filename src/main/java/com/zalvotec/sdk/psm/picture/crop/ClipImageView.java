/*
 * Keeps the picture's placement in one Matrix mapping picture pixels to view pixels: resetMatrix()
 * builds it from mode and view size, drags and pinches post translations and scales onto it, and
 * keepInBounds() corrects each change before setImageMatrix() shows it. getClipBorder() is the
 * single source of the border for the mask, the movement limits, the initial fit and clip().
 * clip() replays the same matrix on a bitmap canvas shifted to the border, so the output matches
 * the screen.
 */
package com.zalvotec.sdk.psm.picture.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view of the clip screen. The picture can be dragged and pinched. In CROP mode a centered
 * square is the clip border, the area around it is dimmed and the picture always covers it; in
 * NORMAL mode the whole picture is kept and the border is the picture's shown area. clip()
 * returns what lies inside the border, at most maxOutputWidth wide.
 */
public class ClipImageView extends AppCompatImageView implements ScaleGestureDetector.OnScaleGestureListener {

    public enum MODE {
        NORMAL, CROP
    }

    /**
     * Zoom is capped at four times minScale, the fit chosen by resetMatrix().
     */
    private static final float MAX_SCALE_FACTOR = 4f;

    /**
     * Owned by this view and handed to ImageView after every change; this works only because the
     * constructor sets ScaleType.MATRIX.
     */
    private final Matrix imageMatrix = new Matrix();
    private final float[] matrixValues = new float[9];
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path maskPath = new Path();
    private final ScaleGestureDetector scaleDetector;

    private MODE mode = MODE.NORMAL;
    private int maxOutputWidth;
    /**
     * Scale of the initial fit; pinching never goes below it, so a CROP picture keeps covering the
     * border.
     */
    private float minScale = 1f;
    private float lastX;
    private float lastY;
    /**
     * Zero after a gesture ends, so the next event always restarts the drag point.
     */
    private int lastPointerCount;

    public ClipImageView(Context context) {
        this(context, null);
    }

    public ClipImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClipImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.MATRIX);
        maskPaint.setColor(Color.parseColor("#99000000"));
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        scaleDetector = new ScaleGestureDetector(context, this);
    }

    public void setMode(MODE mode) {
        this.mode = mode == null ? MODE.NORMAL : mode;
        resetMatrix();
        invalidate();
    }

    public MODE getMode() {
        return mode;
    }

    /**
     * 0 or less keeps the clipped size.
     */
    public void setMaxOutputWidth(int maxOutputWidth) {
        this.maxOutputWidth = maxOutputWidth;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        resetMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fit depends on both picture and view size, so a new bitmap and a resize each rebuild
        // the matrix and drop any zoom and pan.
        resetMatrix();
    }

    /**
     * The values of the matrix that maps picture pixels to view pixels (see Matrix.MSCALE_X etc.).
     */
    public float[] getClipMatrixValues() {
        float[] values = new float[9];
        imageMatrix.getValues(values);
        return values;
    }

    /**
     * In view pixels. CROP: the centered square; NORMAL: the shown part of the picture.
     */
    public Rect getClipBorder() {
        if (mode == MODE.CROP) {
            // Example: a 1080 x 1920 view gives a side of 1080 and the rect (0, 420, 1080, 1500).
            int side = Math.min(getWidth(), getHeight());
            int left = (getWidth() - side) / 2;
            int top = (getHeight() - side) / 2;
            return new Rect(left, top, left + side, top + side);
        }
        RectF shown = getImageRect();
        Rect border = new Rect();
        shown.round(border);
        // Cropped to the view; a picture wholly outside it yields an empty rect, which clip()
        // turns into null.
        if (!border.intersect(0, 0, getWidth(), getHeight())) {
            border.setEmpty();
        }
        return border;
    }

    /**
     * The picture inside the clip border as shown, scaled down to maxOutputWidth when wider. Null
     * without a picture or a laid out view.
     */
    public Bitmap clip() {
        Drawable drawable = getDrawable();
        Rect border = getClipBorder();
        if (drawable == null || border.width() <= 0 || border.height() <= 0) {
            return null;
        }
        float outScale = 1f;
        // Only shrinks: a 1080 px border with maxOutputWidth 720 gives outScale 0.667 and a 720 x
        // 720 bitmap; a narrower border keeps 1.
        if (maxOutputWidth > 0 && border.width() > maxOutputWidth) {
            outScale = (float) maxOutputWidth / border.width();
        }
        // At least 1 px because createBitmap rejects zero sizes; a 1000 x 1 border at outScale 0.1
        // would round its height to 0.
        int outWidth = Math.max(1, Math.round(border.width() * outScale));
        int outHeight = Math.max(1, Math.round(border.height() * outScale));
        Bitmap result = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // Applied to each point in reverse order: imageMatrix maps the picture to view pixels, the
        // translate moves the border corner to the origin, then the scale shrinks to the output
        // size.
        canvas.scale(outScale, outScale);
        canvas.translate(-border.left, -border.top);
        canvas.concat(imageMatrix);
        drawable.draw(canvas);
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mode != MODE.CROP || getDrawable() == null) {
            return;
        }
        Rect border = getClipBorder();
        maskPath.reset();
        // EVEN_ODD leaves the area inside both rectangles, the border, unfilled, so only the
        // surround is dimmed.
        maskPath.setFillType(Path.FillType.EVEN_ODD);
        maskPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        maskPath.addRect(border.left, border.top, border.right, border.bottom, Path.Direction.CW);
        canvas.drawPath(maskPath, maskPaint);
        canvas.drawRect(border, borderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a picture the touch is not consumed and goes to the parent.
        if (getDrawable() == null) {
            return false;
        }
        scaleDetector.onTouchEvent(event);
        int pointerCount = event.getPointerCount();
        float x = 0;
        float y = 0;
        for (int i = 0; i < pointerCount; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        // The focus is the average of all pointers, so during a pinch the ACTION_MOVE branch also
        // pans with the fingers while the detector above handles the zoom.
        x /= pointerCount;
        y /= pointerCount;
        // A change in the number of fingers restarts the drag from the new focus point.
        if (pointerCount != lastPointerCount) {
            lastX = x;
            lastY = y;
            lastPointerCount = pointerCount;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Each move is corrected before being shown, so the picture never rests past its
                // limits.
                imageMatrix.postTranslate(x - lastX, y - lastY);
                keepInBounds();
                setImageMatrix(imageMatrix);
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastPointerCount = 0;
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // MSCALE_X is the whole scale because only equal-factor scales and translations are ever
        // posted to this matrix.
        float current = getCurrentScale();
        float factor = detector.getScaleFactor();
        float target = current * factor;
        // The factor is cut so the result lands exactly on the limit. Example: minScale 0.5,
        // current 0.6 and factor 0.8 give 0.48, so the factor becomes 0.5 / 0.6 = 0.833 and the
        // scale 0.5; the upper limit would be 2.0.
        if (target < minScale) {
            factor = minScale / current;
        } else if (target > minScale * MAX_SCALE_FACTOR) {
            factor = minScale * MAX_SCALE_FACTOR / current;
        }
        // Scaling about the pinch focus keeps the point between the fingers still before
        // keepInBounds() shifts it.
        imageMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
        keepInBounds();
        setImageMatrix(imageMatrix);
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Returning true lets the detector keep sending onScale for this pinch.
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    /**
     * CROP: the smallest scale that covers the border, centered. NORMAL: the whole picture fits
     * the view, centered.
     */
    private void resetMatrix() {
        Drawable drawable = getDrawable();
        imageMatrix.reset();
        // Without a picture, a laid out view or an intrinsic size, the identity matrix is shown
        // and minScale keeps its last value.
        if (drawable == null || getWidth() == 0 || getHeight() == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            setImageMatrix(imageMatrix);
            return;
        }
        int dw = drawable.getIntrinsicWidth();
        int dh = drawable.getIntrinsicHeight();
        float scale;
        if (mode == MODE.CROP) {
            Rect border = getClipBorder();
            // Example with a 4000 x 3000 picture in a 1080 x 1920 view: CROP takes max(0.27, 0.36)
            // = 0.36, giving 1440 x 1080 over the 1080 square; NORMAL takes min(0.27, 0.64) =
            // 0.27, giving 1080 x 810.
            scale = Math.max((float) border.width() / dw, (float) border.height() / dh);
        } else {
            scale = Math.min((float) getWidth() / dw, (float) getHeight() / dh);
        }
        minScale = scale;
        imageMatrix.postScale(scale, scale);
        // Centering in the view also centers on the CROP border, itself centered; the example's
        // offsets are (-180, 420) for CROP and (0, 555) for NORMAL.
        imageMatrix.postTranslate((getWidth() - dw * scale) / 2f, (getHeight() - dh * scale) / 2f);
        setImageMatrix(imageMatrix);
    }

    private float getCurrentScale() {
        imageMatrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    private RectF getImageRect() {
        RectF rect = new RectF();
        Drawable drawable = getDrawable();
        if (drawable != null) {
            rect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            imageMatrix.mapRect(rect);
        }
        return rect;
    }

    /**
     * CROP: no gap may open between the picture and the border. NORMAL: a picture smaller than
     * the view stays centered, a larger one may not leave the view's edges.
     */
    private void keepInBounds() {
        RectF image = getImageRect();
        RectF bounds = mode == MODE.CROP ? new RectF(getClipBorder()) : new RectF(0, 0, getWidth(), getHeight());
        float dx = 0;
        float dy = 0;
        // In CROP the picture is never centered, only pushed against the border; its scale stays
        // at or above minScale, so it is at least as large as the border and a gap can open on one
        // side only. Example: a left edge at 30 with the bound at 0 gives dx = -30.
        if (image.width() <= bounds.width() && mode != MODE.CROP) {
            dx = bounds.centerX() - image.centerX();
        } else if (image.left > bounds.left) {
            dx = bounds.left - image.left;
        } else if (image.right < bounds.right) {
            dx = bounds.right - image.right;
        }
        if (image.height() <= bounds.height() && mode != MODE.CROP) {
            dy = bounds.centerY() - image.centerY();
        } else if (image.top > bounds.top) {
            dy = bounds.top - image.top;
        } else if (image.bottom < bounds.bottom) {
            dy = bounds.bottom - image.bottom;
        }
        imageMatrix.postTranslate(dx, dy);
    }
}
