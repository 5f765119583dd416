package com.zalvotec.sdk.widget.slideback;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Swipe back: a drag that starts at the left edge of a registered activity and ends more than a
 * third of the screen to the right finishes the activity. The decor view follows the finger while
 * dragging and springs back when the drag is too short.
 */
public class SlideBack {

    /** Width of the edge where a drag may start, in dp. */
    private static final int EDGE_DP = 24;

    private static volatile SlideBack instance;

    private SlideBack() {
    }

    public static SlideBack getInstance() {
        if (instance == null) {
            synchronized (SlideBack.class) {
                if (instance == null) {
                    instance = new SlideBack();
                }
            }
        }
        return instance;
    }

    public void register(final Activity activity) {
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        final View content = decor.getChildAt(0);
        if (content == null) {
            return;
        }
        final float edge = EDGE_DP * activity.getResources().getDisplayMetrics().density;
        final int touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        decor.setOnTouchListener(new View.OnTouchListener() {
            private boolean dragging;
            private float downX;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getRawX();
                        dragging = false;
                        return downX <= edge;
                    case MotionEvent.ACTION_MOVE:
                        if (downX > edge) {
                            return false;
                        }
                        float dx = event.getRawX() - downX;
                        if (!dragging && dx > touchSlop) {
                            dragging = true;
                        }
                        if (dragging) {
                            content.setTranslationX(Math.max(0, dx));
                        }
                        return dragging;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (dragging) {
                            dragging = false;
                            if (content.getTranslationX() > decor.getWidth() / 3f) {
                                activity.finish();
                            } else {
                                content.animate().translationX(0).setDuration(150).start();
                            }
                            return true;
                        }
                        return false;
                    default:
                        return false;
                }
            }
        });
    }
}
