/*
 * Handles the StopSuspendPlayer bridge call by reading an integer "type" from the call parameter:
 * 10 closes the audio feed floating player and 11 reopens it. Every reply is a {"result":n} string
 * from buildResult, sent through UniversalBridgeHandlerBase.invokeCallback. For type 10 the reply
 * is deferred to a one-shot WanbaAudioManager listener. Type 11 answers at once. A missing context
 * or bean, an absent or other type, or a parse error answers result 0.
 */
package com.zalvotec.sdk.psm.hybrid.handler.universalcallnative.module;

import android.content.Context;

import com.hwangjr.rxbus.RxBus;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.hybrid.bean.H5InteractiveWithNativeBean;
import com.zalvotec.sdk.psm.hybrid.handler.universalcallnative.handler.UniversalBridgeHandlerBase;
import com.zalvotec.sdk.psm.media.audio.manager.WanbaAudioManager;
import com.zalvotec.sdk.psm.media.audio.utils.AudioStateMgr;
import com.zalvotec.sdk.psm.voiceroom.event.CloseAudioFloatSeviceEvent;

import org.json.JSONObject;

/**
 * 停止音频播放
 * <p>
 * 入参 json 格式
 * parameter：
 * <p>
 * type - 10 关闭音频feed流浮窗， 11 打开音频feed流浮窗
 */

public class StopSuspendPlayerModule {
    public static final String moduleName = "StopSuspendPlayer";

    public static void handleStopSuspend(Context context, H5InteractiveWithNativeBean h5InteractiveWithNativeBean, final Object handler) {
        if (context == null || h5InteractiveWithNativeBean == null) {
            UniversalBridgeHandlerBase.invokeCallback(handler, buildResult(0));
            return;
        }

        // Each handling branch clears this, so the closing fallback sends result 0 only when no
        // branch took the call; an exception before a branch clears it also ends in result 0.
        boolean needCallback = true;
        try {
            // The Gson parameter is turned back into text and parsed with org.json, so a parameter
            // that is not a JSON object throws here.
            JSONObject json = new JSONObject(h5InteractiveWithNativeBean.parameter.toString());
            if (json.has("type")) {
                // A value that cannot be read as an int becomes -1 and matches neither branch.
                int type = json.optInt("type", -1);
                if (type == 10) {//关闭浮窗
                    // The listener is registered before the close event is posted, so a stop
                    // raised while posting still reaches it.
                    WanbaAudioManager.getInstance().addBizStatusListener(new WanbaAudioManager.WanbaAudioBizStatusListener() {
                        @Override
                        public void onBizStart(int i) {

                        }

                        @Override
                        public void onBizStop(int i) {
                            // The listener removes itself on the first onBizStop whatever its
                            // value; only a value of 1 produces the result-1 reply.
                            WanbaAudioManager.getInstance().removeBizStatusListener(this);
                            if (i == 1) {
                                UniversalBridgeHandlerBase.invokeCallback(handler, buildResult(1));
                            }
                        }

                        @Override
                        public void onBizPause(int i) {
                        }
                    });
                    CloseAudioFloatSeviceEvent stopSuspendPlayerEvent = new CloseAudioFloatSeviceEvent(1);
                    RxBus.get().post(stopSuspendPlayerEvent);
                    needCallback = false;
                } else if (type == 11) {//打开浮窗
                    AudioStateMgr.resumeFeedPlayer();
                    UniversalBridgeHandlerBase.invokeCallback(handler, buildResult(1));
                    needCallback = false;
                }
            }
        } catch (Exception e) {
            WBLogger.e(e);
        }

        if (needCallback) {
            UniversalBridgeHandlerBase.invokeCallback(handler, buildResult(0));
        }

    }

    /**
     * Example: code 1 gives {"result":1}, with the code written as a bare number.
     */
    private static String buildResult(int code) {
        StringBuilder builder = new StringBuilder();
        builder.append("{");
        builder.append("\"result\":");
        builder.append(code);
        builder.append("}");
        return builder.toString();
    }
}
