/*
 * Receives the Huawei registration broadcast, decodes the device token from its byte-array extra,
 * and records it. The token goes to the app callback and to PushCache under "huawei". If
 * PushLoader already reports a registration, the token is also uploaded and the loader is marked
 * as updated.
 */
package com.zalvotec.push.huawei;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zalvotec.push.PushLoader;
import com.zalvotec.push.bean.PushConfig;
import com.zalvotec.push.utils.PushCache;

import java.io.UnsupportedEncodingException;

public class HuaweiPushTokenReceiver extends BroadcastReceiver {

    private Context context;

    private void saveToken(String token) {

        if (!TextUtils.isEmpty(token)) {

            if (PushConfig.getInstance().pushCallBack != null) {
                PushConfig.getInstance().pushCallBack.saveRegistrationId(getPlatform(), token);
            }

            PushCache.saveRegistrationId(context, getPlatform(), token);
        }

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // saveToken reads this field, so it must be set before any token is stored.
        this.context = context;

        // Any other action, or a registration without a "device_token" extra, is ignored.
        if ("com.huawei.android.push.intent.REGISTRATION".equals(intent.getAction()) && intent.hasExtra("device_token")) {
            try {

                // Java guarantees UTF-8 support, so the catch below is not expected to run in
                // practice.
                String token = new String(intent.getByteArrayExtra("device_token"), "UTF-8");
                saveToken(token);

                // The upload happens only after a prior registration, so a token that arrives
                // before it is cached but not sent.
                if (PushConfig.getInstance().pushCallBack != null && PushLoader.getInstance(this.context).isRegistered()) {
                    PushConfig.getInstance().pushCallBack.uploadToken(context, getPlatform(), token);
                    PushLoader.getInstance(this.context).updateToken(true);
                }

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    protected String getPlatform() {
        return "huawei";
    }

}
