/*
 * Routes the completion of each asynchronous paho call (connect, subscribe, unsubscribe, publish,
 * disconnect) back into the SDK, according to the Action the handler was built with. Connection
 * creates one handler per call. On success or failure the handler may drive Connection's reconnect
 * loop or a per-call TopicStatusCallback. In every case it then broadcasts an MqttStateEvent
 * carrying the action, the result and the token.
 */
package com.zalvotec.sdk.core.protocol.mqtt;

import com.hwangjr.rxbus.RxBus;
import com.zalvotec.sdk.core.protocol.mqtt.event.CheckEvent;
import com.zalvotec.sdk.core.protocol.mqtt.event.MqttEvent;
import com.zalvotec.sdk.core.protocol.mqtt.event.MqttStateEvent;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.logout.LogoutManager;
import com.zalvotec.util.CrashLogUtil;

import de.greenrobot.event.EventBus;

import java.util.Arrays;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttException;

public class ActionHandler implements IMqttActionListener {

    public static final String logTag = ActionHandler.class.getSimpleName() ;
    private Action action ;

    private Connection connection ;
    private Connection.TopicStatusCallback topicStatusCallback ;
    private MqttManager mqttManager ;
    private MqttTopic mqttTopic ;

    /**
     * The two-argument form leaves the topic callback null; the SUBSCRIBE and UNSUBSCRIBE branches
     * check for null and skip the callback.
     */
    public ActionHandler(Connection connection , Action action){
        this(connection , action , null) ;
    }

    public ActionHandler(Connection connection , Action action , Connection.TopicStatusCallback statusCallback){
        this.connection = connection ;
        this.action = action ;
        this.topicStatusCallback = statusCallback ;
    }

    /**
     * Posts the same event object on both EventBus and RxBus, so listeners on either bus see every
     * outcome.
     */
    private void postStateEvent(MqttStateEvent stateEvent) {
        EventBus.getDefault().post(stateEvent);
        RxBus.get().post(stateEvent) ;
        WBLogger.d("mqtt state event send");
        WBLogger.d("mqtt state event send" + stateEvent.getAction().toString());
    }

    @Override
    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
        CrashLogUtil.logThrowable("server url is", asyncActionToken.getClient().getServerURI(), exception);
        CrashLogUtil.logWarning("action onFailure",action.toString());
        WBLogger.tag(logTag).d(action +" fail,server url is :" + asyncActionToken.getClient().getServerURI() + ",topic : " + Arrays.toString(asyncActionToken.getTopics())) ;
        if (exception != null) {
            if(exception instanceof MqttException){
                WBLogger.d("Connect error:"+exception.getMessage() + ",error code :" + ((MqttException) exception).getReasonCode());
            }

            exception.printStackTrace();
        }
        switch (action) {
            case CONNECT:
                // On CONNECT failure the paho reason code picks the reaction. Code 4 posts a
                // CheckEvent with status 1 and code 5 triggers a kick-out relogin. Anything else,
                // including a null or non-MQTT exception, starts Connection's periodic reconnect.
                if(exception instanceof MqttException && ((MqttException) exception).getReasonCode() == 4){
                    CheckEvent checkEvent = new CheckEvent() ;
                    checkEvent.status = 1 ;
                    EventBus.getDefault().post(checkEvent);
                }else if(exception instanceof MqttException && ((MqttException) exception).getReasonCode() == 5){ //被踢
                    LogoutManager.getInstance().kickoutRelogin();
                }else{
                    connection.startReConnect() ;
                }
                break;
            case SUBSCRIBE:
                // The callback arguments are (subscribe, success), so a failed subscribe reports
                // true/false and a failed unsubscribe reports false/false.
                if (topicStatusCallback != null) {
                    topicStatusCallback.onTopicStatus(true, false, asyncActionToken);
                }
                break;
            case UNSUBSCRIBE:
                if (topicStatusCallback != null) {
                    topicStatusCallback.onTopicStatus(false, false, asyncActionToken);
                }
                break;
            case PUBLISH:
        }
        // Reached for every action, including DISCONNECT and PUBLISH, which have no branch of
        // their own.
        postStateEvent(new MqttStateEvent(action, MqttEvent.RESULT.FAIL,asyncActionToken));
    }

    @Override
    public void onSuccess(IMqttToken asyncActionToken) {
        WBLogger.tag(logTag).d(action +" success,server url is :"  + asyncActionToken.getClient().getServerURI() + ",topic : " + Arrays.toString(asyncActionToken.getTopics())) ;
        switch (action) {
            case CONNECT:
                // A successful connect ends the retry loop that a failed connect started.
                connection.stopReConnect() ;
                break;
            case SUBSCRIBE:
                if (topicStatusCallback != null) {
                    topicStatusCallback.onTopicStatus(true, true, asyncActionToken);
                }
                break;
            case UNSUBSCRIBE:
                if (topicStatusCallback != null) {
                    topicStatusCallback.onTopicStatus(false, true, asyncActionToken);
                }
                break;
            case PUBLISH:
        }
        postStateEvent(new MqttStateEvent(action, MqttEvent.RESULT.SUCCESS,asyncActionToken));
    }

    public enum Action{
        CONNECT , DISCONNECT , SUBSCRIBE , UNSUBSCRIBE , PUBLISH
    }
}
