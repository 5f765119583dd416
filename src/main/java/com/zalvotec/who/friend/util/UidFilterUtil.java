package com.zalvotec.who.friend.util;

import android.text.TextUtils;

/**
 * Picks the users whose chat dialog use is tracked: those whose uid ends in a number below 50
 * (last three digits).
 */
public class UidFilterUtil {

    public static boolean isTargetUid(String uid) {
        if (TextUtils.isEmpty(uid) || uid.length() < 3) {
            return false;
        }
        try {
            return Integer.parseInt(uid.substring(uid.length() - 3)) < 50;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
