/*
 * Static constants: a retry limit, page size and count limits, and AES key and IV strings.
 */
package com.zalvotec.util;

public class BasicConstants {

    public final static int MAX_RETRY = 3;

    public static final int PAGE_SIZE = 20;

    public static final int MAX_COUNT = 50;

    public static final String AES_KEY="0123456789012345";

    public static final String AES_IV = "0123456789012345";
}
