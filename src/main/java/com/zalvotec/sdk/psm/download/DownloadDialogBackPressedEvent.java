/*
 * Marker event with no fields; its type alone carries the meaning.
 */
package com.zalvotec.sdk.psm.download;

/**
 * 下载进度弹窗在下载时，按物理按键的返回键的事件
 */

public class DownloadDialogBackPressedEvent {
    public DownloadDialogBackPressedEvent() {

    }
}
