/*
 * A static factory with a private constructor; create returns a new BadgeView for the given
 * context.
 */
package com.zalvotec.sdk.widget.badge;

import android.content.Context;

/**
 * Makes badge dots.
 */
public class BadgeFactory {

    private BadgeFactory() {
    }

    public static BadgeView create(Context context) {
        return new BadgeView(context);
    }
}
