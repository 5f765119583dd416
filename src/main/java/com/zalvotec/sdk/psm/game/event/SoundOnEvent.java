/*
 * Immutable event carrying one sound-on flag set in the constructor.
 */
package com.zalvotec.sdk.psm.game.event;

public class SoundOnEvent {

    public SoundOnEvent(boolean soundOn) {
        this.soundOn = soundOn;
    }
    private boolean soundOn;

    public boolean isSoundOn() {
        return soundOn;
    }
}
