/*
 * Named constants for the API levels of Android P and Q.
 */
package com.zalvotec.util;

/**
 * Use to check build version
 */
public class BuildVersionUtil {
    private BuildVersionUtil() {
    }

    public static class VERSION_CODES {

        public static final int ANDROID_P_API = 28;

        public static final int ANDROID_Q_API = 29;

    }

}
