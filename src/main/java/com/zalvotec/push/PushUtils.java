/*
 * Passes the payload of an FCM notification Intent to the callback registered in PushConfig.
 */
package com.zalvotec.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.zalvotec.push.bean.PushConfig;
import com.zalvotec.push.bean.PushMessage;

public class PushUtils {

    private static PushUtils instance;

    private PushUtils(){}

    public static synchronized PushUtils getInstance(){
        if (instance == null){
            synchronized (PushUtils.class){
                if (instance == null)
                    instance = new PushUtils();
            }
        }
        return instance;
    }

    //处理FCM推送带来的Intent，交给回调处理
    public void handleNotificationIntent(Context context, Intent intent){
        // Only intents with FCM's google.message_id extra are handled; an empty or missing wbBody
        // is logged, and with no callback set nothing is built or delivered.
        if (intent == null || context == null || !intent.hasExtra("google.message_id"))
            return;
        String wbBodyStr = intent.getStringExtra("wbBody");
        if (TextUtils.isEmpty(wbBodyStr)) {
            Log.e("PushUtils", "wbBody == null");
            return;
        }
        if (PushConfig.getInstance().pushCallBack == null)
            return;
        final PushMessage message = new PushMessage(wbBodyStr);
        PushConfig.getInstance().pushCallBack.onMessageReceived(context, message);
    }
}
