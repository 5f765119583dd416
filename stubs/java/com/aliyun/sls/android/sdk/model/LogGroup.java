// Stand-in for Aliyun Log Service Android SDK (com.aliyun.openservices:aliyun-log-android-sdk, not served here): the entries of one post, with topic and source, as the JSON body.
package com.aliyun.sls.android.sdk.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Turns the topic, the source and each entry's key/value contents into one JSON object with
 * __topic__, __source__ and a __logs__ array; a JSONException becomes an IllegalStateException.
 */
public class LogGroup {

    protected String mTopic = "";
    protected String mSource = "";
    protected List<Log> mContent = new ArrayList<>();

    public LogGroup() {
    }

    public LogGroup(String topic, String source) {
        mTopic = topic;
        mSource = source;
    }

    public void PutTopic(String topic) {
        mTopic = topic;
    }

    public void PutSource(String source) {
        mSource = source;
    }

    public void PutLog(Log log) {
        mContent.add(log);
    }

    public String LogGroupToJsonString() {
        JSONObject group = new JSONObject();
        try {
            group.put("__topic__", mTopic);
            group.put("__source__", mSource);
            JSONArray logs = new JSONArray();
            for (Log log : mContent) {
                JSONObject entry = new JSONObject();
                for (Map.Entry<String, Object> e : log.GetContent().entrySet()) {
                    entry.put(e.getKey(), e.getValue());
                }
                logs.put(entry);
            }
            group.put("__logs__", logs);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return group.toString();
    }
}
