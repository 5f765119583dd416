/*
 * Opened from a Huawei notification through a URI. It reads the title, content, extraMsg and
 * keyValue query parameters, passes them to the app callback as a PushMessage, and then always
 * finishes without showing anything.
 */
package com.zalvotec.push.huawei;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.peng.one.push.log.OneLog;
import com.zalvotec.push.bean.PushConfig;
import com.zalvotec.push.bean.PushMessage;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationClickActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Uri uri = getIntent().getData();
        OneLog.i("TEST----uri:" + uri);

        // 该uri获取示例
        if (null != uri) {
            String title = uri.getQueryParameter("title");
            String content = uri.getQueryParameter("content");
            String extraMsg = uri.getQueryParameter("extraMsg");
            String keyValue = uri.getQueryParameter("keyValue");
            if (PushConfig.getInstance().pushCallBack != null) {
                // An id of -1 marks the message as having no notify id, and keyValue becomes the
                // extras map, or null.
                PushMessage pushMessage = new PushMessage(-1, title, content, null, extraMsg, parseExtras(keyValue));
                PushConfig.getInstance().pushCallBack.onNotificationClick(getApplicationContext(), pushMessage);
            }
        }
        finish();
    }

    /**
     * Turns a JSON object string into a flat string map; for example {"a":1,"b":"x"} gives a→"1"
     * and b→"x", because getString converts non-string values to text. Returns null for empty
     * input or invalid JSON, so the callback may receive no extras.
     */
    private Map<String, String> parseExtras(String keyValue) {
        if (TextUtils.isEmpty(keyValue)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(keyValue);
            Map<String, String> result = new HashMap<>();
            Iterator iterator = jsonObject.keys();
            while(iterator.hasNext()){
                String key = (String) iterator.next();
                String value = jsonObject.getString(key);
                result.put(key, value);
            }
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
