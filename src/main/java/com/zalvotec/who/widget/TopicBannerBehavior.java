/*
 * Attaches to a LinearLayout inside a CoordinatorLayout and leaves nested pre-scroll unconsumed,
 * since onNestedPreScroll writes nothing into consumed.
 */
package com.zalvotec.who.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.zalvotec.sdk.log.WBLogger;

public class TopicBannerBehavior extends CoordinatorLayout.Behavior<LinearLayout> {


    /**
     * The Context and AttributeSet constructor is what CoordinatorLayout uses when the behavior is
     * named in a layout file.
     */
    public TopicBannerBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);

        WBLogger.d("TopicBannerBehavior---->------");
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, LinearLayout child, View target, int dx, int dy, int[] consumed) {
        // Pre-scroll events are ignored on purpose
    }
}
