/*
 * Builds per-user MQTT topics and publishes gzip-wrapped JSON messages for a single game round. A
 * message goes either to a game's own topic, over a connection chosen by host and port, or to the
 * random-match topic, over the 'matchRandom' module connection. Every topic starts with
 * '/PT/<userId>' and ends with '/c2s'. reportException logs MQTT failures as a JSON record through
 * WBLogger. Each public method catches its own exceptions and only prints them, so callers get no
 * error back.
 */
package com.zalvotec.sdk.psm.game.newgamestart.core.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.zalvotec.sdk.core.protocol.mqtt.MqttManager;
import com.zalvotec.sdk.core.protocol.mqtt.exception.MqttInitException;
import com.zalvotec.sdk.core.protocol.mqtt.msg.GzipMqttMessage;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.log.Policy;
import com.zalvotec.sdk.log.WBLogger;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.json.JSONObject;

/**
 * description：单局游戏相关的通知
 */

public class SingleGameProcessCMDHelper {
    private static final String MATCH_RANDOM_ACTION = "matchRandom";
    private static final String REPORT_TYPE_KEY = "report_type";
    private static final String REPORT_TYPE_EXCEPTION = "report_type_exception";
    private static final String ACTION_KEY = "action";
    private static final String STATUS_KEY = "status";
    private static final String STATUS_SUCCESS = "success";


    private static final String SERVER_URI_KEY = "serverUri";

    private static final String ERROR_MSG_KEY = "error_msg";

    private static final String CLASS_NAME_KEY = "class_name";
    private static final String METHOD_NAME_KEY = "method_name";


    private static String getMatchRandomTopic() {
        String matchRandomTopic = "";
        try {
            // The topic segment comes from the IP config registered for the 'matchRandom' action;
            // segment 'mr' and user 42 give '/PT/42/mr/c2s'.
            String intToStr = MqttManager.getIPConfig(MATCH_RANDOM_ACTION).topic;
            matchRandomTopic = "/" + intToStr;
            String randomMatchTopic = getUserTopicPrefix() + matchRandomTopic + "/c2s";
            GameLauncherUtilKt.logRemote("[SingleGameProcessCMDHelper] matchRandom topic: " + randomMatchTopic);
            return randomMatchTopic;
        } catch (NullPointerException exception) {
            GameLauncherUtilKt.logError("[SingleGameProcessCMDHelper] matchRandom topic  exception  " + exception);
            exception.printStackTrace();
        } catch (MqttInitException e) {
            GameLauncherUtilKt.logError("[SingleGameProcessCMDHelper] matchRandom topic  exception  " + e);
            e.printStackTrace();
        }
        // Reached only after a caught exception, so callers then receive an empty topic.
        return "";
    }

    private static String getGameTopic(String gameType) {
        // User 42 and game type '2000' give '/PT/42/2000/c2s'.
        return getUserTopicPrefix() + "/" + gameType + "/c2s";
    }

    private static String getUserTopicPrefix() {
        return "/PT/" + UserInfoSPManager.getInstance().getUserId();
    }

    /**
     * Any argument may be null: the token's server URI and the exception message are added only
     * when present. The map is serialized with Gson and passed to WBLogger.logCustom with 'mqtt'
     * and full policy.
     */
    public static void reportException(String action, IMqttToken iMqttToken, String className, String methodName, Exception exception) {
        try {
            Map<String, String> parameters = new HashMap<>();
            parameters.put(REPORT_TYPE_KEY, REPORT_TYPE_EXCEPTION);
            parameters.put(ACTION_KEY, action);
            parameters.put(STATUS_KEY, STATUS_SUCCESS);
            parameters.put(METHOD_NAME_KEY, methodName);
            parameters.put(CLASS_NAME_KEY, className);
            if (iMqttToken != null && iMqttToken.getClient() != null) {
                parameters.put(SERVER_URI_KEY, iMqttToken.getClient().getServerURI());
            }
            if (exception != null) {
                parameters.put(ERROR_MSG_KEY, exception.getMessage());
            }
            String jsonString = new Gson().toJson(parameters);
            WBLogger.logCustom(2, "mqtt", jsonString, Policy.POLICY_FULL);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 匹配请求随机加入游戏
     */
    public static void sendRandomMatch(String roomId, JSONObject object, String from) {
        try {
            // A null payload is sent as '{}'.
            if (object == null) {
                object = new JSONObject();
            }
            String matchTopic = getMatchRandomTopic();
            // An empty room id becomes null, so null rather than an empty string is passed on to
            // the message.
            publishRandomMatch(matchTopic, from, object.toString(), TextUtils.isEmpty(roomId) ? null : roomId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 往游戏真正的topic里投递消息
     *
     * @param gameType
     * @param host
     * @param port
     * @param roomId
     * @param jsonObject
     * @param from
     */
    public static void sendToGame(String gameType, String host, int port, String roomId, JSONObject jsonObject, String from) {
        try {
            if (jsonObject == null) {
                jsonObject = new JSONObject();
            }
            // Without a room id the three-argument message constructor is used; otherwise the room
            // id is attached.
            GzipMqttMessage gzipMqttMessage = TextUtils.isEmpty(roomId) ? new GzipMqttMessage(gameType, from, jsonObject.toString()) : new GzipMqttMessage(gameType, from, jsonObject.toString(), roomId);
            // The connection is looked up by host and port, so the same game type can be sent to
            // different servers.
            MqttManager.getInstance().getConnection(host, port).publish(getGameTopic(gameType), gzipMqttMessage);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void publishRandomMatch(String topic, String cmd, String content, String roomId) {
        try {
            // Here the topic itself is the message's first argument, where sendToGame passes the
            // game type.
            GzipMqttMessage gzipConnect = new GzipMqttMessage(topic, cmd, content, roomId);
            MqttManager.getInstance().getModuleConnection("matchRandom").publish(topic, gzipConnect);
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (MqttInitException e) {
            e.printStackTrace();
        }
    }
}
