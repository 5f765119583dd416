/*
 * Public int constants holding the values 1, 2 and 3.
 */
package com.zalvotec.who.feed.util;

public class FeedParams {
    public static final int VALUE_ONE = 1;
    public static final int VALUE_TWO = 2;
    public static final int VALUE_THREE = 3;
}
