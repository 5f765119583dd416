package com.zalvotec.who.voiceroom.bean;

import java.io.Serializable;

/**
 * Room state synced when the room opens.
 */
public class AudioRoomSyncBean implements Serializable {
    public GuidanceTaskBean noviceGuidanceTask;
}
