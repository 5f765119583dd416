// Stand-in for the Umeng push vendor channels (org.android.agoo, not served here; no vendor push service is reachable): registers the app with the Huawei channel; with no service, no
// registration (and so no token) results.
package org.android.agoo.huawei;

import android.app.Application;

public class HuaWeiRegister {

    public static void register(Application context) {
    }
}
