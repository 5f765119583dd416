/*
 * Sends chat messages over the "chat" module connection and tracks which of them need a server
 * acknowledgement. Outgoing messages enter through send or onWBMessageArrived. Each is stamped
 * with server time, dispatched locally, gzip-wrapped and published on the chat publish topic.
 * Tracked messages are recorded in an AckChecker, whose callbacks write the outcome back through
 * MessageService. A timer started by the first send and stopped by resetAckChecker or release
 * drives the checker's timeout scan, and this singleton shares that timer and checker with all
 * callers.
 */
package com.zalvotec.sdk.core.protocol.mqtt;

import android.text.TextUtils;

import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.protocol.mqtt.exception.MqttInitException;
import com.zalvotec.sdk.core.protocol.mqtt.message.ACKInfo;
import com.zalvotec.sdk.core.protocol.mqtt.message.WBMessage;
import com.zalvotec.sdk.core.protocol.mqtt.msg.GzipMqttMessage;
import com.zalvotec.sdk.core.protocol.mqtt.util.AckChecker;
import com.zalvotec.sdk.core.protocol.mqtt.util.NetworkUtils;
import com.zalvotec.sdk.core.storage.db.service.MessageService;
import com.zalvotec.sdk.core.storage.db.service.MqttMessageDispatcher;
import com.zalvotec.sdk.log.WBLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.eclipse.paho.client.mqttv3.MqttMessage;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class ChatMsgMgr implements IMsgHandler {

    private final MessageService messageService = MessageService.getInstance();
    private Subscription checkTimeoutSubscription;
    /**
     * The AckChecker receives this manager, and each of its three outcome callbacks calls
     * updateSidAndState. An ack swaps in the server's newSid and timestamp with state 1. A denial
     * passes a null new sid with state 1 and time 0. A failure writes state 2 and time 0.
     */
    private final AckChecker ackChecker = new AckChecker(this) {
        @Override
        public void onAckReceived(String sid, String newSid, int chatType, long serverTimestamp) {
            messageService.updateSidAndState(sid, newSid, chatType, 1, serverTimestamp);
        }

        @Override
        public void onMessageDenied(String sid, int chatType, String reason) {
            messageService.updateSidAndState(sid, null, chatType, 1, 0);
        }

        @Override
        public void onMessageFailed(String sid, int chatType) {
            messageService.updateSidAndState(sid, null, chatType, 2, 0);
        }
    };

    /**
     * Builds a single-entry acknowledgement with msgType 2, addressed to "0". The received sid is
     * used as both msgId and authenticMsgId, and the current time as the receive time.
     */
    private WBMessage createAckMessage(String receivedMsgSid) {
        long ts = System.currentTimeMillis();
        List<ACKInfo.ReceivedBean> receivedBeans = new ArrayList<>();
        ACKInfo.ReceivedBean bean = new ACKInfo.ReceivedBean();
        bean.setMsgId(receivedMsgSid);
        bean.setAuthenticMsgId(receivedMsgSid);
        bean.setRecvTime(ts);
        receivedBeans.add(bean);
        ACKInfo ackInfo = new ACKInfo();
        ackInfo.setReceived(receivedBeans);

        WBMessage wbMessage = WBMessage.createMessage(ackInfo);
        wbMessage.setMsgType(2);
        wbMessage.setTo("0");
        wbMessage.setTime(ts);
        return wbMessage;
    }

    /**
     * Batch variant with one ReceivedBean per sid, all sharing one timestamp, so three sids give
     * three beans with identical recvTime.
     */
    private WBMessage createBatchAckMessage(List<String> receivedMsgSids) {
        long ts = System.currentTimeMillis();
        List<ACKInfo.ReceivedBean> receivedBeans = new ArrayList<>();
        for(String receivedMsgSid:receivedMsgSids) {
            ACKInfo.ReceivedBean bean = new ACKInfo.ReceivedBean();
            bean.setMsgId(receivedMsgSid);
            bean.setAuthenticMsgId(receivedMsgSid);
            bean.setRecvTime(ts);
            receivedBeans.add(bean);
        }
        ACKInfo ackInfo = new ACKInfo();
        ackInfo.setReceived(receivedBeans);
        WBMessage wbMessage = WBMessage.createMessage(ackInfo);
        wbMessage.setMsgType(2);
        wbMessage.setTo("0");
        wbMessage.setTime(ts);
        return wbMessage;
    }

    /**
     * Holder idiom: the instance is built when getInstance first touches the holder, and class
     * initialization makes it one per process.
     */
    private static class SingletonHolder {
        private static final ChatMsgMgr instance = new ChatMsgMgr();
    }

    public static ChatMsgMgr getInstance() {
        return ChatMsgMgr.SingletonHolder.instance;
    }

    private ChatMsgMgr() {
    }

    /**
     * Only one timer exists at a time. The first check fires 3 s after start and then every 5 s on
     * the main thread (3, 8, 13 s and so on) until stopCheckTimeOut disposes it.
     */
    private void startCheckTimeOut() {
        if (checkTimeoutSubscription == null) {
            checkTimeoutSubscription = Observable.interval(3, 5, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Long>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(Long o) {
                            ackChecker.checkTimeouts();
                        }
                    });
        }
    }

    /**
     * Clearing the field lets a later send start a fresh timer.
     */
    private void stopCheckTimeOut() {
        if (checkTimeoutSubscription != null) {
            WBLogger.d("stopCheckTimeOut");
            checkTimeoutSubscription.unsubscribe();
            checkTimeoutSubscription = null;
        }
    }

    @Override
    public void onWBMessageArrived(final String topic, WBMessage wbMessage) {
        Connection connection = getConnection();
        if (connection == null) {
            WBLogger.d("Connection is null");
            return;
        }
        String chatPublishTopic = MqttManager.getChatPublishTopic();
        // Current device time converted by MqttManager. It is used both as the message time and as
        // the send time given to the ack checker.
        long serverTime = MqttManager.getInstance().toServerTime(System.currentTimeMillis());
        try {
            wbMessage.setTime(serverTime);
            // 匹配业务消息和 format 为 10000 的消息不在本地分发
            if (wbMessage.getBizType() != MqttManager.getIPConfig("match").bizType && wbMessage.getFormat() != 10000) {
                MqttMessageDispatcher.getInstance().dispatch(wbMessage,true);
            }
            // With no network the message gets state 2, the same value onMessageFailed writes, and
            // is neither published nor tracked.
            if (!NetworkUtils.isNetworkAvailable(WBContext.getAppContext())) {
                messageService.updateSidAndState(wbMessage.getSid(), null, wbMessage.getChatType(), 2, 0);
                return;
            }

            // Messages of type 1 go out with ackFlg 0.
            if (wbMessage.getMsgType() == 1) {
                wbMessage.setAckFlg(0);
            }
            GzipMqttMessage mqttMessage = new GzipMqttMessage(chatPublishTopic, "chat", wbMessage.toString());
            // Connection.publish drops the message and asks for a reconnect when the client is
            // offline. The tracking step below still records it, so a timeout can follow.
            connection.publish(chatPublishTopic, mqttMessage);
            // Only type-0 messages outside the match business type are tracked. The
            // GzipMqttMessage is stored with the sid, so the checker holds the exact published
            // payload.
            if(wbMessage.getMsgType() == 0 && wbMessage.getBizType() != MqttManager.getIPConfig("match").bizType){
                ackChecker.recordSend(wbMessage.getSid(), serverTime, wbMessage.getChatType(), mqttMessage);
            }
            // Called on every send, but a timer starts only when none is running.
            startCheckTimeOut();

        } catch (MqttInitException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClosed(String error) {
        WBLogger.d("chat channel closed: " + error);
    }

    /**
     * Acks are published without tracking. A missing connection or an empty sid only logs.
     */
    public void sendAck(String sid) {
        Connection connection = getConnection();
        if (connection == null) {
            WBLogger.d("Connection is null");
            return;
        }

        if(TextUtils.isEmpty(sid)){
            WBLogger.e("ack message fail,cause sid is empty");
            return;
        }

        String chatPublishTopic = MqttManager.getChatPublishTopic();
        WBMessage wbMessage = createAckMessage(sid);
        GzipMqttMessage mqttMessage = new GzipMqttMessage(chatPublishTopic, "chat", wbMessage.toString());
        WBLogger.d("------- send ack ---------");
        connection.publish(chatPublishTopic, mqttMessage);
    }

    @Override
    public void onMqttMessageArrived(final String topic, MqttMessage mqttMessage) {
        Connection connection = getConnection();
        if (connection == null) {
            WBLogger.d("Connection is null");
            return;
        }
        String chatPublishTopic = MqttManager.getChatPublishTopic();
        WBLogger.d("-------- resend msg ----------");
        connection.publish(chatPublishTopic, mqttMessage);
    }

    /**
     * Stops tracking before dropping every connection through MqttManager.
     */
    public void release() {
        resetAckChecker();
        MqttManager.getInstance().disconnectAll();
    }

    /**
     * Returns null when MqttManager throws MqttInitException. Callers here all check for null
     * before publishing.
     */
    public Connection getConnection() {
        Connection connection = null;
        try {
            connection = MqttManager.getInstance().getModuleConnection("chat");
        } catch (MqttInitException e) {
            e.printStackTrace();
        }
        return connection;
    }

    public AckChecker getAckChecker() {
        return ackChecker;
    }

    public boolean isAckPending(String sid) {
        return ackChecker.isPending(sid);
    }

    /**
     * The timer stops first, so no timeout scan runs against a checker being reset.
     */
    public void resetAckChecker() {
        stopCheckTimeOut();
        ackChecker.reset();
    }

    public void sendBatchAck(List<String> sids) {
        Connection connection = getConnection();
        if (connection == null) {
            WBLogger.d("Connection is null");
            return;
        }

        // A null or empty list logs an error and sends nothing.
        if(sids == null || sids.size()<=0){
            WBLogger.e("ack message fail,cause sid is empty");
            return;
        }

        String chatPublishTopic = MqttManager.getChatPublishTopic();
        WBMessage wbMessage = createBatchAckMessage(sids);
        GzipMqttMessage mqttMessage = new GzipMqttMessage(chatPublishTopic, "chat", wbMessage.toString());
        WBLogger.d("------- send ack ---------");
        connection.publish(chatPublishTopic, mqttMessage);
    }

    /**
     * onWBMessageArrived ignores its topic argument, so null is passed.
     */
    public void send(WBMessage wbMessage) {
        onWBMessageArrived(null, wbMessage);
    }
}
