package com.zalvotec.sdk.widget.badge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A red dot pinned to the top-right corner of another view. {@link #bind(View)} puts the target
 * and the dot together in a frame in the target's place; {@link #unbind()} puts the target back.
 */
public class BadgeView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int widthPx;
    private int heightPx;
    private View target;
    private FrameLayout container;

    public BadgeView(Context context) {
        super(context);
        paint.setColor(Color.parseColor("#FF3B30"));
        widthPx = dp(8);
        heightPx = dp(8);
    }

    /** Size of the dot in dp. */
    public BadgeView setSize(int widthDp, int heightDp) {
        widthPx = dp(widthDp);
        heightPx = dp(heightDp);
        if (getLayoutParams() != null) {
            getLayoutParams().width = widthPx;
            getLayoutParams().height = heightPx;
            requestLayout();
        }
        return this;
    }

    public boolean isBound() {
        return target != null;
    }

    /** Pins the dot to the target; a dot bound elsewhere moves. Null leaves it unbound. */
    public BadgeView bind(View target) {
        unbind();
        if (target == null || !(target.getParent() instanceof ViewGroup)) {
            return this;
        }
        ViewGroup parent = (ViewGroup) target.getParent();
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams targetParams = target.getLayoutParams();
        parent.removeView(target);

        container = new FrameLayout(getContext());
        container.setClipChildren(false);
        container.addView(target, new FrameLayout.LayoutParams(
                targetParams.width == ViewGroup.LayoutParams.MATCH_PARENT ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                targetParams.height == ViewGroup.LayoutParams.MATCH_PARENT ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT));
        container.addView(this, new FrameLayout.LayoutParams(widthPx, heightPx, Gravity.TOP | Gravity.END));
        parent.addView(container, index, targetParams);
        this.target = target;
        return this;
    }

    /** Takes the dot away and puts the target back in its place. */
    public void unbind() {
        if (target == null || container == null) {
            target = null;
            container = null;
            return;
        }
        ViewGroup parent = (ViewGroup) container.getParent();
        ViewGroup.LayoutParams params = container.getLayoutParams();
        container.removeView(this);
        container.removeView(target);
        if (parent != null) {
            int index = parent.indexOfChild(container);
            parent.removeView(container);
            parent.addView(target, index, params);
        }
        target = null;
        container = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
    }

    private int dp(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
