/*
 * Stores one int per id in a private SharedPreferences file through a lazily created singleton.
 * isMuted counts only the value 1 as muted, and an id never stored reads as 0; null ids are
 * ignored on both sides.
 */
package com.zalvotec.sdk.psm.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalvotec.sdk.core.base.WBContext;

/**
 * Which chats (users and groups, by id) the user muted: 1 muted, 0 not. Kept across launches.
 */
public class UserMuteUtil {

    private static final String PREFS = "user_mute_state";

    /**
     * volatile so the double-checked creation in getInstance never hands out a half-built object.
     */
    private static volatile UserMuteUtil instance;

    private final SharedPreferences prefs;

    private UserMuteUtil() {
        prefs = WBContext.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static UserMuteUtil getInstance() {
        if (instance == null) {
            synchronized (UserMuteUtil.class) {
                if (instance == null) {
                    instance = new UserMuteUtil();
                }
            }
        }
        return instance;
    }

    public void setMuteState(String id, int state) {
        if (id == null) {
            return;
        }
        // apply writes to disk in the background, but isMuted sees the new value at once.
        prefs.edit().putInt(id, state).apply();
    }

    public boolean isMuted(String id) {
        return id != null && prefs.getInt(id, 0) == 1;
    }
}
