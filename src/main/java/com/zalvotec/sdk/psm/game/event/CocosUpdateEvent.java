/*
 * Event wrapping a string-to-string parameter map, stored as the same reference that was passed
 * in.
 */
package com.zalvotec.sdk.psm.game.event;

import java.util.Map;

public class CocosUpdateEvent {
    private Map<String, String> params;
    public CocosUpdateEvent(Map<String, String> params) {
        this.params = params;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
