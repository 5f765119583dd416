/*
 * Makes a container that the user can drag around the screen, with short taps still reaching an
 * embedded BridgeWebView. It consumes every touch itself and moves by rewriting its start and top
 * margins, clamped to the screen. A short tap with almost no movement restores the starting
 * position and is replayed to the first BridgeWebView child. getPosition reports where the
 * container sits as a percentage of the screen size. Moving only works when the parent supplies
 * MarginLayoutParams; otherwise moveTo does nothing.
 */
package com.zalvotec.who.widget;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.zalvotec.sdk.psm.common.util.ScreenUtil;
import com.zalvotec.util.LayoutUtils;

public class PetContainer extends FrameLayout {
    /**
     * A gesture counts as a tap only if the finger stays within 10 px on each axis and lifts
     * within 1000 ms.
     */
    private static final int TAP_TIMEOUT_MS = 1000;
    private static final int TAP_SLOP = 10;

    private int lastX;
    private int lastY;
    private int downX;
    private int downY;
    private long downTime;
    private int downMarginStart;
    private int downTop;
    /**
     * The down event is copied with obtain so it can be replayed to the web view on up.
     */
    private MotionEvent downEvent;

    /**
     * Screen size is read once at construction and used for the drag clamping.
     */
    private int screenWidth;
    private int screenHeight;
    private Context hostContext;

    public PetContainer(Context context) {
        this(context, null);
    }

    public PetContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        hostContext = context;
        initScreenSize();
    }

    private void initScreenSize() {
        screenWidth = ScreenUtil.getScreenWidth(hostContext);
        screenHeight = ScreenUtil.getScreenHeight(hostContext);
    }

    private void moveTo(int x, int y) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) params;
            marginLayoutParams.setMarginStart(x);
            marginLayoutParams.topMargin = y;
            setLayoutParams(marginLayoutParams);
        }
    }

    /**
     * Returns 0 when the params carry no margins.
     */
    private int getMarginStart() {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) params;
            return marginLayoutParams.getMarginStart();
        }
        return 0;
    }

    private int getTopMargin() {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            return ((ViewGroup.MarginLayoutParams) params).topMargin;
        }
        // Without margin params, the current top is used as the fallback.
        return getTop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // Masking removes the pointer index, so secondary-pointer actions fall through to default.
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                lastX = (int) ev.getRawX();
                lastY = (int) ev.getRawY();
                downX = lastX;
                downY = lastY;
                downMarginStart = getMarginStart();
                downTop = getTop();
                downTime = System.currentTimeMillis();
                downEvent = MotionEvent.obtain(ev);
                // Returning true on down claims the gesture, so later move and up events come here
                // and children get none of them while dragging.
                return true;
            case MotionEvent.ACTION_MOVE:
                int touchX = (int) ev.getRawX();
                int touchY = (int) ev.getRawY();
                int dx = 0;
                // In RTL a larger start margin moves the view left, so the horizontal delta is
                // reversed.
                if (LayoutUtils.isRtl()) {
                    dx = lastX - touchX;
                } else {
                    dx = touchX - lastX;
                }
                int dy = touchY - lastY;
                // For example, a margin of 100 plus a 30 px drag gives 130. The value is then
                // clamped to 0..screenWidth-width, and the top is clamped to
                // 0..screenHeight-height.
                int newMarginStart = getMarginStart() + dx;
                int newTop = getTopMargin() + dy;
                if (newMarginStart < 0) {
                    newMarginStart = 0;
                } else if (newMarginStart + getWidth() > screenWidth) {
                    newMarginStart = screenWidth - getWidth();
                }
                if (newTop < 0) {
                    newTop = 0;
                    lastY = newTop;
                } else if (newTop + getHeight() > screenHeight) {
                    newTop = screenHeight - getHeight();
                    lastY = newTop;
                }
                moveTo(newMarginStart, newTop);
                // Tracking the last raw position makes each move apply only the increment since
                // the previous event.
                lastX = touchX;
                lastY = touchY;
                return true;
            case MotionEvent.ACTION_UP:
                // A short tap without movement is forwarded to the web view child
                if (Math.abs(ev.getRawX() - downX) < TAP_SLOP &&
                        Math.abs(ev.getRawY() - downY) < TAP_SLOP && System.currentTimeMillis() - downTime < TAP_TIMEOUT_MS) {
                    // Undoes any small shift made during the tap before the click is passed on.
                    moveTo(downMarginStart, downTop);
                    for (int i = 0; i < getChildCount(); i++) {
                        View child = getChildAt(i);
                        if (child instanceof BridgeWebView) {
                            // Replays the saved down and then this up, so the web view receives a
                            // complete click. Only the first BridgeWebView child gets it.
                            child.dispatchTouchEvent(downEvent);
                            child.dispatchTouchEvent(ev);
                            return true;
                        }
                    }
                    return true;
                }
                return true;
            default:
                return true;
        }
    }

    public Point getPosition() {
        Point centerPosition = new Point();
        // Rounds to the nearest percent. For example, a margin of 270 on a 1080 px width gives
        // 25.0 + 0.5, which is 25. x comes from the start margin and y from getTop, so the point
        // is the top-start corner.
        centerPosition.x = (int) (100f * getMarginStart() / ScreenUtil.getScreenWidth(hostContext) + 0.5f);
        centerPosition.y = (int) (100f * getTop() / ScreenUtil.getScreenHeight(hostContext) + 0.5f);
        return centerPosition;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }
}
