/*
 * Declares one no-argument callback, onWaveTick, for implementers to handle a wave tick.
 */
package com.zalvotec.who.friend.widget.relationanimation;

/**
 * Description：    WaveInterface
 */
public interface ChatWaveInterface {
    public void onWaveTick();
}
