/*
 * Contract for fetching a batch of packages, reporting each package id through a callback and
 * telling whether a batch is still running.
 */
package com.zalvotec.sdk.offline.core;

import java.util.List;

public interface Downloader {

    void download(List<PackageInfo> packageInfos, DownloadCallback callback, boolean updateCache);

    public boolean isDownloading();

    public interface DownloadCallback {
        void onSuccess(String packageId);
        void onFailure(String packageId);
    }
}
