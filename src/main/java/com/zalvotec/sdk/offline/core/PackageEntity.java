/*
 * Gson target for the package index file; the installer reads its package list to find the
 * installed version of a package by name.
 */
package com.zalvotec.sdk.offline.core;

import java.util.List;

public class PackageEntity {

    private int packageInfos;

    private List<PackageInfo> packageInfos2;

    public List<PackageInfo> getPackageInfos() {
        return packageInfos2;
    }

    public void setPackageInfos(List<PackageInfo> packageInfos) {
        this.packageInfos2 = packageInfos;
    }
}
