/*
 * Keeps the "chat" MQTT connection up across screen wake-ups. On screen-on, if a user id is
 * stored, it fetches the chat module connection from MqttManager and, when it is not connected,
 * reconnects it. For a live client it cleans up first. reconnectChat checks the user id again,
 * then connects with freshly built options. Screen-off is only logged.
 */
package com.zalvotec.who.mqtt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zalvotec.sdk.core.protocol.mqtt.Connection;
import com.zalvotec.sdk.core.protocol.mqtt.MqttManager;
import com.zalvotec.sdk.core.protocol.mqtt.MqttUtils;
import com.zalvotec.sdk.core.protocol.mqtt.exception.MqttInitException;
import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;
import com.zalvotec.sdk.log.WBLogger;

import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;

public class ScreenStatusReceiver extends BroadcastReceiver{
    /**
     * These equal the platform's screen on and off broadcast actions, which the system delivers
     * only to receivers registered at runtime.
     */
    private String screenOnAction = "android.intent.action.SCREEN_ON";
    private String screenOffAction = "android.intent.action.SCREEN_OFF";
    @Override
    public void onReceive(Context context, Intent intent) {

        // TextUtils.equals accepts a null action, which matches neither branch, so such an intent
        // does nothing.
        if(TextUtils.equals(screenOnAction,intent.getAction())){
            WBLogger.d("screen_on");
            //判断系统长连接服务是否存活
            try {
                // Reconnection is only attempted while a user id is stored; with none, the whole
                // check is skipped.
                if(!TextUtils.isEmpty(AppInfoSPManager.getInstance().getUserId())){
                    Connection connection = MqttManager.getInstance().getModuleConnection("chat");
                    if (connection != null) {
                        if (connection.isConnected()) {
                            WBLogger.d("chatConn is Connected");
                        } else {
                            WBLogger.d("chatConn is disConnected");
                            // A disconnected connection whose client is still alive is cleaned up
                            // before reconnecting. Otherwise it reconnects directly, and with no
                            // client it does nothing.
                            if (connection.isClientAlive() && connection.getClient() != null) {
                                WBLogger.d("mqttService is null and chatConn is restart");
                                connection.cleanup();
                                reconnectChat(connection, context);
                            } else {
                                WBLogger.d("chatConn is restart");
                                if(connection.getClient() != null)
                                {
                                    reconnectChat(connection,context);
                                }
                            }
                        }
                    } else {
                        WBLogger.d("chatConn is null");
                    }
                }
            } catch (MqttInitException e) {
                e.printStackTrace();
            }
        }else if(TextUtils.equals(screenOffAction,intent.getAction())){
            WBLogger.d("screen_off");
        }
    }

    /**
     * Builds new connect options from the context and overrides keep-alive with the chat module's
     * configured value before connecting. Connect and init failures are printed here and do not
     * reach onReceive.
     */
    private void reconnectChat(Connection connection, Context context) {
        try {
            if(!TextUtils.isEmpty(AppInfoSPManager.getInstance().getUserId()))
            {
                MqttConnectOptions connectOptions = MqttUtils.buildConnectOptions(context);
                connectOptions.setKeepAliveInterval(MqttManager.getIPConfig("chat").keepAlive);
                connection.connectWithOptions(connectOptions);
            }
        } catch (MqttException e) {
            e.printStackTrace();
        } catch (MqttInitException e){
            e.printStackTrace();
        }
    }
}
