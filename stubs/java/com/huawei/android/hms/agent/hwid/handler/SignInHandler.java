// Stand-in for Huawei HMS account sign-in (HMSAgent + com.huawei.hms hwid, not served here; no HMS core is reachable): told the result code (0 = success) and the account.
package com.huawei.android.hms.agent.hwid.handler;

import com.huawei.hms.support.api.hwid.SignInHuaweiId;

public interface SignInHandler {

    void onResult(int rtnCode, SignInHuaweiId signInResult);
}
