/*
 * Callbacks that take a page view and its position, one for pages transforming in and one for
 * pages transforming out.
 */
package com.zalvotec.sdk.widget.redpacket;

import android.view.View;

public interface OnInfiniteCyclePageTransformListener {
    void transformPageIn(View view, float position);
    void transformPageOut(View view, float position);
}
