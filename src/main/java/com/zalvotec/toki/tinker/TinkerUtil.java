/*
 * Non-instantiable utility class with two static init entry points, one taking a Context.
 */
package com.zalvotec.toki.tinker;

import android.content.Context;

public class TinkerUtil {

    private TinkerUtil() {
    }

    public static void init() {
    }

    public static void init(Context context) {
    }

}
