/*
 * Event carrying one Cocos engine type value, set at construction.
 */
package com.zalvotec.sdk.psm.game.newgamestart.core.event;

public class CocosSwitchSceneReadyEvent {
    public int cocosEngineType;
    public CocosSwitchSceneReadyEvent(int cocosEngineType) {
        this.cocosEngineType = cocosEngineType;
    }
}
