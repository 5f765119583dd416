package com.zalvotec.sdk.support.push;

import android.os.HandlerThread;
import android.os.Message;

import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.protocol.mqtt.push.ContentJsonParser;
import com.zalvotec.sdk.core.protocol.mqtt.push.PushContent;
import com.zalvotec.sdk.log.WBLogger;

/**
 * Hands push bodies that arrive outside a vendor push channel (e.g. MQTT notify messages) to the
 * {@link PushMessageHandler}, which runs on its own thread.
 */
public class PushAgent {

    private static PushMessageHandler handler;

    private PushAgent() {
    }

    private static synchronized PushMessageHandler getHandler() {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("push-message");
            thread.start();
            handler = new PushMessageHandler(WBContext.getAppContext(), thread.getLooper());
        }
        return handler;
    }

    /**
     * A body that does not parse as push content is logged and dropped.
     */
    public static void handlePushMessage(String body) {
        PushContent content = ContentJsonParser.parse(body);
        if (content == null) {
            WBLogger.w("push message not parsed: " + body);
            return;
        }
        Message message = Message.obtain();
        message.obj = content;
        getHandler().sendMessage(message);
    }
}
