/*
 * Image view that the user drags around the screen and that reports a click only when the touch
 * stayed within the system touch slop. onTouchEvent records the down point, shifts the view by
 * each move's delta while keeping it inside the screen, and on release calls the listener when the
 * gesture never counted as a drag. It consumes every touch event so the whole gesture reaches it.
 */
package com.zalvotec.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.zalvotec.sdk.psm.common.util.DisplayUtil;

public class DragView extends AppCompatImageView {
    /**是否被拖动过，区分点击、拖动，拖动不执行点击事件*/
    private boolean dragged;

    /**
     * Last event position, used for the per-move delta.
     */
    private int lastRawX;
    private int lastRawY;

    /**
     * Position at ACTION_DOWN, used for total displacement against the slop.
     */
    private int downRawX;
    private int downRawY;

    /**
     * Scaled pixel distance a touch must travel before it counts as a drag.
     */
    int touchSlop;
    private OnDragClickListener clickListener;

    public DragView(@NonNull Context context) {
        this(context, null);
    }

    public DragView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    /**
     * Euclidean length of the vector; for example (3, 4) gives 5.
     */
    public double distance(int x, int y) {
        return Math.sqrt(x * x + y * y);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // 获取按下时的坐标
                lastRawX = downRawX = (int) event.getRawX();
                // Resets dragged so a previous gesture's drag cannot suppress this gesture's
                // click.
                lastRawY = downRawY = (int) event.getRawY();
                dragged = false;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int rawX = (int) event.getRawX();
                int rawY = (int) event.getRawY();
                // Delta from the previous event rather than from the down point, so the view
                // follows the finger step by step.
                int dx = rawX - lastRawX;
                int dy = rawY - lastRawY;
                // 距离
                int differX = rawX - downRawX;
                int differY = rawY - downRawY;
                double distance = distance(differX, differY);
                // The flag stays set once the finger strays a slop away, even if it returns: with
                // slop 8, moving to (10, 0) and back to (1, 0) yields no click.
                if (distance >= touchSlop) {
                    dragged = true;
                }

                // Clamped to [0, screen size minus view size]; with screen width 1080 and width
                // 100, a viewX of 1000 becomes 980.
                float viewX = getX() + dx;
                float viewY = getY() + dy;
                if (viewX < 0) {
                    viewX = 0;
                }
                if (viewX > DisplayUtil.getScreenWidth(getContext()) - getWidth()) {
                    viewX = DisplayUtil.getScreenWidth(getContext()) - getWidth();
                }
                if (viewY < 0) {
                    viewY = 0;
                }
                if (viewY > DisplayUtil.getScreenHeight(getContext()) - getHeight()) {
                    viewY = DisplayUtil.getScreenHeight(getContext()) - getHeight();
                }
                setX(viewX);
                setY(viewY);
                // 重新获取移动后的点
                lastRawY = rawY;
                lastRawX = rawX;
                break;
            }
            case MotionEvent.ACTION_UP: {
                int rawX = (int) event.getRawX();
                int rawY = (int) event.getRawY();
                int differX = rawX - downRawX;
                int differY = rawY - downRawY;
                double distance = distance(differX, differY);
                // Repeats the slop test on the release point.
                boolean click = distance < touchSlop ;
                if (!dragged & click) {
                    // 不是拖动，是点击事件
                    if (clickListener != null) {
                        clickListener.onClick();
                    }
                }
                break;
            }
            default:
                break;
        }
        // Returning true for every action keeps later move and up events coming to this view.
        return true;
    }

    public void setOnDragClickListener(OnDragClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnDragClickListener {
        void onClick();
    }
}
