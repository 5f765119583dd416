/*
 * Static predicates that answer false for null and, for texts and containers, for no content.
 * isValid chooses the matching typed check by runtime type, and the text checks rely on TextUtils,
 * Patterns and org.json.
 */
package com.zalvotec.sdk.psm.common.util;

import android.text.TextUtils;
import android.util.Patterns;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

/**
 * Null and emptiness checks for strings, collections, maps and arrays.
 */
public class Validator {

    private Validator() {
    }

    public static boolean isNotNull(Object object) {
        return object != null;
    }

    public static boolean isNotEmpty(CharSequence text) {
        return text != null && text.length() > 0;
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }

    public static boolean isNotEmpty(Map<?, ?> map) {
        return map != null && !map.isEmpty();
    }

    public static boolean isNotEmpty(Object[] array) {
        return array != null && array.length > 0;
    }

    public static boolean isNotEmpty(int[] array) {
        return array != null && array.length > 0;
    }

    public static boolean isNotEmpty(long[] array) {
        return array != null && array.length > 0;
    }

    /** Not null; a text, collection, map or array must also hold something. */
    public static boolean isValid(Object object) {
        if (object == null) {
            return false;
        }
        if (object instanceof CharSequence) {
            return isNotEmpty((CharSequence) object);
        }
        if (object instanceof Collection) {
            return isNotEmpty((Collection<?>) object);
        }
        if (object instanceof Map) {
            return isNotEmpty((Map<?, ?>) object);
        }
        // Reflection covers primitive arrays as well: new byte[0] is invalid, new byte[1] is
        // valid.
        if (object.getClass().isArray()) {
            return Array.getLength(object) > 0;
        }
        // Any other non-null object counts as valid, including Integer 0 or Boolean false.
        return true;
    }

    /** Holds a character other than white space. */
    public static boolean hasText(CharSequence text) {
        // getTrimmedLength skips leading and trailing characters up to the space character, so "
        // " and "\n\t" are false while " a " is true.
        return text != null && TextUtils.getTrimmedLength(text) > 0;
    }

    public static boolean isValidText(CharSequence text) {
        return hasText(text);
    }

    public static boolean isNumeric(String text) {
        // Signs and dots fail, so "-1" and "1.5" are false, while "007" is true.
        return !TextUtils.isEmpty(text) && TextUtils.isDigitsOnly(text);
    }

    public static boolean isValidUrl(String url) {
        return !TextUtils.isEmpty(url) && Patterns.WEB_URL.matcher(url).matches();
    }

    /** A JSON object or array. */
    public static boolean isJson(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        try {
            // An object is tried first; only when that throws is an array tried, so "[1]" passes
            // on the second attempt and "abc" fails both.
            new JSONObject(text);
            return true;
        } catch (JSONException e) {
            try {
                new JSONArray(text);
                return true;
            } catch (JSONException ignored) {
                return false;
            }
        }
    }
}
