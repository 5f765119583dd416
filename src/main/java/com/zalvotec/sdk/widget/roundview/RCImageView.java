/*
 * Image view that draws through RCHelper: onDraw clips the canvas before the image is drawn and
 * strokes the edge afterwards. The setters pass sizes in dp and colours straight to the helper.
 */
package com.zalvotec.sdk.widget.roundview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view with round corners (or a circle) and an optional stroke.
 */
public class RCImageView extends AppCompatImageView {

    private final RCHelper helper = new RCHelper(this);

    public RCImageView(Context context) {
        this(context, null);
    }

    public RCImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RCImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Keeps onDraw being called so the clip and the stroke are drawn.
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
    protected void onDraw(Canvas canvas) {
        // The clip covers only what onDraw paints, such as the image; the background, drawn before
        // onDraw, is not clipped.
        int save = helper.beforeDraw(canvas);
        super.onDraw(canvas);
        helper.afterDraw(canvas, save);
    }
}
