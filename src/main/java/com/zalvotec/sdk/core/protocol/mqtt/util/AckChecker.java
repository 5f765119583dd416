/*
 * Tracks outgoing MQTT messages until the server acknowledges them, resending stale ones and
 * reporting outcomes through the abstract callbacks. recordSend adds an entry keyed by message id.
 * Each checkTimeouts call resends entries older than five seconds through msgHandler and drops
 * entries past three retries via onMessageFailed. onAckMessage parses an ACK body with Gson and
 * clears acknowledged or denied ids. The shared map is a ConcurrentHashMap, and recordSend,
 * checkTimeouts and onAckMessage are synchronized on the instance.
 */
package com.zalvotec.sdk.core.protocol.mqtt.util;

import com.google.gson.Gson;
import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.core.protocol.mqtt.IMsgHandler;
import com.zalvotec.sdk.core.protocol.mqtt.message.ACKInfo;
import com.zalvotec.sdk.core.protocol.mqtt.message.WBMessage;
import com.zalvotec.sdk.log.WBLogger;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * AckChecker
 * 确保消息到达服务器检测器
 */
public abstract class AckChecker {
        public static final long TIMEOUT_SECONDS = 5; //超时时间，秒
        public static final int MAX_RETRY_COUNT = 3; //最大重试次数
        /**
         * 5 × 1000 = 5000 ms, the age of the last send after which checkTimeouts resends an entry.
         */
        public static final long CHECK_TIMEOUT_MILLIS = TIMEOUT_SECONDS * 1000; //超时时间，毫秒

        public IMsgHandler msgHandler;
        /**
         * key 消息唯一id
         * MsgEntry .重试次数累加
         * sid:重试的唯一id标识
         * message：对应的消息
         * chatType: 消息的聊天类型
         * sendTime: 重试时的时间戳
         */
        private Map<String, MsgEntry> pendingMessages = new ConcurrentHashMap<>();

        private Gson gson = WBGson.getGson();

        public AckChecker(IMsgHandler msgHandler) {
            this.msgHandler = msgHandler;
        }

        public abstract void onMessageFailed(String sid, int chatType);

        public abstract void onMessageDenied(String sid, int chatType, String reason);

        public abstract void onAckReceived(String msgId, String authenticId, int chatType, long timestamp);

        private void handleReceivedAcks(List<ACKInfo.ReceivedBean> list, int chatType) {
            if (list == null || list.size() == 0) {
                return;
            }

            for (ACKInfo.ReceivedBean i : list) {
                WBLogger.i("rev message ack : %s", i.getMsgId());
                // The entry is removed before the callback, so isPending already returns false
                // inside onAckReceived. An id that was never pending is still reported.
                pendingMessages.remove(i.getMsgId());
                onAckReceived(i.getMsgId(), i.getAuthenticMsgId(), chatType, i.getRecvTime());
            }
        }

        private void handleDeniedAcks(List<ACKInfo.DeniedBean> list, int chatType) {
            if (list == null || list.size() == 0) {
                return;
            }

            for (ACKInfo.DeniedBean i : list) {
                WBLogger.i("rev message deny : %s", i.getMsgId());
                pendingMessages.remove(i.getMsgId());
                onMessageDenied(i.getMsgId(), chatType, i.getReason());
            }
        }

        /**
         * A repeat call with the same id counts as a retry only when sendTime is strictly later.
         * An equal or earlier time changes nothing, and the message and chatType from the first
         * call are kept.
         */
        public synchronized void recordSend(String msgId, long sendTime, int chatType, MqttMessage mqttMessage) {
            MsgEntry entry;
            //数据存在
            if (pendingMessages.containsKey(msgId)) {
                entry = pendingMessages.get(msgId);
                //发送时间更新时计为一次重试
                if (sendTime > entry.sendTime) {
                    entry.sendTime = sendTime;
                    entry.retryCount++;
                }
            } else {
                entry = new MsgEntry();
                entry.retryCount = 1;
                entry.sid = msgId;
                entry.message = mqttMessage;
                entry.chatType = chatType;
                entry.sendTime = sendTime;
                pendingMessages.put(msgId, entry);
            }
        }

        /**
         * Example: recordSend sets retryCount to 1 at time T. Calls at or after each 5000 ms mark
         * raise it to 2, then 3, then 4, resending each time. The next call, whatever its timing,
         * sees 4 > 3 and fails the message without another wait.
         */
        public synchronized void checkTimeouts() {
            long curTimeMillis = System.currentTimeMillis();
            WBLogger.d("check time out.");
            if (pendingMessages.size() == 0) {
                WBLogger.d("all message send.");
            }
            for (Map.Entry<String, MsgEntry> entry : pendingMessages.entrySet()) {
                if (entry.getValue().retryCount > MAX_RETRY_COUNT) {
                    // Removing through the map during iteration is allowed, because
                    // ConcurrentHashMap iterators are weakly consistent and never throw
                    // ConcurrentModificationException.
                    pendingMessages.remove(entry.getKey());
                    WBLogger.e("Message : %s,send fail.", entry.getKey());
                    onMessageFailed(entry.getKey(), entry.getValue().chatType);
                } else {
                    if (curTimeMillis >= entry.getValue().sendTime + CHECK_TIMEOUT_MILLIS) {
                        entry.getValue().retryCount++;
                        entry.getValue().sendTime = curTimeMillis;
                        // Resends by handing the stored message to msgHandler with a null topic.
                        // sendTime was just reset, so the next resend waits another five seconds.
                        msgHandler.onMqttMessageArrived(null, entry.getValue().message);
                    }
                }
            }
        }

        public boolean isPending(String msgId){
           return pendingMessages.containsKey(msgId);
        }


        /**
         * Received ids are handled before denied ids, and both are tagged with the ACK message's
         * chat type.
         */
        public synchronized void onAckMessage(WBMessage ackMessage) {
            ACKInfo info = gson.fromJson(ackMessage.getBody(), ACKInfo.class);
            handleReceivedAcks(info.getReceived(),ackMessage.getChatType());
            handleDeniedAcks(info.getDenied(),ackMessage.getChatType());
        }

        public void reset() {
            pendingMessages.clear();

        }

        /**
         * Drops entries silently: no failure, deny or ACK callback fires for them.
         */
        public void removePending(List<String> removePendingSids) {
            if (removePendingSids != null && removePendingSids.size() != 0) {
                pendingMessages.keySet().removeAll(removePendingSids);
            }
        }

        /**
         * Per-message retry state, where sid repeats the map key. As a non-static inner class,
         * each instance also holds a reference to its AckChecker.
         */
        public class MsgEntry {
            public int retryCount = 0;
            public String sid = null;
            public MqttMessage message = null;
            public int chatType = 0;
            public long sendTime = 0L;
        }
    }
