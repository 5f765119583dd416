package com.zalvotec.who.event;

/**
 * A finished AMR voice recording: its file path and the id of the screen that asked for it.
 */
public class SoundAMREvent {
    public String path;
    public String fromId;
}
