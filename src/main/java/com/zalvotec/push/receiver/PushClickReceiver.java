/*
 * Click broadcast handler: it takes the "extra_push_data" bundle from the intent and adds the
 * notification title and an isClick flag of true to it. The app callback is then read from
 * PushConfig.
 */
package com.zalvotec.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zalvotec.push.bean.PushConfig;
import com.zalvotec.push.callback.PushCallBack;

/**
 * 点击之后的事件处理
 */
public class PushClickReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // Either a null intent or a missing data bundle ends processing silently.
        if (intent == null)
            return;

        Bundle data = intent.getBundleExtra("extra_push_data");

        if (data == null)
            return;

        data.putString("title", intent.getStringExtra("extra_push_title"));
        data.putBoolean("isClick", true);

        PushCallBack pushCallBack = PushConfig.getInstance().pushCallBack;

    }
}
