/*
 * Wraps one integer count in a Serializable object.
 */
package com.zalvotec.who.voiceroom.bean;

import java.io.Serializable;

public class VoiceRoomFolloerCountBean implements Serializable {
    public int count;
}
