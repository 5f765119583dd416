/*
 * Reports each Umeng message id to the app callback when it arrives, both for custom messages and
 * when a notification is about to be built.
 */
package com.zalvotec.push.umeng;

import android.app.Notification;
import android.content.Context;

import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;
import com.zalvotec.push.bean.PushConfig;

import timber.log.Timber;

public class UmengMsgHandler extends UmengMessageHandler {
    @Override
    public void dealWithCustomMessage(Context context, UMessage uMessage) {
        Timber.tag("WB_Push").d("dealWithCustomMessage  uMessage: " + uMessage);

        // 消息上报
        reportMessage(uMessage);
    }


    private void reportMessage(UMessage uMessage) {
        if (PushConfig.getInstance().pushCallBack != null) {
            PushConfig.getInstance().pushCallBack.onMessageReceived(uMessage.msg_id);
        }
    }

    @Override
    public Notification getNotification(Context context, UMessage uMessage) {
        Timber.tag("WB_Push").d("getNotification  uMessage: " + uMessage);

        // 消息上报
        reportMessage(uMessage);

        // Only the message-id report is added here; the notification itself is not built by this
        // handler.
        return null;
    }
}
