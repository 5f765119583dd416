/*
 * Result event: the constructor sets only success, and uid stays null until assigned directly.
 */
package com.zalvotec.sdk.psm.common.event;

public class RemoveSlaveEvent {

    public String uid;

    public boolean success;

    public RemoveSlaveEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
