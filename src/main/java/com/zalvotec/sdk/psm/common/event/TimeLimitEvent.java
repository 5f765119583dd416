/*
 * Event with a limited flag and a limit length in seconds.
 */
package com.zalvotec.sdk.psm.common.event;

public class TimeLimitEvent {
    public boolean limited;
    public int limitSeconds;

}
