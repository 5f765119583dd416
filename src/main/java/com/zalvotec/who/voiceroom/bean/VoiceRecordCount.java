/*
 * Wraps one integer count in a Serializable object.
 */
package com.zalvotec.who.voiceroom.bean;

import java.io.Serializable;

public class VoiceRecordCount implements Serializable {
    public int count;
}
