/*
 * Carries a success flag with an optional description; the one-argument constructor leaves desc
 * null.
 */
package com.zalvotec.who.friend.event;

public class PriceEvent {
    public boolean success;
    public String desc;

    public PriceEvent(boolean success) {
        this.success = success;
    }

    public PriceEvent(boolean success, String desc) {
        this.success = success;
        this.desc = desc;
    }
}
