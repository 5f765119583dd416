/*
 * Receiver for float notification broadcasts. It only logs each received intent's action at debug
 * level and does nothing else with the intent.
 */
package com.zalvotec.who.voiceroom.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalvotec.sdk.log.WBLogger;

public class AudioFloatNotificationBroadcaseReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        WBLogger.d("====receiver==========" + intent.getAction());

    }
}
