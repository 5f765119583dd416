/*
 * Builds analytics event properties and sends them through SensorsDataAPI. trackEvent copies the
 * caller's properties, then adds each default (app, version, channel, device, previous event,
 * previous page, experiment and current page) only where the caller left that key out.
 * trackCocosEvent adds the same defaults minus the three page and event fields, and reportEvent
 * adds none. All three go through sendToSensors, which identifies the device, tracks the event and
 * records its name in the shared static lastEvent, so the next trackEvent reports it as
 * last_event.
 */
package com.zalvotec.sdk.support.datastatistics;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.zalvotec.sdk.core.base.WBBuildConfig;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.abtest.ABTest;
import com.zalvotec.sdk.psm.common.manager.AppRuntimeManager;
import com.zalvotec.sdk.psm.common.util.ChannelUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据统计
 */
public class DataStatisticsManager {
    private static final String APP_ID = "appId";
    private static final String APP_VERSION = "appVersion";
    private static final String CHANNEL_ID = "channelId";
    private static final String DEVICE_ID = "deviceId";
    private static final String LAST_EVENT = "last_event";
    private static final String LAST_PAGE = "last_page";
    private static final String PAGE_NAME = "page_name";
    private static final String EXPERIMENT_ID = "experiment_id";

    /**
     * Name of the most recently sent event from any of the three entry points; it starts empty, so
     * the first trackEvent after launch sends an empty last_event.
     */
    private static String lastEvent = "";

    /**
     * 埋点统计(Java)
     */
    public static void trackEvent(Context context, String evenName, HashMap<String, Object> eventProperties) {
        // Without a context there is no SDK instance to send through, so the event is dropped.
        if (context == null) {
            return;
        }

        JSONObject properties = new JSONObject();
        try {
            // The caller must pass a non-null map here; only reportEvent checks for null.
            for (HashMap.Entry<String, Object> entry : eventProperties.entrySet()) {
                properties.put(entry.getKey(), entry.getValue());
            }

            // Caller values win: a map that already has appId keeps it, and only missing keys get
            // defaults. A null default leaves its key out, since JSONObject.put with a null value
            // removes the key.
            if (!properties.has(APP_ID))
                properties.put(APP_ID, WBBuildConfig.getAppId());
            if (!properties.has(APP_VERSION))
                properties.put(APP_VERSION, WBBuildConfig.getVersionName());
            if (!properties.has(CHANNEL_ID))
                properties.put(CHANNEL_ID, ChannelUtils.getChannel());
            if (!properties.has(DEVICE_ID))
                properties.put(DEVICE_ID, AppRuntimeManager.getInstance().getDeviceId());
            // lastEvent is set only after a send, so this is the event sent before the current
            // one.
            if (!properties.has(LAST_EVENT))
                properties.put(LAST_EVENT, lastEvent);
            if (!properties.has(LAST_PAGE))
                properties.put(LAST_PAGE, ObtainPageNameHandler.getInstance().getLastPageName());
            if (!properties.has(EXPERIMENT_ID))
                properties.put(EXPERIMENT_ID, ABTest.getInstance().getTestValue("experimentId"));

            // Foreground lifecycle state is tried first; only when that gives an empty name and
            // the context is an Activity is that activity's own class mapped instead.
            if (!properties.has(PAGE_NAME)) {
                String pageName = ObtainPageNameHandler.getInstance().getCurrentPageName();
                if (TextUtils.isEmpty(pageName) && context instanceof Activity) {
                    pageName = ObtainPageNameHandler.getInstance().getActivityPageName(context);
                }
                properties.put(PAGE_NAME, pageName);
            }
        } catch (JSONException e) {
            // A JSONException stops filling at that key, but the event is still sent with whatever
            // was added so far.
            e.printStackTrace();
        }

        WBLogger.d("TEST--pagename-new--trackEvents:" + properties.toString());
        sendToSensors(context, evenName, properties);
    }

    /**
     * 埋点统计(Cocos)
     */
    public static void trackCocosEvent(Context context, String evenName, HashMap<String, Object> eventProperties) {
        if (context == null) {
            return;
        }
        JSONObject properties = new JSONObject();
        try {
            for (HashMap.Entry<String, Object> entry : eventProperties.entrySet()) {
                properties.put(entry.getKey(), entry.getValue());
            }

            // Same fill-only-if-absent rule as trackEvent, but last_event, last_page and page_name
            // are never added.
            if (!properties.has(APP_ID))
                properties.put(APP_ID, WBBuildConfig.getAppId());
            if (!properties.has(APP_VERSION))
                properties.put(APP_VERSION, WBBuildConfig.getVersionName());
            if (!properties.has(CHANNEL_ID))
                properties.put(CHANNEL_ID, ChannelUtils.getChannel());
            if (!properties.has(DEVICE_ID))
                properties.put(DEVICE_ID, AppRuntimeManager.getInstance().getDeviceId());
            if (!properties.has(EXPERIMENT_ID))
                properties.put(EXPERIMENT_ID, ABTest.getInstance().getTestValue("experimentId"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        WBLogger.d("TEST--pagename-cocos--trackEvents:" + properties.toString());
        sendToSensors(context, evenName, properties);
    }

    /**
     * 上报事件：调用方的属性原样发送，不补默认属性
     */
    public static void reportEvent(Context context, String evenName, HashMap<String, Object> eventProperties) {
        if (context == null) {
            return;
        }
        JSONObject properties = new JSONObject();
        try {
            // A null map is allowed here and produces an event with no properties.
            if (eventProperties != null) {
                for (HashMap.Entry<String, Object> entry : eventProperties.entrySet()) {
                    properties.put(entry.getKey(), entry.getValue());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendToSensors(context, evenName, properties);
    }

    /**
     * Also called by sendToSensors after every send, so a value set here lasts only until the next
     * event goes out.
     */
    public static void setLastEvent(String event) {
        lastEvent = event;
    }

    private static void sendToSensors(Context context, String event, JSONObject properties) {
        // Identifying with the device id before every track ties each event to that id, whichever
        // entry point sent it.
        SensorsDataAPI.sharedInstance(context).identify(AppRuntimeManager.getInstance().getDeviceId());
        SensorsDataAPI.sharedInstance(context).track(event, properties);
        // Recorded after track so an event never reports itself as its own last_event.
        setLastEvent(event);
    }

}
