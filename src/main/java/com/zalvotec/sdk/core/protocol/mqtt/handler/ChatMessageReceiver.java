/*
 * Routes incoming MQTT messages by topic. Chat-topic messages are parsed and sent to ack checking,
 * message dispatchers, H5 command routing, push handling or RxBus, then fanned out to chat
 * listeners; match and random-match topics go to their own listener maps; the user topic can force
 * a logout. One lazily created instance holds three concurrent listener maps keyed by an owner
 * object, so callers register with an add method and detach with removeListener using the same
 * owner. Listener callbacks run synchronously on the thread that calls onMessageArrived.
 */
package com.zalvotec.sdk.core.protocol.mqtt.handler;

import android.text.TextUtils;

import com.hwangjr.rxbus.RxBus;
import com.zalvotec.sdk.core.protocol.mqtt.ChatMsgMgr;
import com.zalvotec.sdk.core.protocol.mqtt.IMqttMessageReceiver;
import com.zalvotec.sdk.core.protocol.mqtt.MqttManager;
import com.zalvotec.sdk.core.protocol.mqtt.MqttUtils;
import com.zalvotec.sdk.core.protocol.mqtt.bean.MqttRevMessage;
import com.zalvotec.sdk.core.protocol.mqtt.message.WBMessage;
import com.zalvotec.sdk.core.storage.db.service.MqttMessageDispatcher;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.hybrid.mqtt.H5CmdMessageDispatchManager;
import com.zalvotec.sdk.psm.logout.LogoutManager;
import com.zalvotec.sdk.support.push.PushAgent;
import com.zalvotec.util.CrashLogUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatMessageReceiver implements IMqttMessageReceiver {

    public static final String TAG = "ChatMessageReceiver";

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static ChatMessageReceiver instance;

    private ChatMessageReceiver() {

    }

    /**
     * Synchronized so two threads calling at once cannot create two instances.
     */
    public synchronized static ChatMessageReceiver getInstance() {
        if (instance == null) {
            instance = new ChatMessageReceiver();
        }
        return instance;
    }

    /**
     * Keyed by owner, so registering again with the same owner replaces the earlier listener
     * instead of adding a second one. ConcurrentHashMap lets listeners be added or removed while a
     * dispatch loop iterates, without ConcurrentModificationException.
     */
    private Map<Object, ChatMessageReceiverByChatTopic> chatTopicListeners = new ConcurrentHashMap<>();
    private Map<Object, ChatMessageReceiverByMatchRandomTopic> matchRandomTopicListeners = new ConcurrentHashMap<>();
    private Map<Object, ChatMessageReceiverByMatchTopic> matchTopicListeners = new ConcurrentHashMap<>();

    /**
     * A null owner or listener throws NullPointerException, because ConcurrentHashMap rejects null
     * keys and values.
     */
    public void addChatListener(Object owner, ChatMessageReceiverByChatTopic listener) {
        chatTopicListeners.put(owner, listener);
    }

    public void addMatchRandomListener(Object owner, ChatMessageReceiverByMatchRandomTopic listener) {
        matchRandomTopicListeners.put(owner, listener);
    }

    public void addMatchListener(Object owner, ChatMessageReceiverByMatchTopic listener) {
        matchTopicListeners.put(owner, listener);
    }

    /**
     * Clears the owner from all three maps, so an owner registered for several topics is detached
     * in one call; an owner that is not present leaves the maps unchanged.
     */
    public void removeListener(Object owner) {
        if (chatTopicListeners.containsKey(owner)) {
            chatTopicListeners.remove(owner);
        }
        if (matchTopicListeners.containsKey(owner)) {
            matchTopicListeners.remove(owner);
        }
        if (matchRandomTopicListeners.containsKey(owner)) {
            matchRandomTopicListeners.remove(owner);
        }
    }

    @Override
    public void onMessageArrived(String topic, MqttRevMessage message) {
        WBLogger.d("TEST---mqttRevMessage:" + message);
        // TextUtils.equals treats two nulls as equal; the topic branches are tried in order and at
        // most one runs.
        if (TextUtils.equals(topic, MqttManager.getChatSubscribeTopic())) {//聊天订阅队列
            // Only cd "0" gets the body parsed and acted on; any other cd just shows desc as a
            // toast. Either way the message still reaches the chat listeners afterwards.
            if (TextUtils.equals(message.cd, "0")) {
                // Parsed once before the cmd switch and shared by the chat and notify branches.
                WBMessage wbMessage = MqttUtils.parseWBMessage(message.getBodyString());

                switch (message.cmd) {
                    case "chat":
                        //消息
                        switch (wbMessage.getBizType()) {
                            // bizType 1 with msgType 2 is a receipt and goes to the ack checker;
                            // any other msgType under bizType 1 is dispatched as a one-to-one chat
                            // message, with false as the second argument.
                            case 1://聊天消息回执
                                if (wbMessage.getMsgType() == 2) {
                                    ChatMsgMgr.getInstance().getAckChecker().onAckMessage(wbMessage);
                                } else {
                                    //单聊消息
                                    MqttMessageDispatcher.getInstance().dispatch(wbMessage, false);
                                }
                                break;
                            // Conversation messages are dispatched as a list only when msgType is
                            // 0; other msgTypes are dropped without a log.
                            case 31: //会话消息
                                if (wbMessage.getMsgType() == 0) {
                                    MqttMessageDispatcher.getInstance().dispatchChatMsgList(wbMessage);
                                }

                                break;
                            // bizType 2 goes straight to break, so it is neither handled nor
                            // posted to RxBus.
                            case 2:
                                //不处理
                                break;
                            // The body must be JSON; only a body with a "topic" key is forwarded,
                            // with that topic and the whole raw body, to the H5 dispatcher.
                            // Malformed JSON is printed and the message dropped.
                            case 3000:
                                String body = wbMessage.getBody();

                                try {
                                    JSONObject jsonObject = new JSONObject(body);
                                    if (jsonObject.has("topic")) {
                                        H5CmdMessageDispatchManager.INSTANCE.dispatch(jsonObject.optString("topic"), body);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                break;

                            // Any other bizType stamps the topic onto the message and posts the
                            // raw MqttRevMessage on RxBus for its subscribers.
                            default:
                                message.topic = topic;
                                RxBus.get().post(message);
                        }
                        break;
                    // Only notify messages with bizType 2 count as pushes: the body is logged as a
                    // warning, then handed to the push handler; other bizTypes are ignored.
                    case "notify":
                        if (wbMessage.getBizType() == 2) {
                            CrashLogUtil.logWarning("mqtt push", wbMessage.getBody());
                            PushAgent.handlePushMessage(wbMessage.getBody());
                        }
                        break;
                    default:
                        WBLogger.w("not case to handle cmd:" + message.cmd);
                }
            } else {
                //展示状态mqtt报文中内容
                showDescToast(message);
            }
            // Runs for every chat-topic message, whatever its cd, even after a branch above has
            // already handled it.
            dispatchToChatListeners(message);
        } else if (TextUtils.equals(topic, MqttManager.getMatchSubscribeTopic())) {//匹配订阅队列
            WBLogger.i("match_recevite:" + message.getBodyString());
            // Match messages go first to RxBus, then to match listeners; unlike the default chat
            // branch, message.topic is not set before posting.
            RxBus.get().post(message);
            dispatchToMatchListeners(message);
        } else if (TextUtils.equals(topic, MqttManager.getMatchRandomSubscribeTopic())) {
            WBLogger.i("matchRandom_recevite:" + message.getBodyString());
            // Random-match messages reach only their listeners and are never posted to RxBus.
            dispatchToMatchRandomListeners(message);
        } else if (TextUtils.equals(topic, MqttManager.getUserSubscribeTopic())) {
            // topic为user topic
            if (TextUtils.equals(message.cmd, "kickAndClose")) {
                // Only kickAndClose on the user topic triggers the kick-out relogin; other
                // user-topic commands, and messages on topics matching no branch, are dropped.
                LogoutManager.getInstance().kickoutRelogin();
            }
        }
    }

    /**
     * Calls each chat listener in the map's unspecified order; an exception from one listener
     * skips the rest and propagates to the caller of onMessageArrived.
     */
    private void dispatchToChatListeners(MqttRevMessage mqttRevMessage) {
        for (Map.Entry<Object, ChatMessageReceiverByChatTopic> entry : chatTopicListeners.entrySet()) {
            entry.getValue().onChatMessage(mqttRevMessage);
        }
    }

    /**
     * Same fan-out as the chat listeners, for the random-match map.
     */
    private void dispatchToMatchRandomListeners(MqttRevMessage mqttRevMessage) {
        for (Map.Entry<Object, ChatMessageReceiverByMatchRandomTopic> entry : matchRandomTopicListeners.entrySet()) {
            entry.getValue().receiverByMatchRandomTopic(mqttRevMessage);
        }
    }

    /**
     * Same fan-out as the chat listeners, for the match map.
     */
    private void dispatchToMatchListeners(MqttRevMessage mqttRevMessage) {
        for (Map.Entry<Object, ChatMessageReceiverByMatchTopic> entry : matchTopicListeners.entrySet()) {
            entry.getValue().onMatchMessage(mqttRevMessage);
        }
    }

    /**
     * 展示mqtt报文中状态内容
     *
     * @param mqttRevMessage
     */
    private void showDescToast(MqttRevMessage mqttRevMessage) {
        // A null or empty desc shows no toast.
        if (!TextUtils.isEmpty(mqttRevMessage.desc)) {
            ToastManager.show(mqttRevMessage.desc);
        }
    }
}
