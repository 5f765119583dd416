/*
 * Timber DebugTree that still prints through super.log and also writes into Logan the same
 * bracketed line that ReleaseTree builds.
 */
package com.zalvotec.sdk.support.log;

import android.text.TextUtils;

import com.dianping.logan.Logan;

import timber.log.Timber;

public class WDebugTree extends Timber.DebugTree {
    @Override protected void log(int priority, String tag, String message, Throwable t) {
        // Calling super first keeps DebugTree's normal output. The Logan write below then runs
        // after it for every priority, with no level filter.
        super.log(priority, tag, message, t);

        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(tag)) {
            builder.append(String.format("[%s]", tag));
            builder.append(": ");
        }
        if (!TextUtils.isEmpty(message)) {
            builder.append(String.format("[%s]", message));
        }

        if (t != null && !TextUtils.isEmpty(t.getMessage())) {
            builder.append(t.getMessage());
        }
        Logan.w(builder.toString(), priority);
    }


}
