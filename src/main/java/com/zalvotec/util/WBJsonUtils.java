package com.zalvotec.util;

/**
 * Holds shared JSON constants.
 */
public class WBJsonUtils {
    /*------- Empty JSON object literal -------*/
    public static final String EMPTY_JSON = "{}";

    /*------- Private constructor prevents instantiation -------*/
    private WBJsonUtils() {
        // no-op
    }
}
