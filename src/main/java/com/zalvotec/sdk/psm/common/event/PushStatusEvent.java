/*
 * Event wrapping one integer push status, given to its constructor.
 */
package com.zalvotec.sdk.psm.common.event;

public class PushStatusEvent {

    public int pushStatus;

    public PushStatusEvent(int pushStatus) {
        this.pushStatus = pushStatus;
    }
}
