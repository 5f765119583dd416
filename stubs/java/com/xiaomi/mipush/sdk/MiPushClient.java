// Stand-in for Xiaomi push (com.xiaomi.mipush.sdk, not served here; no Xiaomi push service is reachable): alias and notification calls. With no service there is no
// alias to set remotely and no Mi notification to clear.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

    public static void setAlias(Context context, String alias, String category) {
    }

    public static void clearNotification(Context context) {
    }
}
