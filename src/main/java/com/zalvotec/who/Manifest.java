/*
 * Holds the permission string used for MIPUSH_RECEIVE.
 */
package com.zalvotec.who;

public final class Manifest {
    public static final class permission {
        public static final String MIPUSH_RECEIVE = "com.ahafriends.toki.permission.MIPUSH_RECEIVE";
    }
}
