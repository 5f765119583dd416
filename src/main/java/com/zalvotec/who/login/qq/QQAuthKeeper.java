package com.zalvotec.who.login.qq;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Class that helps to save the QQ authentication information.
 */
public class QQAuthKeeper {
    /**
     * All keys share one preferences file opened with MODE_MULTI_PROCESS, so every process uses
     * the same file, and clear() wipes every key in it.
     */
    private static final String SP_NAME = "qq_auth";
    private static final String KEY_OPEN_ID = "open_id";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_REFRESH_TIME = "refresh_time";
    private static final String KEY_CLICKED_FLAG = "clicked_flag";

    /**
     * Clears all of the QQ authentication information stored in the
     * application's private SharedPreferences.
     *
     * @param context The application context.
     */
    public static void clear(Context context) {
        // A null context makes every method here a silent no-op, or return its default.
        if (context == null) {
            return;
        }

        SharedPreferences preferences = context.getSharedPreferences(SP_NAME, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        // commit() writes synchronously and blocks the caller until the write finishes.
        editor.commit();
    }

    /**
     * Return whether authorizing clicked flag in the application's
     * private SharedPreferences.
     *
     * @param context The application context.
     * @return boolean
     */
    public static boolean isClickedFlag(Context context) {
        if (context == null) {
            return false;
        }

        SharedPreferences preferences = context.getSharedPreferences(SP_NAME, Context.MODE_MULTI_PROCESS);
        // Returns false when the flag was never set or after clear().
        return preferences.getBoolean(KEY_CLICKED_FLAG, false);
    }

    /**
     * Returns the QQ access_token.
     *
     * @param context The application context.
     * @return access_token
     */
    public static String getAccessToken(Context context) {
        if (context == null) {
            return null;
        }

        SharedPreferences preferences = context.getSharedPreferences(SP_NAME, Context.MODE_MULTI_PROCESS);
        // Returns null when no token was saved or after clear().
        return preferences.getString(KEY_ACCESS_TOKEN, null);
    }

    /**
     * Returns the QQ access_token.
     *
     * @param context The application context.
     * @return access_token
     */
    public static String getSavedAccessToken(Context context) {
        // Reads the same key as getAccessToken, so both return the same value.
        if (context == null) {
            return null;
        }

        SharedPreferences preferences = context.getSharedPreferences(SP_NAME, Context.MODE_MULTI_PROCESS);
        return preferences.getString(KEY_ACCESS_TOKEN, null);
    }
    /**
     * Set flag if the authorizing clicked.
     *
     * @param context The application context.
     */
    public static void setClickedFlag(Context context, boolean flag) {
        if (context == null) {
            return;
        }

        SharedPreferences preferences = context.getSharedPreferences(SP_NAME, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(KEY_CLICKED_FLAG, flag);
        editor.commit();
    }

    /**
     * Save QQ access token to application's private SharedPreferences.
     *
     * @param context  The application context.
     * @param token The access_token.
     * @param openid The openid.
     */
    public static void saveAuthInfo(Context context, String token, String openid) {
        if (context == null) {
            return;
        }

        SharedPreferences preferences = context.getSharedPreferences(SP_NAME, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = preferences.edit();
        // The open id, token and refresh time go through one editor, so a single commit writes
        // them together. The refresh time is the save moment in epoch milliseconds.
        editor.putString(KEY_OPEN_ID, openid);
        editor.putString(KEY_ACCESS_TOKEN, token);
        editor.putLong(KEY_REFRESH_TIME, System.currentTimeMillis());
        editor.commit();
    }
}
