/*
 * Logs how long one game launch took. recordState with STATUS_START stores the start time, and
 * each later state call logs a JSON record of status, message and time elapsed since that start.
 */
package com.zalvotec.sdk.psm.game.newgamestart.core.util;

import com.zalvotec.sdk.core.base.WBGson;

import java.util.HashMap;
import java.util.Map;

public class WBGameLauncherStatisticsUtil {

    private static final String TAG_PREFIX = "[WBGameLauncherStatisticsUtil] ";
    /**
     * Epoch millis of the last STATUS_START on this instance; it is both the record's startId and
     * the base for consumeTime, and stays 0 until a start is recorded.
     */
    private long startTime;

    public void recordState(int action, String string) {

        String state = null;
        switch (action) {
            case GameLauncherConstant.STATUS_START:
                startTime = System.currentTimeMillis();
                state = "Start";
                break;
            case GameLauncherConstant.STATUS_SUCCESS:
                state = "Success";
                break;
            case GameLauncherConstant.STATUS_FAILURE:
                state = "Failure";
                break;
            // Codes 4 to 6 have no named constant in GameLauncherConstant.
            case 4:
                state = "Exception";
                break;
            case 5:
                state = "Cancel";
                break;
            case 6:
                state = "Destroy";
                break;
            default:
                state = "Unknown state " + action;
        }

        // A start at 1000 ms and a success at 1750 ms log consumeTime 750; with no earlier start,
        // the value is the whole current time.
        if (action != GameLauncherConstant.STATUS_START) {
            Map<String, Object> map = new HashMap<>();
            map.put("startId", startTime);
            map.put("status", state);
            if (string != null) {
                map.put("message", string);
            }
            map.put("consumeTime", System.currentTimeMillis() - startTime);

            String json = WBGson.getGson().toJson(map);

            GameLauncherUtilKt.logDebug(TAG_PREFIX + json);
        }

    }
}
