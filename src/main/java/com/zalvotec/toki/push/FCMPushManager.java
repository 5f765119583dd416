/*
 * Firebase Cloud Messaging backend for the push base class, kept as one shared instance.
 * getInstance stores the caller's context on that instance and initPush reads it, so getInstance
 * must run before initPush. Both initPush and setAlias ask Firebase for the current token
 * asynchronously: initPush hands a non-empty token to storeRegistrationId, and setAlias hands it
 * to uploadToken. unRegister only clears the registration flag held by the base class.
 */
package com.zalvotec.toki.push;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.zalvotec.push.base.BasePushManager;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.ProcessUtils;

@Keep
public class FCMPushManager extends BasePushManager {

    @Keep
    public static FCMPushManager getInstance(Context context) {
        // Every call overwrites the context on the shared instance, so later methods use the
        // context of the most recent caller.
        FCMPushManagerHolder.instance.mContext = context;
        return FCMPushManagerHolder.instance;
    }

    @Override
    public void initPush() {
        // Only the main process fetches the token; in any other process initPush returns without
        // doing anything.
        if (!ProcessUtils.isMainProcess(mContext.getApplicationContext())) {
            return;
        }
        FirebaseMessaging.getInstance()
                .getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        // A failed fetch or an empty token is logged and dropped, so nothing is
                        // stored and this listener does not retry.
                        if (!task.isSuccessful()) {
                            WBLogger.w("getInstanceId failed", task.getException());
                            return;
                        }
                        String token = task.getResult();
                        if (TextUtils.isEmpty(token)) {
                            WBLogger.w("get token failed");
                            return;
                        }
                        storeRegistrationId(token);
                    }
                });
    }

    @Override
    public void setAlias(Context context, String userId) {
        // An empty user id stops the call; otherwise neither userId nor context is passed on, and
        // only the token is uploaded.
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        FirebaseMessaging.getInstance()
                .getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        if (!task.isSuccessful()) {
                            WBLogger.w("getInstanceId failed", task.getException());
                            return;
                        }
                        String token = task.getResult();
                        if (TextUtils.isEmpty(token)) {
                            WBLogger.w("get token failed");
                            return;
                        }
                        uploadToken(token);
                    }
                });
    }

    @Override
    public void unRegister() {
        // Only the base-class flag changes; the Firebase token itself is left in place.
        this.setIsRegister(false);
        WBLogger.d("unRegister");
    }

    private FCMPushManager() {
    }

    /**
     * The holder class is loaded on the first getInstance call, and class loading ensures the
     * instance is created once.
     */
    private static class FCMPushManagerHolder {
        private static final FCMPushManager instance = new FCMPushManager();
    }

    @Override
    public int getPlatformCode() {
        return 10;
    }

    @Override
    protected String getSpPostfix() {
        return "google";
    }

    @Override
    protected boolean noInit() {
        return false;
    }
}
