/*
 * ScrollView that shares touch handling with its parent. On a down event it asks the parent not to
 * intercept. During a move it hands the gesture back when pulled downward at the top, or when
 * horizontal movement exceeds vertical, and reports that event as unhandled. It takes vertical
 * moves past the touch slop away from its children and forwards scroll changes to an optional
 * listener.
 */
package com.zalvotec.who.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {
    private int downX;
    private int downY;
    private int touchSlop;
    /**
     * Passed to requestDisallowInterceptTouchEvent after each event; reset to true on every down.
     */
    boolean interceptEnabled=true;

    private OnScrollChangeListener scrollListener;

    public CustomScrollView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Deltas are measured in raw screen coordinates from the down point. Example: down at y=500
     * with scrollY 0, then a move to y=520 gives deltaY 20 at the top, so the parent may
     * intercept. A move of dx 30 and dy 10 also goes to the parent.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getRawX();
                downY = (int) ev.getRawY();
                interceptEnabled =true;
                break;
            case MotionEvent.ACTION_MOVE:
                int moveX = (int) ev.getRawX();
                int moveY = (int) ev.getRawY();
                int deltaY =  moveY - downY;
                int deltaX = moveX - downX;
                //滚动到顶部，下拉
                if ((deltaY >= 0)&( getScrollY()<=0)) {
                    interceptEnabled = false;
                    getParent().requestDisallowInterceptTouchEvent(false);
                    return false;
                }

                if(Math.abs(deltaX)>Math.abs(deltaY)){//允许水平滚动
                    interceptEnabled = false;
                    getParent().requestDisallowInterceptTouchEvent(false);
                    return false;
                }

                break;
            default:

                break;
        }
        // After a handback interceptEnabled stays false, so later events keep allowing parent
        // interception until the next down.
        getParent().requestDisallowInterceptTouchEvent(interceptEnabled);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                int moveY = (int) ev.getRawY();
                // Only vertical distance is checked. downY was set in dispatchTouchEvent before
                // the super call reached this method.
                if (Math.abs(moveY - downY) > touchSlop) {
                    return true;
                }
        }


        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {

        super.onScrollChanged(l, t, oldl, oldt);

        if (scrollListener!=null){
            scrollListener.onScrollChange(l,t,oldl,oldt);
        }

    }




    public void setOnScrollChangeListener(OnScrollChangeListener scrollListener){
        this.scrollListener=scrollListener;
    }



    public interface OnScrollChangeListener{
        void onScrollChange(int x,int y, int oldx, int oldy);
    }


}
