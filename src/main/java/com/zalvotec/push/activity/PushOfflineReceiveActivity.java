/*
 * Handles a push opened while the app was offline. The Umeng base activity delivers the intent,
 * its "body" extra is parsed as JSON, and the activity closes itself only when that JSON holds
 * both an "extra" and a "body" object.
 */
package com.zalvotec.push.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.umeng.message.UmengNotifyClickActivity;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * 离线消息接收的activity
 */
public class PushOfflineReceiveActivity extends UmengNotifyClickActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        // A missing extra gives null, which the empty check below turns into an early return that
        // leaves the activity open.
        String message = intent.getStringExtra("body");
        dealOfflineMessage(message);

    }


    /**
     * 处理消息
     */
    private void dealOfflineMessage(String message) {

        if (TextUtils.isEmpty(message)) {
            return;
        }

        try {

            JSONObject jsonMessage = new JSONObject(message);

            // getJSONObject throws when "extra" is absent, so that case reaches the catch and is
            // only logged, while optJSONObject gives null for a missing or non-object "body".
            JSONObject extra = jsonMessage.getJSONObject("extra");
            JSONObject body = jsonMessage.optJSONObject("body");

            if (extra == null || body == null) {
                return;
            }

            finish();

        } catch (JSONException e) {
            e.printStackTrace();
            Timber.tag("WB_Push").e("dealOfflineMessage:  " + e);
        }
    }

}
