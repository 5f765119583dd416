package com.zalvotec.who.feed.widget.voice;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

/**
 * The comment input bar. While intercepting, touches stay with the bar itself and do not reach
 * its children (input, emoji, voice buttons).
 */
public class CommentToolBarLinerlayout extends LinearLayout {

    private boolean intercept;

    public CommentToolBarLinerlayout(Context context) {
        super(context);
    }

    public CommentToolBarLinerlayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentToolBarLinerlayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setIntercept(boolean intercept) {
        this.intercept = intercept;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return intercept || super.onInterceptTouchEvent(ev);
    }
}
