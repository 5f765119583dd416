/*
 * Process-wide set of conversation keys whose input is in voice mode: add marks a key, remove
 * clears it, and contains checks it.
 */
package com.zalvotec.sdk.psm.msgpanel.utils;

import java.util.HashSet;
import java.util.Set;

/** Remembers which conversation keys are in voice input mode. */
public class VoiceModeStorage {

    public static VoiceModeStorage instance;
    /**
     * A key is either present or absent, so adding twice or removing an absent key leaves the set
     * unchanged. Only getInstance is synchronized.
     */
    public Set<String> voiceModeKeys = new HashSet<>();

    private VoiceModeStorage() {}

    public static synchronized VoiceModeStorage getInstance() {
        if (instance == null) {
            instance = new VoiceModeStorage();
        }
        return instance;
    }

    public void add(String key) {
        if (!voiceModeKeys.contains(key)) {
            voiceModeKeys.add(key);
        }
    }

    public boolean contains(String key) {
        return voiceModeKeys.contains(key);
    }

    public void remove(String key) {
        if (voiceModeKeys.contains(key)) {
            voiceModeKeys.remove(key);
        }
    }

}
