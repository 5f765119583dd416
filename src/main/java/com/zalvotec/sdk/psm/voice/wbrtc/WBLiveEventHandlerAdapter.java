/*
 * Base for event adapters that keep a list of WBRtcEventHandler instances plus one optional
 * leave-room listener, with createEvent left to subclasses. The handlers list is not created here,
 * so it must be assigned before addHandler or removeHandler runs.
 */
package com.zalvotec.sdk.psm.voice.wbrtc;

import java.util.ArrayList;

public abstract class WBLiveEventHandlerAdapter<T> {
    protected ArrayList<WBRtcEventHandler> handlers;
    protected AbstractLeaveRoomListener leaveRoomListener;

    abstract T createEvent();

    public void addHandler(WBRtcEventHandler eventHandler) {
        // Duplicates, as judged by equals, are skipped, so a handler that is registered twice
        // still appears once.
        if (!handlers.contains(eventHandler)) {
            handlers.add(eventHandler);
        }
    }

    public void removeHandler(WBRtcEventHandler eventHandler) {
        if (handlers.contains(eventHandler)) {
            handlers.remove(eventHandler);
        }
    }

    public void setLeaveRoomListener(AbstractLeaveRoomListener leaveRoomListener) {
        this.leaveRoomListener = leaveRoomListener;
    }

    public AbstractLeaveRoomListener getLeaveRoomListener() {
        return leaveRoomListener;
    }

    public void clearLeaveRoomListener() {
        this.leaveRoomListener = null;
    }
}
