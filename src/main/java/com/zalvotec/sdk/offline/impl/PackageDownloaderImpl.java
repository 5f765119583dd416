/*
 * Downloads a batch of packages with the FileDownloader library and reports each result through a
 * callback. download sets a shared counter to the batch size, builds one task per package tagged
 * with its id and written to that package's download zip path, and runs them one after another or
 * in parallel. One listener serves all tasks; each error or completed event lowers the counter and
 * maps the task back to its PackageInfo by tag, so isDownloading stays true until as many such
 * events as tasks have arrived.
 */
package com.zalvotec.sdk.offline.impl;

import android.content.Context;
import android.text.TextUtils;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadQueueSet;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.offline.core.Downloader;
import com.zalvotec.sdk.offline.core.OfflineConstants;
import com.zalvotec.sdk.offline.core.PackageInfo;
import com.zalvotec.sdk.offline.utils.OfflineFileUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class PackageDownloaderImpl implements Downloader {

    /**
     * Counts tasks not yet finished in the current batch; the atomic decrement keeps concurrent
     * listener events from losing updates.
     */
    private  volatile AtomicInteger pendingCount = new AtomicInteger();

    private Context context;

    public PackageDownloaderImpl(Context context) {
        this.context = context;
    }

    /**
     * Linear search of the batch for the package whose id equals the task tag; returns null when
     * none matches or when the tag is not a String, whose ClassCastException is logged.
     */
    private PackageInfo findPackageInfo(BaseDownloadTask task, List<PackageInfo> packageInfos) {
        PackageInfo result = null;
        try {
            String id = (String) task.getTag();
            for (PackageInfo pkg : packageInfos) {
                if (TextUtils.equals(pkg.getPackageId(), id)) {
                    result = pkg;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            WBLogger.logError(OfflineConstants.TAG, "PackageDownloaderImpl#getPkgInfo error: " + e);
        }
        return result;
    }

    @Override
    public boolean isDownloading() {
        // True from the start of a batch until each task has reported error or completion.
        return pendingCount.get() != 0;
    }

    @Override
    public void download(final List<PackageInfo> packageInfos, final DownloadCallback callback, final boolean updateCache) {

        // set, not add: a second call replaces the count of any batch still running. An empty list
        // sets 0, so isDownloading is false at once.
        this.pendingCount.set(packageInfos.size());

        WBLogger.tag("WBPackageManager").d(" 开始下载离线包： time: " + System.currentTimeMillis()
                + "\n packageInfos: " + packageInfos
        );
        FileDownloadQueueSet mSet = new FileDownloadQueueSet(new FileDownloadSampleListener() {

            @Override
            protected void started(BaseDownloadTask task) {
                super.started(task);

                PackageInfo pkgInfo = findPackageInfo(task, packageInfos);

                if (pkgInfo == null) {
                    WBLogger.tag(OfflineConstants.TAG).e("  ？？？？ WTF");
                    return;
                }
                WBLogger.tag(OfflineConstants.TAG).d(" download start.  packageId:  " + pkgInfo.getPackageId());

            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                super.error(task, e);
                // Decrement first, so the count drops even when the task cannot be matched and the
                // method returns early without calling back.
                pendingCount.decrementAndGet();

                PackageInfo pkgInfo = findPackageInfo(task, packageInfos);

                if (pkgInfo == null) {
                    WBLogger.tag(OfflineConstants.TAG).e("  ？？？？ WTF");
                    return;
                }
                WBLogger.tag(OfflineConstants.TAG).e(" download error.  packageId:  " + pkgInfo.getPackageId()
                + ", error msg: " + e.getMessage());

                if (callback != null) {
                    // Reports the raw tag, which equals the id of the package matched above.
                    callback.onFailure((String) task.getTag());
                }
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                super.completed(task);

                pendingCount.decrementAndGet();

                PackageInfo pkgInfo = findPackageInfo(task, packageInfos);
                if (pkgInfo == null) {
                    WBLogger.tag(OfflineConstants.TAG).e("  ？？？？ WTF");
                    return;
                }
                WBLogger.tag(OfflineConstants.TAG).d(" download success.  packageId:  " + pkgInfo.getPackageId());

                // A completed event still checks the task status, so a task whose status is not
                // the completed value is reported as a failure.
                if (callback != null) {
                    // -3 is the completed download status
                    if (task.getStatus() == -3) {
                        callback.onSuccess((String) task.getTag());
                    } else {
                        callback.onFailure((String) task.getTag());
                    }
                }
            }
        });
        List<BaseDownloadTask> tasks = new ArrayList<>();
        for (PackageInfo pkg : packageInfos) {
            // Each package gets its own target path from its id and version, the same path the
            // installer reads for a downloaded package.
            String poolName = OfflineFileUtil.getDownloadZipPath(context, pkg.getPackageId(), pkg.getVersion());
            tasks.add(FileDownloader.getImpl().create(pkg.getDownloadUrl())
                    .setTag(pkg.getPackageId())
                    .setPath(poolName)
            );
        }
        // Progress callbacks are turned off and automatic retries are set to 3 per task.
        mSet.disableCallbackProgressTimes().setAutoRetryTimes(3);
        // updateCache runs tasks one at a time; otherwise all tasks run together.
        if (updateCache) {
            mSet.downloadSequentially(tasks);
        } else {
            mSet.downloadTogether(tasks);
        }
        // Nothing is fetched until start, after the mode and options are set.
        mSet.start();
    }

}
