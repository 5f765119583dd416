/*
 * Declares a callback that receives a MotionEvent for voice input and returns a boolean.
 */
package com.zalvotec.sdk.psm.msgpanel.interfaces;

import android.view.MotionEvent;

public interface MessageVoiceOnTouchEvent {
    boolean onVoiceTouch(MotionEvent event);
}
