// Stand-in for Umeng push (com.umeng.umsdk:push:6.0.1 is served but needs the unserved Umeng common SDK and the native accs/agoo channel, so it cannot run on the JVM; no Umeng service is reachable): the push client. Its settings are kept; registration needs the
// Umeng service, which is not reachable, so it fails (on the main thread) and no token or alias results.
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class PushAgent {

    public static final String ERROR_NETWORK = "-1";

    private static PushAgent instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private UmengMessageHandler messageHandler;
    private UmengNotificationClickHandler notificationClickHandler;
    private int displayNotificationNumber;
    private String resourcePackageName;
    private String registrationId;
    private boolean enabled = true;

    private PushAgent(Context context) {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        this.messageHandler = handler;
    }

    public UmengMessageHandler getMessageHandler() {
        return messageHandler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        this.notificationClickHandler = handler;
    }

    public UmengNotificationClickHandler getNotificationClickHandler() {
        return notificationClickHandler;
    }

    public void setDisplayNotificationNumber(int number) {
        this.displayNotificationNumber = number;
    }

    public void setResourcePackageName(String packageName) {
        this.resourcePackageName = packageName;
    }

    /**
     * This stays null because registration never succeeds here, while Umeng's client returns the
     * device token once it is registered.
     */
    public String getRegistrationId() {
        return registrationId;
    }

    /**
     * This does nothing, while Umeng's onAppStart records the app launch for its statistics.
     */
    public void onAppStart() {
    }

    public void register(final IUmengRegisterCallback callback) {
        if (callback == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(ERROR_NETWORK, "Umeng push service is not reachable");
            }
        });
    }

    public void addAlias(String alias, String type, final UTrack.ICallBack callBack) {
        notRegistered(callBack);
    }

    public void deleteAlias(String alias, String type, final UTrack.ICallBack callBack) {
        notRegistered(callBack);
    }

    private void notRegistered(final UTrack.ICallBack callBack) {
        if (callBack == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onMessage(false, "device is not registered");
            }
        });
    }

    /**
     * Success is reported without any service call and only a local flag changes, while Umeng's
     * enable goes through its push channel and can end in onFailure.
     */
    public void enable(final IUmengCallback callback) {
        enabled = true;
        if (callback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess();
                }
            });
        }
    }

    public void disable(final IUmengCallback callback) {
        enabled = false;
        if (callback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess();
                }
            });
        }
    }
}
