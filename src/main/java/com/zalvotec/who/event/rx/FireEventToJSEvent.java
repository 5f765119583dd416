/*
 * Holds an event name, its data map and a sticky flag, for passing an event to page script.
 */
package com.zalvotec.who.event.rx;

import java.util.HashMap;

public class FireEventToJSEvent {
    public String eventName;
    /**
     * Stores the same map reference the caller passed, which may be null.
     */
    public HashMap<String, Object> eventData;
    public boolean sticky;

    /**
     * 通知H5，默认粘性
     */
    public FireEventToJSEvent(String eventName, HashMap<String, Object> eventData) {
        this(eventName, eventData, true);
    }

    /***
     * 通知H5
     */
    public FireEventToJSEvent(String eventName, HashMap<String, Object> eventData, boolean eventSticky) {
        this.eventName = eventName;
        this.eventData = eventData;
        this.sticky = eventSticky;
    }
}
