/*
 * Event holding one tag string, set through the constructor.
 */
package com.zalvotec.sdk.psm.game.event;

public class CocosBattleUpdateEvent {
    public String tag;
    public CocosBattleUpdateEvent(String tag) {
        this.tag = tag;
    }
}
