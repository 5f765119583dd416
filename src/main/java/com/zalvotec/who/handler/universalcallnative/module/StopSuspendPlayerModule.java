/*
 * Stops a floating audio player and answers the bridge callback with {"result":1} on success or
 * {"result":0} otherwise. Type 10 closes the voice-room floating service through an RxBus event
 * and answers later from a one-shot WanbaAudioManager listener. Type 11 stops AudioStateMgr audio
 * and answers at once. A null context or bean, a missing type, any other type or a parse error
 * answers 0.
 */
package com.zalvotec.who.handler.universalcallnative.module;

import android.content.Context;

import com.hwangjr.rxbus.RxBus;
import com.zalvotec.bean.H5InteractiveWithNativeBean;
import com.zalvotec.sdk.psm.media.audio.manager.WanbaAudioManager;
import com.zalvotec.sdk.psm.media.audio.utils.AudioStateMgr;
import com.zalvotec.sdk.psm.voiceroom.event.CloseAudioFloatSeviceEvent;
import com.zalvotec.who.handler.universalcallnative.handler.UniversalBridgeHandlerBase;

import org.json.JSONObject;

import timber.log.Timber;

/**
 * 停止悬浮的播放器
 */
public class StopSuspendPlayerModule {
    public static final String MODULE_NAME = "StopSuspendPlayer";

    public static void stopSuspendPlayer(Context context, H5InteractiveWithNativeBean bean, Object callbackTarget) {
        // Cleared only on the type 11 path, so every other path that reaches the end answers 0.
        boolean errorRet = true;
        if (context == null || bean == null) {
            UniversalBridgeHandlerBase.invokeCallback(callbackTarget, buildResult(0));
            return;
        }
        try {
            JSONObject parameter = new JSONObject(bean.parameter.toString());
            if (parameter.has("type")) {
                int type = parameter.optInt("type", -1);
                switch (type) {
                    case 10: { // 语音房悬浮的播放器
                        // The listener is registered before the close event is posted, so a change
                        // caused by the close is not missed. It removes itself on the first status
                        // change and answers 1 only when that status is 1; any other status sends
                        // no answer.
                        WanbaAudioManager.getInstance().addBizStatusListener(new WanbaAudioManager.WanbaAudioBizStatusListener() {
                            @Override
                            public void onStatusUpdated(int status) {
                            }

                            @Override
                            public void onStatusChanged(int status) {
                                WanbaAudioManager.getInstance().removeBizStatusListener(this);
                                if(status == 1) {
                                    UniversalBridgeHandlerBase.invokeCallback(callbackTarget, buildResult(1));
                                }
                            }
                        });
                        CloseAudioFloatSeviceEvent closeAudioFloatSeviceEvent = new CloseAudioFloatSeviceEvent(1);
                        RxBus.get().post(closeAudioFloatSeviceEvent);
                        // Returning here skips the answer at the end, so the only answer for type
                        // 10 comes from the listener.
                        return;
                    }
                    case 11: {
                        errorRet = false;
                        AudioStateMgr.stopAudio();
                        UniversalBridgeHandlerBase.invokeCallback(callbackTarget, buildResult(1));
                    }
                    break;
                    default:
                        errorRet = true;
                        break;
                }
            }
        } catch (Exception e) {
            Timber.e(e.toString());
        }
        if (errorRet) {
            UniversalBridgeHandlerBase.invokeCallback(callbackTarget, buildResult(0));
        }
    }

    /**
     * Builds the JSON by concatenation; for example, buildResult(1) gives {"result":1}.
     */
    private static String buildResult(int result) {
        return "{\"result\":" + result + "}";
    }
}
