package com.zalvotec.sdk.psm.common.util;

import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.View;

import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.IDanmakus;

/**
 * Turns touches on a danmaku view into its click callbacks: a tap (down and up close together)
 * hands the danmakus on screen to onDanmakuClick, or, with none on screen or none taken, reports
 * a click on the view. Other touches are not consumed, so they reach the views below.
 */
public class WBDanmakuTouchHelper {

    private final IDanmakuView danmakuView;
    private final int touchSlop;
    private float downX;
    private float downY;

    private WBDanmakuTouchHelper(IDanmakuView danmakuView) {
        this.danmakuView = danmakuView;
        this.touchSlop = danmakuView instanceof View
                ? ViewConfiguration.get(((View) danmakuView).getContext()).getScaledTouchSlop() : 8;
    }

    public static WBDanmakuTouchHelper create(IDanmakuView danmakuView) {
        return new WBDanmakuTouchHelper(danmakuView);
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // Consumed only when someone listens and danmakus are on screen, so that the up event
                // arrives; otherwise the touch reaches the views below the full-screen danmaku view.
                IDanmakus shown = danmakuView.getCurrentVisibleDanmakus();
                return danmakuView.getOnDanmakuClickListener() != null && shown != null && !shown.isEmpty();
            case MotionEvent.ACTION_UP:
                if (Math.abs(event.getX() - downX) > touchSlop || Math.abs(event.getY() - downY) > touchSlop) {
                    return false;
                }
                IDanmakuView.OnDanmakuClickListener listener = danmakuView.getOnDanmakuClickListener();
                if (listener == null) {
                    return false;
                }
                IDanmakus danmakus = danmakuView.getCurrentVisibleDanmakus();
                boolean handled = danmakus != null && !danmakus.isEmpty() && listener.onDanmakuClick(danmakus);
                if (!handled) {
                    handled = listener.onViewClick(danmakuView);
                }
                return handled;
            default:
                return false;
        }
    }
}
