/*
 * Turns a failed HTTP call, an MQTT failure or a user-level rejection into error beans and passes
 * them to a task callback. Step errors are stamped with the API name and the current time
 * formatted by DateUtil. They are then wrapped with a type code, 1 for HTTP and 2 for MQTT, which
 * is the code the fragment's onStepError switches on. Every helper does nothing when the callback
 * is null.
 */
package com.zalvotec.sdk.psm.game.gamestart.single.callback.util;

import com.zalvotec.sdk.psm.common.util.DateUtil;
import com.zalvotec.sdk.psm.game.gamestart.single.callback.bean.WBGameStartError;
import com.zalvotec.sdk.psm.game.gamestart.single.callback.bean.WBGameStartHttpError;
import com.zalvotec.sdk.psm.game.gamestart.single.callback.bean.WBGameStartMqttError;
import com.zalvotec.sdk.psm.game.gamestart.single.callback.bean.WBGameStartStep;
import com.zalvotec.sdk.psm.game.gamestart.single.callback.bean.WBGameStartUserError;
import com.zalvotec.sdk.psm.game.gamestart.single.callback.inner.ITaskCallback;

public class WBGameStartErrorUtil {

    /**
     * 上报http失败信息
     */
    public static void reportHttpError(ITaskCallback taskCallback, String apiName, int code, String message) {
        if(null != taskCallback) {
            WBGameStartStep step = new WBGameStartStep(apiName, DateUtil.formatTime(System.currentTimeMillis()));
            WBGameStartHttpError error = new WBGameStartHttpError(code, message);
            taskCallback.onStepError(step, new WBGameStartError(1, error));
        }
    }

    /**
     * 上报mqtt失败信息
     */
    public static void reportMqttError(ITaskCallback callback, String apiName, int code, String message) {
        if(null != callback) {
            WBGameStartStep step = new WBGameStartStep(apiName, DateUtil.formatTime(System.currentTimeMillis()));
            WBGameStartMqttError error = new WBGameStartMqttError(code, message);
            callback.onStepError(step, new WBGameStartError(2, error));
        }
    }

    /**
     * Same as reportMqttError but also keeps the topic and extra payload; the fragment forwards
     * extra to the audio room when the topic is roomCloseTip.
     */
    public static void reportMqttErrorDetailed(ITaskCallback callback, String apiName, int code, String message, String topic, String extra) {
        if(null != callback) {
            WBGameStartStep step = new WBGameStartStep(apiName, DateUtil.formatTime(System.currentTimeMillis()));
            WBGameStartMqttError error = new WBGameStartMqttError(code, message, topic, extra);
            callback.onStepError(step, new WBGameStartError(2, error));
        }

    }

    /**
     * 上报用户失败
     */

    public static void reportUserError(ITaskCallback taskCallback, int code, String message) {
        if(null != taskCallback) {
            // User errors carry no step or timestamp and go to onUserError rather than
            // onStepError.
            taskCallback.onUserError(new WBGameStartUserError(code, message));
        }
    }
}
