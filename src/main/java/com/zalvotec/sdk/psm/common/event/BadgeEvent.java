/*
 * Event carrying one flag that says whether a badge should show.
 */
package com.zalvotec.sdk.psm.common.event;

public class BadgeEvent {

    public boolean show;

    public BadgeEvent(boolean show) {
        this.show = show;
    }
}
