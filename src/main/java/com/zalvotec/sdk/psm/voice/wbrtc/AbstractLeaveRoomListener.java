/*
 * Callback base class whose onLeaveRoom does nothing unless a subclass overrides it.
 */
package com.zalvotec.sdk.psm.voice.wbrtc;

public abstract class AbstractLeaveRoomListener {
    public void onLeaveRoom(){}
}
