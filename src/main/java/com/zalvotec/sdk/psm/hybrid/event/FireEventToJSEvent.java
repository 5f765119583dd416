/*
 * Carries a map of event data for WeexFragment to fire as a global JS event, optionally restricted
 * to the fragment whose toString() equals objId.
 */
package com.zalvotec.sdk.psm.hybrid.event;

import java.util.HashMap;

public class FireEventToJSEvent {

    public String objId;
    public HashMap<String, Object> events;
    public boolean checkObj;

    /**
     * Clears checkObj, so WeexFragment.handleFireEventToJS forwards the map without comparing
     * objId.
     */
    public FireEventToJSEvent(HashMap<String, Object> events) {
        this(null, events, false);
    }

    public FireEventToJSEvent(String objId, HashMap<String, Object> events) {
        this(objId, events, true);
    }

    public FireEventToJSEvent(String objId, HashMap<String, Object> events, boolean checkObj) {
        this.objId = objId;
        this.events = events;
        this.checkObj = checkObj;
    }

}
