/*
 * Callback base whose onFinished does nothing until a subclass overrides it.
 */
package com.zalvotec.sdk.psm.voice.wbrtc;

/**
 * 语音引擎操作回调
 *
 */
public abstract class AbstractWBLiveEngineOperationListener {
    public void onFinished() {
    }
}
