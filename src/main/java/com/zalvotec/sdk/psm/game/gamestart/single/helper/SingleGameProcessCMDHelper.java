/*
 * Static helpers that send game commands over MQTT, replacing a null JSON body with an empty
 * object. sendGameCommand publishes to the match-random topic and uses the room variant when a
 * user id is given. sendGzipCommand wraps the body in a GzipMqttMessage and publishes it on the
 * connection for the given ip and port. Both print and swallow any exception, so callers get no
 * signal that a send failed.
 */
package com.zalvotec.sdk.psm.game.gamestart.single.helper;

import android.text.TextUtils;

import com.zalvotec.sdk.core.protocol.mqtt.MqttManager;
import com.zalvotec.sdk.core.protocol.mqtt.MqttUtils;
import com.zalvotec.sdk.core.protocol.mqtt.msg.GzipMqttMessage;

import org.json.JSONObject;

public class SingleGameProcessCMDHelper {

    public static void sendGameCommand(String user_id, JSONObject content, String messageType) {
        try {
            if(content == null){
                content = new JSONObject();
            }
            // A null or empty user_id selects the send without a user id; otherwise the id is
            // passed to the room send.
            if(TextUtils.isEmpty(user_id)){
                MqttUtils.sendMatchRandomMessage(MqttManager.getMatchRandomPublishTopic(), messageType, content.toString());
            }else{
                MqttUtils.sendMatchRandomMessageToRoom(MqttManager.getMatchRandomPublishTopic(), messageType, content.toString(), user_id);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void sendGzipCommand(String user_id, String ip, int port, String domain, JSONObject content, String messageType){
        try {
            if(content == null){
                content = new JSONObject();
            }
            GzipMqttMessage openPacketMsg = null;
            // The domain goes into the message only when it is non-empty. The topic is derived
            // from user_id in both cases.
            if(TextUtils.isEmpty(domain)){
                openPacketMsg =  new GzipMqttMessage(user_id,
                        messageType, content.toString());
            }else{
                openPacketMsg =
                        new GzipMqttMessage(user_id,
                                messageType, content.toString(), domain);
            }
            // The connection is looked up by ip and port on every call.
            MqttManager.getInstance().getConnection(ip, port).publish(MqttManager.getGamePublishTopic(user_id),
                    openPacketMsg);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
