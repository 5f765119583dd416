/*
 * Timber tree that writes each log call into Logan only, as one line built from the tag, the
 * message and the throwable's message.
 */
package com.zalvotec.sdk.support.log;

import android.text.TextUtils;

import com.dianping.logan.Logan;

import timber.log.Timber;

public class ReleaseTree extends Timber.Tree {

    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        // Empty parts are skipped. Tag "Net", message "timeout" and a throwable whose message is
        // "EOF" give "[Net]: [timeout]EOF", with no separator before the throwable text.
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
        // Timber's priority, for example Log.WARN (5), is passed through as Logan's log type.
        Logan.w(builder.toString(), priority);
    }
}
