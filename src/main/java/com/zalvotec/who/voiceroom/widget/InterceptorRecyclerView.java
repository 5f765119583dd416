/*
 * A RecyclerView whose onTouchEvent catches and prints any exception thrown by the normal touch
 * handling, and always reports the event as handled.
 */
package com.zalvotec.who.voiceroom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class InterceptorRecyclerView extends RecyclerView {

    public InterceptorRecyclerView(Context context) {
        super(context);
    }

    public InterceptorRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptorRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public boolean onTouchEvent(MotionEvent e) {
        try {
            super.onTouchEvent(e);
        }catch (Exception exception){
            exception.printStackTrace();
        }
        // Returning true even when super declined keeps the rest of the gesture's events coming to
        // this view.
        return true;
    }
}
