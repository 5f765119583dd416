/*
 * Stores and reads WeChat login credentials and profile values in one SharedPreferences file
 * opened in multi-process mode. Every method opens the file afresh from the given Context. When
 * that Context is null, each method does nothing or returns a default value. Writes are grouped in
 * one editor and committed synchronously. saveAuthToken also records the current wall-clock time,
 * which getRefreshTime reads back. clearAuth removes every stored key, including the profile
 * values and the code, not only the tokens.
 */
package com.zalvotec.who.login.weixin;

import android.content.Context;
import android.content.SharedPreferences;

public class WeixinAuthKeeper {

    /**
     * Shared preferences file that every method in this class opens; all the keys below live in
     * it.
     */
    private static final String PREFS_NAME = "weixin_auth";

    private static final String KEY_OPEN_ID = "open_id";

    private static final String KEY_ACCESS_TOKEN = "access_token";

    private static final String KEY_EXPIRES_IN = "expires_in";

    private static final String KEY_REFRESH_TOKEN = "refresh_token";

    private static final String KEY_REFRESH_TIME = "refresh_time";

    private static final String KEY_WEIXIN_CODE = "weixin_code";

    private static final String KEY_USER_NAME = "user_name";

    private static final String KEY_AVATAR = "avatar";

    private static final String KEY_UNION_ID = "union_id";



    /**
     * Wipes the whole file, so later getters fall back to their defaults (null, empty string or
     * zero).
     */
    public static void clearAuth(Context context)
    {
        if (context == null)
        {
            return;
        }
        // Multi-process mode asks Android to reload the file when another process may have changed
        // it, so each call sees the latest values.
        int mode = Context.MODE_MULTI_PROCESS;
        SharedPreferences pref = context.getSharedPreferences(PREFS_NAME,
                mode);
        SharedPreferences.Editor editor = pref.edit();
        editor.clear();
        // commit writes to disk synchronously on the calling thread; its boolean result is
        // ignored.
        editor.commit();
    }

    public static String getAvatar(Context context)
    {
        if (context == null)
        {
            return null;
        }
        int mode = Context.MODE_MULTI_PROCESS;
        SharedPreferences pref = context.getSharedPreferences(PREFS_NAME,
                mode);
        return pref.getString(KEY_AVATAR, null);
    }

    public static String getUnionId(Context context) {
        if (context == null)
        {
            return null;
        }
        int mode = Context.MODE_MULTI_PROCESS;
        SharedPreferences pref = context.getSharedPreferences(PREFS_NAME,
                mode);
        return pref.getString(KEY_UNION_ID, null);
    }

    public static String getUserName(Context context)
    {
        if (context == null)
        {
            return null;
        }
        int mode = Context.MODE_MULTI_PROCESS;
        SharedPreferences pref = context.getSharedPreferences(PREFS_NAME,
                mode);
        return pref.getString(KEY_USER_NAME, null);
    }

    public static String getWeixinCode(Context context)
    {
        if (context == null)
        {
            return null;
        }
        int mode = Context.MODE_MULTI_PROCESS;
        SharedPreferences pref = context.getSharedPreferences(PREFS_NAME,
                mode);
        return pref.getString(KEY_WEIXIN_CODE, null);
    }

    /**
     * Returns an empty string when no token is stored, but null when the Context is null, so
     * callers must handle both.
     */
    public static String getAccessToken(Context context)
    {
        if (context == null)
        {
            return null;
        }
        int mode = Context.MODE_MULTI_PROCESS;
        SharedPreferences pref = context.getSharedPreferences(PREFS_NAME,
                mode);
        return pref.getString(KEY_ACCESS_TOKEN, "");
    }

    /**
     * Zero both when nothing was saved and when the Context is null.
     */
    public static int getExpiresIn(Context context)
    {
        if (context == null)
        {
            return 0;
        }
        int mode = Context.MODE_MULTI_PROCESS;
        SharedPreferences pref = context.getSharedPreferences(PREFS_NAME,
                mode);
        return pref.getInt(KEY_EXPIRES_IN, 0);
    }

    public static String getOpenId(Context context)
    {
        if (context == null)
        {
            return null;
        }
        int mode = Context.MODE_MULTI_PROCESS;
        SharedPreferences pref = context.getSharedPreferences(PREFS_NAME,
                mode);
        // Like the access token, an unset id reads as an empty string rather than null.
        return pref.getString(KEY_OPEN_ID, "");
    }

    /**
     * Milliseconds since the epoch at the last saveAuthToken call, or 0 if none was made.
     */
    public static long getRefreshTime(Context context)
    {
        if (context == null)
        {
            return 0;
        }
        int mode = Context.MODE_MULTI_PROCESS;
        SharedPreferences pref = context.getSharedPreferences(PREFS_NAME,
                mode);
        return pref.getLong(KEY_REFRESH_TIME, 0);
    }

    public static String getRefreshToken(Context context)
    {
        if (context == null)
        {
            return null;
        }
        int mode = Context.MODE_MULTI_PROCESS;
        SharedPreferences pref = context.getSharedPreferences(PREFS_NAME,
                mode);
        return pref.getString(KEY_REFRESH_TOKEN, "");
    }

    /**
     * A null argument passed to putString removes that key, so the matching getter then returns
     * null.
     */
    public static void saveUserInfo(Context context,String userName,String avatar,String unionId)
    {
        if (context == null)
        {
            return;
        }
        int mode = Context.MODE_MULTI_PROCESS;
        SharedPreferences pref = context.getSharedPreferences(PREFS_NAME,
                mode);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_USER_NAME, userName);
        editor.putString(KEY_AVATAR, avatar);
        editor.putString(KEY_UNION_ID, unionId);
        editor.commit();
    }

    public static void saveWeixinCode(Context context,String code)
    {
        if (context == null)
        {
            return;
        }
        int mode = Context.MODE_MULTI_PROCESS;
        SharedPreferences pref = context.getSharedPreferences(PREFS_NAME,
                mode);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_WEIXIN_CODE, code);
        editor.commit();
    }

    /**
     * All four token values and the timestamp go into one commit, so a reader never sees a mix of
     * old and new values.
     */
    public static void saveAuthToken(Context context, String accessToken,
                                     int expiresIn,String open_id,String refreshToken)
    {
        if (context == null)
        {
            return;
        }
        int mode = Context.MODE_MULTI_PROCESS;
        SharedPreferences pref = context.getSharedPreferences(PREFS_NAME,
                mode);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_OPEN_ID, open_id);
        editor.putString(KEY_ACCESS_TOKEN, accessToken);
        editor.putInt(KEY_EXPIRES_IN, expiresIn);
        editor.putString(KEY_REFRESH_TOKEN, refreshToken);
        // The timestamp is local device time taken at save, not a value from the server.
        editor.putLong(KEY_REFRESH_TIME,
                System.currentTimeMillis());
        editor.commit();
    }
}
