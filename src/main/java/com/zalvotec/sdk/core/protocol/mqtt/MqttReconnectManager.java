/*
 * Reacts to MQTT connection events and restarts the chat connection. When onClientConnected gets a
 * "host:port" string that matches the chat, match or random-match module, it attaches the shared
 * ChatMessageReceiver to that module's connection and subscribes the s2c topics. For chat, it also
 * subscribes the match topics on the chat connection, and it publishes a status message if the app
 * is in the foreground. It then notifies the HTTP API. reconnectForTopic reconnects the chat
 * module's connection with fresh options when the topic is one of the three publish topics.
 */
package com.zalvotec.sdk.core.protocol.mqtt;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.zalvotec.sdk.core.base.service.HttpBaseApiServiceProvider;
import com.zalvotec.sdk.core.protocol.mqtt.exception.MqttInitException;
import com.zalvotec.sdk.core.protocol.mqtt.handler.ChatMessageReceiver;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.http.response.HttpResult;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.support.lifecycle.app.AppLifecycleHandler;

import java.util.concurrent.TimeUnit;

import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.json.JSONException;

public class MqttReconnectManager {

    /**
     * The same receiver instance is added to every module connection that reports connected.
     */
    private ChatMessageReceiver chatMessageReceiver;
    private Object lock = new Object();

    private static int maxRetryCount = 20;
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partially
     * constructed instance.
     */
    private static volatile MqttReconnectManager instance;

    private boolean attachedToMainActivity;

    private MqttReconnectManager() {
        chatMessageReceiver = ChatMessageReceiver.getInstance();
    }

    /**
     * Double-checked locking: the class lock is taken only while the instance is still null.
     */
    public static MqttReconnectManager getInstance() {
        if (instance == null) {
            synchronized (MqttReconnectManager.class) {
                if (instance == null) {
                    instance = new MqttReconnectManager();
                }
            }
        }
        return instance;
    }

    /**
     * Calls notifyMqttReady on the I/O-to-main transformer with a 30-second timeout. All three
     * callbacks are empty, so the result is ignored.
     */
    private void requestReconnectInfo() {
        HttpBaseApiServiceProvider
                .getApiService()
                .notifyMqttReady()
                .compose(RxUtil.<HttpResult<JsonElement>>ioToMainTransformer())
                .timeout(30L, TimeUnit.SECONDS)
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onException(Throwable e) {

                    }

                    @Override
                    protected void onFail(int code, String msg, JsonElement o) {

                    }

                    @Override
                    protected void onSuccess(JsonElement o, String msg) {

                    }
                });
    }

    /**
     * event must be in "host:port" form, because it is compared with getHostPort results. If chat
     * and match resolve to the same host:port, only the chat branch runs, since it is checked
     * first. All subscriptions use QoS 0.
     */
    public void onClientConnected(final String event) {
        try {
            WBLogger.d("-usertrack,client id : " + MqttManager.getInstance().getHostPort(MqttManager.CHAT_MODULE) + "event:" + event);
            // For example, with a chat config of h:1, the event "h:1" takes this branch.
            if (TextUtils.equals(MqttManager.getInstance().getHostPort(MqttManager.CHAT_MODULE), event)) {
                MqttManager.getInstance().getModuleConnection(MqttManager.CHAT_MODULE).addReceiver(chatMessageReceiver);
                if (!TextUtils.isEmpty(MqttManager.getChatSubscribeTopic())) {
                    MqttManager.getInstance().getModuleConnection(MqttManager.CHAT_MODULE).subscribe(MqttManager.getChatSubscribeTopic(), 0);
                }
                if (!TextUtils.isEmpty(MqttManager.getMatchSubscribeTopic())) {
                    MqttManager.getInstance().getModuleConnection(MqttManager.CHAT_MODULE).subscribe(MqttManager.getMatchSubscribeTopic(), 0);
                }
                if (!TextUtils.isEmpty(MqttManager.getMatchRandomSubscribeTopic())) {
                    MqttManager.getInstance().getModuleConnection(MqttManager.CHAT_MODULE).subscribe(MqttManager.getMatchRandomSubscribeTopic(), 0);
                }
                // The status message is published only when a lifecycle handler exists and reports
                // the app in the foreground.
                if (AppLifecycleHandler.getInstance() != null && !AppLifecycleHandler.getInstance().isInBackground()) {
                    String topic = MqttManager.getChatPublishTopic();
                    MqttManager.getInstance().getModuleConnection(MqttManager.CHAT_MODULE).publish(topic, MqttUtils.buildStatusMessage(1));
                }
                requestReconnectInfo();
                WBLogger.d("TYPE_GEETEST--->mqttReady");
            } else if (TextUtils.equals(MqttManager.getInstance().getHostPort(MqttManager.MATCH_MODULE), event)) {
                MqttManager.getInstance().getModuleConnection(MqttManager.MATCH_MODULE).addReceiver(chatMessageReceiver);
                MqttManager.getInstance().getModuleConnection(MqttManager.MATCH_MODULE).subscribe(MqttManager.getMatchSubscribeTopic(), 0);
            } else if (TextUtils.equals(MqttManager.getInstance().getHostPort(MqttManager.MATCH_RANDOM_MODULE), event)) {
                MqttManager.getInstance().getModuleConnection(MqttManager.MATCH_RANDOM_MODULE).addReceiver(chatMessageReceiver);
                MqttManager.getInstance().getModuleConnection(MqttManager.MATCH_RANDOM_MODULE).subscribe(MqttManager.getMatchRandomSubscribeTopic(), 0);
            }
        } catch (MqttInitException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public boolean isAttachedToMainActivity() {
        return attachedToMainActivity;
    }

    public void setAttachedToMainActivity(boolean attachedToMainActivity) {
        this.attachedToMainActivity = attachedToMainActivity;
    }

    /**
     * Acts only when the topic equals one of the three publish topics, a context is given and a
     * user id is stored. Even for a match topic, it is the chat module's connection that is
     * reconnected.
     */
    protected void reconnectForTopic(Context context, String topic) {
        if (TextUtils.equals(topic, MqttManager.getChatPublishTopic())
                || TextUtils.equals(topic, MqttManager.getMatchPublishTopic())
                || TextUtils.equals(topic, MqttManager.getMatchRandomPublishTopic())) {
            if (context == null) {
                return;
            }

            if (TextUtils.isEmpty(UserInfoSPManager.getInstance().getUserId())) {
                return;
            }

            WBLogger.d("-begin publish reconnect-");

            try {
                if (MqttManager.getIPConfig(MqttManager.CHAT_MODULE) != null) {
                    MqttConnectOptions connectOptions = MqttUtils.buildConnectOptions(context);
                    // The keep-alive interval comes from the chat config, which is parsed again
                    // here.
                    connectOptions.setKeepAliveInterval(MqttManager.getIPConfig(MqttManager.CHAT_MODULE).keepAlive);
                    MqttManager.getInstance().getModuleConnection(MqttManager.CHAT_MODULE).connectWithOptions(connectOptions);
                }
            } catch (MqttException e) {
                e.printStackTrace();
            } catch (MqttInitException e) {
                e.printStackTrace();
            }
        }
    }
}
