/*
 * Routes both Umeng click outcomes, a custom action and an app launch, to the app callback as a
 * PushMessage built from the message's "intent" extra.
 */
package com.zalvotec.push.umeng;

import android.content.Context;

import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.zalvotec.push.bean.PushConfig;
import com.zalvotec.push.bean.PushMessage;
import com.zalvotec.push.callback.PushCallBack;

public class UmengMsgClickHandler extends UmengNotificationClickHandler {
    @Override
    public void dealWithCustomAction(Context context, UMessage uMessage) {
        // 点击进行相关处理
        handleClick(context, uMessage);
    }

    @Override
    public void launchApp(Context context, UMessage uMessage) {
        // The default launch runs first, so the app is already starting when the callback fires.
        super.launchApp(context, uMessage);
        handleClick(context, uMessage);
    }

    private void handleClick(Context context, UMessage uMessage) {
        // A message without an "intent" key yields null, and that null still goes into the
        // PushMessage.
        String pushURL = uMessage.extra.get("intent");

        PushCallBack pushCallBack = PushConfig.getInstance().pushCallBack;
        if (pushCallBack != null) {
            pushCallBack.onNotificationClick(context, new PushMessage(pushURL));
        }
    }
}
