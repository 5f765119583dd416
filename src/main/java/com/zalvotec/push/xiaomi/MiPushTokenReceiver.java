/*
 * Receives Xiaomi push events. A notification click clears the shown notifications and reports a
 * PushMessage to the app callback. A successful "register" command result carries the token, which
 * is uploaded once PushLoader reports a registration and is cached through the callback and
 * PushCache under "xiaomi".
 */
package com.zalvotec.push.xiaomi;

import android.content.Context;
import android.text.TextUtils;

import com.zalvotec.push.PushLoader;
import com.zalvotec.push.bean.PushConfig;
import com.zalvotec.push.bean.PushMessage;
import com.zalvotec.push.utils.PushCache;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.util.List;

import org.android.agoo.xiaomi.MiPushBroadcastReceiver;

public class MiPushTokenReceiver extends MiPushBroadcastReceiver {
    private Context context;

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage miPushMessage) {
        super.onNotificationMessageArrived(context, miPushMessage);
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
        // Without a callback, the click is ignored and the notifications stay.
        if (PushConfig.getInstance().pushCallBack != null) {
            MiPushClient.clearNotification(context);

            // The notify id, title, description, content and extras map come straight from the
            // Xiaomi message, and the fourth field is left null.
            PushMessage pushMessage = new PushMessage(miPushMessage.getNotifyId(),
                    miPushMessage.getTitle(), miPushMessage.getDescription(), null, miPushMessage.getContent(), miPushMessage.getExtra());
            PushConfig.getInstance().pushCallBack.onNotificationClick(context, pushMessage);
        }
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        super.onCommandResult(context, miPushCommandMessage);

        // saveToken and getToken read this field, so it is set before either one runs.
        this.context = context;

        String command = miPushCommandMessage.getCommand();
        List<String> arguments = miPushCommandMessage.getCommandArguments();

        String token = null;

        // A result code of 0 means success here, and the first argument is then the registration
        // id.
        if ("register".equals(command) && miPushCommandMessage.getResultCode() == 0L) {
            token = arguments.get(0);

            // The upload comes before caching here, the reverse of the Huawei receiver.
            if (PushConfig.getInstance().pushCallBack != null && PushLoader.getInstance(this.context).isRegistered()) {
                PushConfig.getInstance().pushCallBack.uploadToken(context, getPlatform(), token);
                PushLoader.getInstance(this.context).updateToken(true);
            }
        }

        // Runs for every command, but a null token from a failed or non-register command stores
        // nothing.
        saveToken(token);
    }

    public void saveToken(String token) {

        if (!TextUtils.isEmpty(token)) {

            if (PushConfig.getInstance().pushCallBack != null) {
                PushConfig.getInstance().pushCallBack.saveRegistrationId(getPlatform(), token);
            }

            PushCache.saveRegistrationId(context, getPlatform(), token);
        }

    }

    /**
     * Reads the cached id with the context from the last onCommandResult.
     */
    public String getToken() {
        return PushCache.getRegistrationId(context, getPlatform());
    }

    public String getPlatform() {
        return "xiaomi";
    }
}
