/*
 * Checks that a half-open index range fits a list of the given size; (0, size) and empty ranges
 * like (3, 3) pass, (2, 1) fails.
 */
package com.zalvotec.who.friend.util;

/**
 * 下标范围校验. 下标从0开始，左闭右开，即包括fromIndex，不包括toIndex的范围
 */
public class SortListUtil {

    private SortListUtil(){}

    public static boolean isValidRange(int fromIndex, int toIndex, int size) {
        if (fromIndex < 0) {
            return false;
        }
        if (toIndex > size) {
            return false;
        }
        return fromIndex <= toIndex;
    }
}
