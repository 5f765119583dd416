package com.zalvotec.sdk.psm.common.util;

import com.google.gson.Gson;

/**
 * Tells whether new data differs from what is shown, by comparing the JSON of both, so that
 * views are only redrawn for real changes.
 */
public class DiffUtils {

    private static final Gson GSON = new Gson();

    private DiffUtils() {
    }

    public static boolean isDifferent(Object oldData, Object newData) {
        return isChanged(oldData, newData, GSON);
    }

    public static boolean hasChanged(Object oldData, Object newData) {
        return isChanged(oldData, newData, GSON);
    }

    public static boolean isChanged(Object oldData, Object newData, Gson gson) {
        if (oldData == newData) {
            return false;
        }
        if (oldData == null || newData == null) {
            return true;
        }
        return !gson.toJson(oldData).equals(gson.toJson(newData));
    }
}
