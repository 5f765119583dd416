/*
 * Clips a view's drawing to a round rectangle or a circle and strokes its edge. beforeDraw saves
 * and clips the canvas, the view draws, and afterDraw restores the saved state and draws the
 * stroke on the unclipped canvas. Sizes are converted from dp when set, and each setter
 * invalidates the view so the change is drawn.
 */
package com.zalvotec.sdk.widget.roundview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

/**
 * The round clip and stroke shared by the RC views: corners of a radius (or a circle), and an
 * optional stroke along the edge. Sizes are given in dp.
 */
class RCHelper {

    private final View view;
    private final Path clipPath = new Path();
    private final RectF rect = new RectF();
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float radiusPx;
    private boolean roundAsCircle;
    private float strokeWidthPx;

    RCHelper(View view) {
        this.view = view;
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    void setRadius(int radiusDp) {
        // Converted to pixels once, when set: 8 dp at density 3 is 24 px.
        radiusPx = radiusDp * view.getResources().getDisplayMetrics().density;
        view.invalidate();
    }

    void setRoundAsCircle(boolean roundAsCircle) {
        this.roundAsCircle = roundAsCircle;
        view.invalidate();
    }

    void setStrokeColor(int color) {
        strokePaint.setColor(color);
        view.invalidate();
    }

    void setStrokeWidth(int widthDp) {
        strokeWidthPx = widthDp * view.getResources().getDisplayMetrics().density;
        strokePaint.setStrokeWidth(strokeWidthPx);
        view.invalidate();
    }

    /** Clips the canvas; pair with {@link #afterDraw(Canvas, int)}. @return the save count */
    int beforeDraw(Canvas canvas) {
        int save = canvas.save();
        rect.set(0, 0, view.getWidth(), view.getHeight());
        clipPath.reset();
        // A circle uses half the shorter side: a 200 × 100 view gets radius 50.
        float radius = roundAsCircle ? Math.min(view.getWidth(), view.getHeight()) / 2f : radiusPx;
        clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
        canvas.clipPath(clipPath);
        return save;
    }

    void afterDraw(Canvas canvas, int save) {
        canvas.restoreToCount(save);
        if (strokeWidthPx > 0) {
            float half = strokeWidthPx / 2f;
            // The stroke is centred on its path, so the rect is inset by half the stroke width to
            // keep it inside the bounds. The radius shrinks by the same amount to follow the
            // clip's curve, never going below 0: radius 12 px with a 4 px stroke gives inset 2 and
            // radius 10.
            rect.set(half, half, view.getWidth() - half, view.getHeight() - half);
            float radius = roundAsCircle ? Math.min(rect.width(), rect.height()) / 2f : Math.max(0, radiusPx - half);
            canvas.drawRoundRect(rect, radius, radius, strokePaint);
        }
    }
}
