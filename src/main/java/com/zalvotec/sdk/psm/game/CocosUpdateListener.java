/*
 * Callbacks for a game package download. They report preparation, progress as a count against a
 * total, completion with the game directory, and unzip or download failures with the package and
 * URL.
 */
package com.zalvotec.sdk.psm.game;

public interface CocosUpdateListener {
    /**
     * 开始下载前准备
     */
    public void filePending();

    /**
     * 下载进度
     */
    public void fileProgress(int progress, int total);

    /**
     * 下载完成
     */
    public void fileCompleted(String pkgName, String gameDir, String url);

    /**
     * 解压错误
     */
    public void fileUnZipError(String pkgName, String url);

    /**
     * 下载错误
     */
    public void fileDownloadError(String pkg, String url, int code);
}
