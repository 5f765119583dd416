/*
 * Carries a mutable integer status alongside two integer type constants, 1 and 2.
 */
package com.zalvotec.sdk.core.protocol.mqtt.event;

public class CheckEvent {
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public int status;
}
