package com.zalvotec.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalvotec.sdk.log.Policy;
import com.zalvotec.sdk.log.WBLogger;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logging constants and convenience helpers.
 * - Provides type and numeric constants used for structured logging.
 * - Offers JSON conversion helpers and logging entry points that delegate
 *   to WBLogger with a fixed level and policy.
 */
public class WBLogConstantUtils {
    /*------- Log type constants -------*/
    public static final String TYPE_LOG = "log";
    public static final String TYPE_ERROR = "error";
    public static final String TYPE_PAY = "pay";
    public static final String TYPE_PAY_CHECK = "pay_check";
    public static final String TYPE_GAME_DOWNLOAD = "game_download";
    public static final String TYPE_MSG_NICKNAME_NULL = "msg_nickname_null";
    public static final String TYPE_FEED = "feed";
    public static final String TYPE_ACTIVITY_LIFECYCLE = "activity_lifecycle";
    public static final String TYPE_DANMU = "danmu";
    public static final String TYPE_LOGIN = "login";
    public static final String TYPE_RED_RAIN = "red_rain";
    public static final int PAGE_LIMIT = 10;
    /*------- Numeric codes -------*/
    public static final int CODE_SUCCESS = 1;
    /**
     * Numerically the same as STATUS_100 and STATUS_100_ALT, so the code value alone cannot tell
     * these apart.
     */
    public static final int CODE_100 = 100;
    public static final int CODE_101 = 101;
    /*------- Status codes -------*/
    // Some values are duplicated.
    public static final int STATUS_100 = 100;
    public static final int STATUS_101 = 101;
    public static final int STATUS_102 = 102;
    public static final int STATUS_103 = 103;
    public static final int STATUS_104 = 104;
    public static final int STATUS_105 = 105;
    /**
     * Equals STATUS_100, so a switch cannot have case labels for both.
     */
    public static final int STATUS_100_ALT = 100;
    public static final int STATUS_106 = 106;
    /**
     * Equals STATUS_106, with the same switch restriction as STATUS_100_ALT.
     */
    public static final int STATUS_106_ALT = 106;

    /**
     * Convert a map of params into a JSON string.
     * Returns an empty string if conversion fails.
     *
     * @param params parameters map
     * @return JSON string or empty string on failure
     */
    public static String toJsonString(HashMap<String, Object> params) {
        // Catches every exception, not only JSONException, so callers always get a string back. It
        // is empty on failure, never null.
        try {
            JSONObject jsonObject = new JSONObject(params);
            return jsonObject.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Convenience: create a simple JSON like {"code": X}.
     * If JSONException occurs, falls back to returning the code string.
     *
     * @param code numeric code
     * @return compact JSON string or code string fallback
     */
    public static String codeToJson(int code) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", code);
            return jsonObject.toString();
        } catch (JSONException e) {
            return String.valueOf(code);
        }
    }

    /**
     * Convenience: create JSON {"code": X, "msg": "..."}.
     * Falls back to a simple "code:msg" string if JSON construction fails.
     *
     * @param code numeric code
     * @param msg message string
     * @return JSON string or simple fallback
     */
    public static String codeMsgToJson(int code , String msg){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", code);
            // With org.json, putting a null msg removes the key, giving {"code":X} with no "msg".
            jsonObject.put("msg", msg);
            return jsonObject.toString();
        } catch (JSONException e) {
            return code + ":" + msg;
        }
    }

    /**
     * Convenience: create {"key": value} JSON.
     * Falls back to a simple "key:value" string on JSON failure.
     *
     * @param key property name
     * @param value property value
     * @return JSON string or simple fallback
     */
    public static String keyValueToJson(String key,Object value) {
        try {
            JSONObject jsonObject = new JSONObject();
            // A null value removes the key and gives "{}". A NaN or infinite number throws and
            // falls back, e.g. "k:NaN".
            jsonObject.put(key, value);
            return jsonObject.toString();
        } catch (JSONException e) {
            return key + ":" + value;
        }
    }

    /**
     * Quick message log helper that forwards to WBLogger.logCustom with TYPE_LOG.
     * Uses Policy.POLICY_FULL.
     *
     * @param tag module that the message belongs to
     * @param message text to record in the log
     */
    public static void logMessage(@NonNull String tag, @Nullable String message) {
        // Level is fixed at 2 and the policy at POLICY_FULL for both helpers. Only the type string
        // differs between logMessage and logError.
        WBLogger.logCustom(2,
                tag,
                TYPE_LOG,
                message,
                Policy.POLICY_FULL);
    }

    /**
     * Quick error log helper that forwards to WBLogger.logCustom with TYPE_ERROR.
     * Uses Policy.POLICY_FULL.
     *
     * @param tag module that the error belongs to
     * @param message error text to record
     */
    public static void logError(@NonNull String tag, @Nullable String message) {
        WBLogger.logCustom(2,
                tag,
                TYPE_ERROR,
                message,
                Policy.POLICY_FULL);
    }
}
