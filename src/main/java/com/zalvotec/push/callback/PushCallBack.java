package com.zalvotec.push.callback;

import android.content.Context;

import com.zalvotec.push.bean.PushMessage;

public interface PushCallBack {
    void onMessageReceived(Context context, PushMessage msg);

    void onNotificationClicked(String result);

    /**
     * A notification shown by a vendor channel was tapped; msg carries its payload.
     */
    void onNotificationClick(Context context, PushMessage msg);

    /**
     * Reports the arrival of the message with this id.
     */
    void onMessageReceived(String msgId);

    void onUnregistered();

    /**
     * spSubFix is the platform suffix, the same one PushCache uses as its key.
     */
    void uploadToken(Context context,String spSubFix, String token);

    void saveRegistrationId(String spSubFix,String token);
}
