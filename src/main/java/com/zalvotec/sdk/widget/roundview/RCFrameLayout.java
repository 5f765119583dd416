package com.zalvotec.sdk.widget.roundview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import android.widget.FrameLayout;

/**
 * A frame layout whose children are clipped to round corners (or a circle), with an optional stroke.
 */
public class RCFrameLayout extends FrameLayout {

    private final RCHelper helper = new RCHelper(this);

    public RCFrameLayout(Context context) {
        this(context, null);
    }

    public RCFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RCFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
    }

    /** Corner radius in dp. */
    public void setRadius(int radiusDp) {
        helper.setRadius(radiusDp);
    }

    public void setRoundAsCircle(boolean roundAsCircle) {
        helper.setRoundAsCircle(roundAsCircle);
    }

    public void setStrokeColor(int color) {
        helper.setStrokeColor(color);
    }

    /** Stroke width in dp; 0 draws no stroke. */
    public void setStrokeWidth(int widthDp) {
        helper.setStrokeWidth(widthDp);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int save = helper.beforeDraw(canvas);
        super.dispatchDraw(canvas);
        helper.afterDraw(canvas, save);
    }
}
