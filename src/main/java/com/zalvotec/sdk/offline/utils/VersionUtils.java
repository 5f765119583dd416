/*
 * Compares two dotted version strings segment by segment and returns an int whose sign orders
 * them. A null on either side counts as equal.
 */
package com.zalvotec.sdk.offline.utils;

public class VersionUtils {
    //比较两个版本号
    public static int compareVersion(String version1, String version2) {
        if (version1 == null || version2 == null) return 0;
        String[] versionArray1 = version1.split("\\.");
        for (int i = 0; i < versionArray1.length; i++) {
            // Single-character segments are left-padded, so "9" becomes "09" and compares as text
            // against "10".
            if (versionArray1[i].length() == 1) {
                versionArray1[i] = "0" + versionArray1[i];
            }
        }
        String[] versionArray2 = version2.split("\\.");
        for (int i = 0; i < versionArray2.length; i++) {
            if (versionArray2[i].length() == 1) {
                versionArray2[i] = "0" + versionArray2[i];
            }
        }
        int index = 0;
        int minLen = Math.min(versionArray1.length, versionArray2.length);
        int diff = 0;
        // In each segment, a longer string counts as larger before any text comparison: "1.100"
        // against "1.99" stops at the second segment with diff 3 - 2 = 1.
        while (index < minLen
                && (diff = versionArray1[index].length()
                - versionArray2[index].length()) == 0
                && (diff = versionArray1[index].compareTo(versionArray2[index])) == 0) {
            index++;
        }
        // When all shared segments match, the version with more segments wins: "1.2" against
        // "1.2.1" gives 2 - 3 = -1.
        return diff == 0 ? versionArray1.length - versionArray2.length : diff;
    }
}
