/*
 * Two int flag values: 0 for none, 1 for set.
 */
package com.zalvotec.sdk.psm.common.util;

public class ProtocolUtils {
    public static final int PROTOCOL_FLAG_NONE = 0;

    public static final int PROTOCOL_FLAG_SET = 1;
}
