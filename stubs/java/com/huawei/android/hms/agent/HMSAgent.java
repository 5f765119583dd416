// Stand-in for Huawei HMS account sign-in (HMSAgent + com.huawei.hms hwid, not served here; no HMS core is reachable): sign-in. HMS core is not available here, so a sign-in
// ends (on the main thread) with HMS_CORE_NOT_AVAILABLE and no account.
package com.huawei.android.hms.agent;

import android.os.Handler;
import android.os.Looper;

import com.huawei.android.hms.agent.hwid.handler.SignInHandler;

public final class HMSAgent {

    public static final int HMS_CORE_NOT_AVAILABLE = -1005;

    private HMSAgent() {
    }

    public static final class Hwid {
        private Hwid() {
        }

        public static void signIn(boolean forceLogin, final SignInHandler handler) {
            if (handler == null) {
                return;
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    handler.onResult(HMS_CORE_NOT_AVAILABLE, null);
                }
            });
        }
    }
}
