/*
 * Same shape: success comes from the constructor, and uid is left for callers to set.
 */
package com.zalvotec.sdk.psm.common.event;

public class RobSlaveEvent {

    public String uid;

    public boolean success;

    public RobSlaveEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
