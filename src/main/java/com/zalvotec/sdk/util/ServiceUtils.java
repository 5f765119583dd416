/*
 * Starts a service from a context; it does nothing for a null context and prints an
 * IllegalStateException from startService instead of throwing it.
 */
package com.zalvotec.sdk.util;

import android.content.Context;
import android.content.Intent;

public class ServiceUtils {

    public static void startServiceSafely(Context context, Intent intent) {
        if (context == null) {
            return;
        }
        try {
            context.startService(intent);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }
}
