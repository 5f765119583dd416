/*
 * Base click listener whose isClickAllowed rejects clicks made within one second of the last
 * allowed click.
 */
package com.zalvotec.who.feed.listener;

import android.view.View;

public abstract class StaticListener implements View.OnClickListener {

    // 点了一次之后经过多少毫秒以后才可以点（点击间隔，单位：毫秒）
    private static final long CLICK_INTERVAL_MS = 1000;
    /**
     * Static, so one window is shared by every StaticListener instance, not kept per view.
     */
    private static long lastClickTime = 0;

    // 是否允许被点击，防快速点击
    protected boolean isClickAllowed() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime > CLICK_INTERVAL_MS) {
            lastClickTime = now;
            return true;
        }
        return false;
    }
}
