/*
 * Measures how long a voice room takes to start and sends the result as one analytics event.
 * start() clears earlier marks and records the start time. markEvent and finishEvent store
 * timestamps or elapsed times under string keys in an insertion-ordered map. reportStartup
 * computes stage totals, attaches the map as JSON and then resets. It does nothing until start()
 * has run.
 */
package com.zalvotec.sdk.psm.voiceroom.manager;

import android.text.TextUtils;

import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe: 房间启动时耗时统计
 */
public class VoiceRoomStart {

    public static final String STAGE1_KEY = "stage1";
    /**
     * The B_ prefix makes buildTimingJson write this mark as an offset from the start time;
     * reportStartup uses it to split stage 1 from stage 2.
     */
    public static final String STAGE2_KEY = "B_stage2";
    public static final String API_KEY = "api";
    public static final String MQTT_KEY = "mqtt";

    public static final String CREATE_ROOM_START_KEY = "CreateAudioRoomActivity_start";
    public static final String CREATE_ROOM_KEY = "CreateAudioRoomActivity";

    public static final String JOIN_ROOM_START_KEY = "JoinRoomViaMqtt_start";
    public static final String JOIN_ROOM_KEY = "JoinRoomViaMqtt";

    private static final String EVENT_VOICE_ROOM_START = "voiceRoomStart";

    /**
     * Holds raw timestamps or elapsed times per key; each _start key is replaced by an elapsed
     * time once its end is marked.
     */
    private final Map<String, Long> eventTimes = new LinkedHashMap<>();

    private long startTime;

    public static VoiceRoomStart getInstance(){
        return Holder.instance;
    }

    private static class Holder{

        private static final VoiceRoomStart instance = new VoiceRoomStart();
    }

    private VoiceRoomStart(){

    }

    /**
     * Example: start at 1,000 ms, B_stage2 at 3,500 and report at 5,000 gives consumeTime 4,000,
     * stage1Count 2,500 and stage2Count 1,500. Without B_stage2, stage 1 ends at the report time,
     * so stage2Count is 0.
     */
    public void reportStartup() {
        if (startTime == 0) {
            return;
        }

        long finishTime = System.currentTimeMillis();
        long stage1 = eventTimes.get(STAGE2_KEY) == null ? finishTime : eventTimes.get(STAGE2_KEY);
        long stage2 = finishTime;
        long consumeTime = finishTime - startTime;
        long stage1Count = stage1 - startTime;
        long stage2Count = stage2 - stage1;

        // If building the JSON fails, the event is still sent with a null stage2 value.
        String jsonStr = null;
        try {
            jsonStr = buildTimingJson();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        SensorsAnalyticsUitl.Helper helper = new SensorsAnalyticsUitl.Helper()
                .moduleName("liveroom")
                .clickEvent()
                .setEventName(EVENT_VOICE_ROOM_START)
                .put("consumeTime", consumeTime)
                .put("stage1Count", stage1Count)
                .put("stage2Count", stage2Count)
                .put("stage2", jsonStr);

        // api and mqtt are sent only below 10,000. They are that small only after finishEvent has
        // turned the stored timestamp into an elapsed time; a raw timestamp is far above the
        // limit.
        Long api = eventTimes.get(API_KEY);
        Long mqtt = eventTimes.get(MQTT_KEY);
        // 超过10s的耗时不进行打点
        if(api != null && api < 10_000){
            helper.put(API_KEY, api);
        }
        if(mqtt != null && mqtt < 10_000){
            helper.put(MQTT_KEY, mqtt);
        }

        helper.track(WBContext.getAppContext());

        // After this, a second report for the same start returns at once.
        reset();
    }

    private String buildTimingJson() throws JSONException {
        Iterator<Map.Entry<String, Long>> iterator = this.eventTimes.entrySet().iterator();
        JSONObject jsonObject = new JSONObject();
        while (iterator.hasNext()) {
            Map.Entry<String, Long> next = iterator.next();
            String key = next.getKey();
            // B_ marks are raw times, so they are shifted to milliseconds since start.
            if (key.startsWith("B_")) {
                jsonObject.put(key, next.getValue() - startTime);
            } else if(TextUtils.equals(API_KEY, key) || TextUtils.equals(MQTT_KEY,key)){
                // The same 10,000 limit as in reportStartup keeps unfinished api and mqtt
                // timestamps out.
                if(next.getValue() < 10_000){
                    jsonObject.put(key, next.getValue());
                }
            } else {
                jsonObject.put(key, next.getValue());
            }
        }
        return jsonObject.toString();
    }

    public void markEvent(String event){
        markEventAt(event, System.currentTimeMillis());
    }

    /**
     * The end of a room create or join replaces its matching _start mark with the elapsed time: a
     * join start at 2,000 and an end at 2,800 store 800 and remove the start key. Without a start
     * mark, the raw end time is stored. Any other key is stored as a timestamp, and a repeated key
     * overwrites the earlier value.
     */
    public void markEventAt(String event, long time) {
        if (CREATE_ROOM_KEY.equals(event)) {
            Long startTime = eventTimes.get(CREATE_ROOM_START_KEY);
            if (startTime == null) {
                eventTimes.put(event, time);
            } else {
                long consumeTime = time - startTime;
                eventTimes.put(event, consumeTime);
                eventTimes.remove(CREATE_ROOM_START_KEY);
            }
        } else if (JOIN_ROOM_KEY.equals(event)) {
            Long startTime = eventTimes.get(JOIN_ROOM_START_KEY);
            if (startTime == null) {
                eventTimes.put(event, time);
            } else {
                long consumeTime = time - startTime;
                eventTimes.put(event, consumeTime);
                eventTimes.remove(JOIN_ROOM_START_KEY);
            }
        } else {
            eventTimes.put(event, time);
        }
    }

    public void reset(){
        startTime = 0L;
        eventTimes.clear();
    }

    public void start(){
        eventTimes.clear();
        startTime = System.currentTimeMillis();
    }

    public void finishEvent(String event){
        finishEventAt(event, System.currentTimeMillis());
    }

    /**
     * Turns a stored start timestamp into elapsed time: api marked at 10,000 and finished at
     * 10,450 becomes 450. With no stored value, or an end not after it, the key is dropped. A
     * repeated call reads the stored elapsed time as its start value.
     */
    public void finishEventAt(String event, long time) {
        Long originTime = eventTimes.get(event);
        if (originTime != null && time > originTime) {
            eventTimes.put(event, time - originTime);
        } else {
            //没有有效的开始时间时移除该key
            eventTimes.remove(event);
        }
    }

}
