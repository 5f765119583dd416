// Stand-in for the Umeng push vendor channels (org.android.agoo, not served here; no vendor push service is reachable): registers the app with the Xiaomi channel; with no service, no
// registration (and so no token) results.
package org.android.agoo.xiaomi;

import android.content.Context;

public class MiPushRegistar {

    public static void register(Context context, String xiaomiId, String xiaomiKey) {
    }

    public static void unregister(Context context) {
    }
}
