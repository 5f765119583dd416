/*
 * Event object carrying one int, skip, set by its only constructor and publicly writable
 * afterwards.
 */
package com.zalvotec.sdk.psm.game.antiaddiction.event;

public class AntiAddictionEvent {
    public int skip;

    public AntiAddictionEvent(int skip) {
        this.skip = skip;
    }
}
