/*
 * Entrance animation kinds that BaseAdapter hands to AnimationUtils when binding items.
 */
package com.zalvotec.sdk.core.base.adapter;

public enum AnimationType {
    ALPHA,
    SCALE,
    SLIDE_FROM_BOTTOM,
    SLIDE_FROM_LEFT,
    SLIDE_FROM_RIGHT;
}
