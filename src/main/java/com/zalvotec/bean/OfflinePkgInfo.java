/*
 * Offline package settings: a status flag, a separate version number for each platform, and the
 * list of PackageInfo entries. Fields are private and read through getters and setters. toString
 * prints the values, with the list shown in single quotes.
 */
package com.zalvotec.bean;

import com.zalvotec.sdk.offline.core.PackageInfo;

import java.util.List;


public class OfflinePkgInfo {

    private int offlinePkgStatus;

    private int iOSPkgVersion;
    private int androidPkgVersion;
    private List<PackageInfo> offlinePackageList;


    public int getAndroidPkgVersion() {
        return androidPkgVersion;
    }

    public List<PackageInfo> getOfflinePackageList() {
        return offlinePackageList;
    }

    public int getOfflinePkgStatus() {
        return offlinePkgStatus;
    }

    public int getiOSPkgVersion() {
        return iOSPkgVersion;
    }

    public void setAndroidPkgVersion(int androidPkgVersion) {
        this.androidPkgVersion = androidPkgVersion;
    }

    public void setOfflinePackageList(List<PackageInfo> offlinePackageList) {
        this.offlinePackageList = offlinePackageList;
    }

    public void setOfflinePkgStatus(int offlinePkgStatus) {
        this.offlinePkgStatus = offlinePkgStatus;
    }

    public void setiOSPkgVersion(int iOSPkgVersion) {
        this.iOSPkgVersion = iOSPkgVersion;
    }

    @Override
    public String toString() {
        // The list is printed through its own toString, and a null list shows as null inside the
        // quotes.
        return "OfflinePkgInfo{" +
                "offlinePkgStatus=" + offlinePkgStatus +
                ", iOSPkgVersion=" + iOSPkgVersion +
                ", androidPkgVersion=" + androidPkgVersion +
                ", offlinePackageList='" + offlinePackageList + '\'' +
                '}';
    }
}
