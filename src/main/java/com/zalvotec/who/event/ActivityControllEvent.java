package com.zalvotec.who.event;

/**
 * Asks a listening activity to close itself when shouldFinish is true.
 */
public class ActivityControllEvent {
    public boolean shouldFinish;
}
