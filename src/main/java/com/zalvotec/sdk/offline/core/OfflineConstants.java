/*
 * Shared names for the offline package code: a log tag, directory names, the package index and
 * config file names, and fixed zip names for the download, merge and install stages.
 */
package com.zalvotec.sdk.offline.core;

public class OfflineConstants {
    public static final String TAG = "WBPackageManager";
    public static final String offlinePackageDir = "offlinepackage";
    public static final String webDir = "web";
    public static final String packageIndexFile = "packageIndex.json";
    public static final String androidConfigFile = "android.json";
    public static final String workDir = "work";
    public static final String updateZipName = "update.zip";
    public static final String downloadZipName = "download.zip";
    public static final String mergeZipName = "merge.zip";
    public static final String packageZipName = "package.zip";

    /**
     * Unlike the other members this array is not final, so it can be reassigned or its entries
     * changed at runtime.
     */
    public static String[] cocosZipNames = {"cocos.zip"};
}
