/*
 * Broadcast receiver that follows connectivity changes to switch CocosDownload's silent download.
 * On Wi-Fi it resumes the download if it is stopped. Off Wi-Fi it stops the download if it is
 * running.
 */
package com.zalvotec.sdk.psm.game.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.NetworkUtils;

/**
 * 网络变化监听：连上 Wi-Fi 时恢复静默下载，离开 Wi-Fi 时停止静默下载。
 */
public class NetworkStatusChangedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Ignores null intents and any action other than the connectivity change.
        if (intent == null || !"android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
            return;
        }
        CocosDownload download = CocosDownload.getInstance();
        if (NetworkUtils.isWifiConnected(context)) {
            // The silentDownload check keeps repeated Wi-Fi broadcasts from resuming a download
            // that is already running.
            if (!download.silentDownload) {
                WBLogger.d("LK:  wifi connected -- 恢复静默下载");
                download.resumeSilentDownload();
            }
        } else if (download.silentDownload) {
            download.stopSilentDownload();
        }
    }
}
