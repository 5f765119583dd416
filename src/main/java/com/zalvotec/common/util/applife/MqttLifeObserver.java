/*
 * Adjusts the "chat" MQTT connection as the app moves between foreground and background for a
 * logged-in user. On returning to the foreground, a disconnected connection is restarted or
 * reconnected with fresh options. Otherwise the connection publishes a status message of 1 for
 * foreground or 0 for background. mainActivityInForeground gates all of this: while it is true
 * nothing is done, and it turns false only when MainActivity stops with a user id stored.
 */
package com.zalvotec.common.util.applife;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalvotec.sdk.core.base.app.BaseApplication;
import com.zalvotec.sdk.core.protocol.mqtt.Connection;
import com.zalvotec.sdk.core.protocol.mqtt.MqttManager;
import com.zalvotec.sdk.core.protocol.mqtt.MqttUtils;
import com.zalvotec.sdk.core.protocol.mqtt.exception.MqttInitException;
import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.support.lifecycle.app.AppLifecycleHandler;
import com.zalvotec.who.activity.MainActivity;

import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.json.JSONException;

/**
 * MQTT 生命周期处理
 */
public class MqttLifeObserver extends AppLifecycleHandler.IObserver.Adapter {

    /**
     * Starts true and is set back to true whenever MainActivity is created or destroyed.
     */
    private boolean mainActivityInForeground = true;

    /**
     * Does nothing if the user id is empty, there is no chat connection, or
     * mainActivityInForeground is true. A foreground call on a connection that is still connected
     * falls through to publishing status 1. Init and JSON errors are printed and otherwise
     * ignored.
     */
    private void refreshChatConnection(Context context, boolean isForeground) {

        try {
            String userId = UserInfoSPManager.getInstance().getUserId();
            if (!TextUtils.isEmpty(userId)) {
                Connection chatConn = MqttManager.getInstance().getModuleConnection("chat");
                if (chatConn != null && !mainActivityInForeground) {
                    if (isForeground && !chatConn.isConnected()) {
                        // If the service is gone but a client exists, the service is restarted
                        // before reconnecting. With no client, no reconnect is attempted.
                        if (chatConn.isServiceNull() && chatConn.getClient() != null) {
                            chatConn.restartService();
                            WBLogger.d("AppLifecycleHandler mqttService is null and chatConn is restart");
                            applyConnectOptions(chatConn, context);
                        } else {
                            WBLogger.d("AppLifecycleHandler chatConn is restart");
                            if (chatConn.getClient() != null) {
                                applyConnectOptions(chatConn, context);
                            }
                        }
                    } else {
                        chatConn.publish(MqttManager.getChatPublishTopic(), MqttUtils.buildStatusMessage(isForeground ? 1 : 0));
                    }
                }
            }


        } catch (MqttInitException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void applyConnectOptions(Connection chatConn, Context context) {
        try {
            // This user id is read from AppInfoSPManager rather than UserInfoSPManager; connecting
            // is skipped when it is empty. Keep-alive comes from the chat IP config and overrides
            // the built options.
            String userId = AppInfoSPManager.getInstance().getUserId();
            if (!TextUtils.isEmpty(userId)) {
                MqttConnectOptions options = MqttUtils.buildConnectOptions(context);
                options.setKeepAliveInterval(MqttManager.getIPConfig("chat").keepAlive);
                chatConn.connectWithOptions(options);
            }
        } catch (MqttException e) {
            e.printStackTrace();
        } catch (MqttInitException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAppForeground() {
        refreshChatConnection(BaseApplication.getInstance(), true);
    }

    @Override
    public void onMainActivityDestroyed() {
        mainActivityInForeground = true;
    }

    @Override
    public void onAppBackground() {
        refreshChatConnection(BaseApplication.getInstance(), false);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        String pageName = activity.getClass().getSimpleName();
        if (TextUtils.equals(pageName, "MainActivity")) {
            mainActivityInForeground = true;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (!TextUtils.isEmpty(UserInfoSPManager.getInstance().getUserId())) {
            if (TextUtils.equals(activity.getComponentName().getClassName(), MainActivity.class.getName())) {
                mainActivityInForeground = false;
            }
        }
    }
}
