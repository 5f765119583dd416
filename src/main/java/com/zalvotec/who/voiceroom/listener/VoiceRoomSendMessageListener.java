/*
 * Extends the SDK's VoiceRoomMessageListener with send-side callbacks. Custom, gift and extra
 * messages are passed as HashMap bodies, alongside plain text and emoji and tease selections.
 * Further callbacks signal send start, completion, retry, clearing, count changes and enabling of
 * messages.
 */
package com.zalvotec.who.voiceroom.listener;

import com.zalvotec.sdk.psm.msgpanel.listener.VoiceRoomMessageListener;
import com.zalvotec.who.voiceroom.bean.AudioEmojiBean;
import com.zalvotec.who.voiceroom.bean.AudioRoomExpression;

import java.util.HashMap;

public interface VoiceRoomSendMessageListener extends VoiceRoomMessageListener {
    void onSendCustomMessage(HashMap<String, Object> sendMessageBody);

    void onSendGiftMessage(HashMap<String, Object> sendMessageBody);

    void onMessageSent();

    void onMessageClear();

    void setMessageEnabled(boolean enable);

    void onSendStarted();

    void onSendCountChanged(int sendCount);

    void onSendExtraMessage(HashMap<String, Object> sendParams);

    void onEmojiSelected(AudioEmojiBean.EmojiItem emojiItem);

    void onMessageRetry();

    void onTeaseSelected(AudioRoomExpression.TeaseBean teaseBean);

    void onSendText(String message);
}
