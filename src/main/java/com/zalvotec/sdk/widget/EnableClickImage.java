/*
 * An ImageView subclass whose constructors and touch handling only forward to ImageView, so it
 * behaves like a plain ImageView.
 */
package com.zalvotec.sdk.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.annotation.Nullable;

@SuppressLint("AppCompatCustomView")
public class EnableClickImage extends ImageView {
    public EnableClickImage(Context context) {
        super(context);
    }

    /**
     * Returns exactly what ImageView's own handling returns; no event is altered.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public EnableClickImage(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EnableClickImage(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
