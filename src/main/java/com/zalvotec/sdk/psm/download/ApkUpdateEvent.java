/*
 * Event holding either APK download progress in bytes or a close flag; each constructor sets only
 * its own fields.
 */
package com.zalvotec.sdk.psm.download;

//下载进度事件
public class ApkUpdateEvent {
    public int soFarBytes;
    public int totalBytes;
    public boolean isClose;

    public ApkUpdateEvent(int soFarBytes, int totalBytes) {
        this.soFarBytes = soFarBytes;
        this.totalBytes = totalBytes;
    }

    public ApkUpdateEvent(boolean isClose) {
        this.isClose = isClose;
    }
}
