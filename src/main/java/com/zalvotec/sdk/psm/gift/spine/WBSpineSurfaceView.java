/*
 * A libGDX GLSurfaceView20 for Spine rendering whose constructors forward unchanged to the parent,
 * and which takes no touch input.
 */
package com.zalvotec.sdk.psm.gift.spine;

import android.content.Context;
import android.view.MotionEvent;

import com.badlogic.gdx.backends.android.surfaceview.GLSurfaceView20;
import com.badlogic.gdx.backends.android.surfaceview.ResolutionStrategy;

public class WBSpineSurfaceView extends GLSurfaceView20 {

    public WBSpineSurfaceView (Context context, ResolutionStrategy resolutionStrategy) {
        super(context, resolutionStrategy);
    }

    public WBSpineSurfaceView (Context context, ResolutionStrategy resolutionStrategy, int targetGLESVersion) {
        super(context, resolutionStrategy, targetGLESVersion);
    }

    public WBSpineSurfaceView (Context context, boolean translucent, int depth, int stencil, ResolutionStrategy resolutionStrategy) {
        super(context, translucent, depth, stencil, resolutionStrategy);
    }


    // 不分发触摸事件，交由下层视图响应
    @Override
    public boolean dispatchTouchEvent (MotionEvent event) {
        // Returning false without calling super means this view never handles or consumes a touch,
        // so onTouchEvent below is not reached through normal dispatch.
        return false;
    }


    @Override
    public boolean onTouchEvent (MotionEvent event) {
        return super.onTouchEvent(event);
    }
}
