/*
 * Persists push tokens in one SharedPreferences file, with one entry per channel keyed by the file
 * name followed by the channel suffix. Writes use commit, so they finish before the call returns.
 */
package com.zalvotec.push.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PushCache {
    private static final String SP_NAME = "sp_key";

    /*
     * 获取sp
     * */
    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(SP_NAME, 0);
    }

    /*
     * 获取tokne
     * */
    public static String getRegistrationId(Context context,String pushId) {
        // Returns "" when nothing is stored; for the suffix "x" the key read is "sp_keyx".
        return getPrefs(context).getString(SP_NAME+pushId, "");
    }


    /*
     * 存储token
     * */
    public static void saveRegistrationId(Context context,String pushId,String token) {
        getPrefs(context).edit().putString(SP_NAME + pushId, token).commit();
    }


    /*
     * 删除token
     * */
    public static void removeRegistrationId(Context context,String pushId) {
        getPrefs(context).edit().remove(SP_NAME + pushId).commit();
    }
}
