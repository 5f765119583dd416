/*
 * Callback contract for one download task's lifecycle (waiting, start, pause, completion, failure
 * and byte progress), each call receiving the task's DownloadInfoBean.
 */
package com.zalvotec.sdk.psm.game.download.bean;

public interface CocosTaskListener{


    // 任务等待中回调
    void onDownloadWait(DownloadInfoBean data);

    // 任务开始回调
    void onDownloadStart(DownloadInfoBean data);

    // 任务停止回调
    void onDownloadPause(DownloadInfoBean data);

    // 任务完成回调
    void onDownloadComplete(DownloadInfoBean data);

    // 任务进度回调
    void onDownloadProgress(DownloadInfoBean data, int soFarBytes, int totalBytes);

    // 任务失败回调
    void onDownloadFail(DownloadInfoBean data);

}
