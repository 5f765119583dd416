/*
 * On each broadcast it checks connectivity first, then the network type, and toasts a string
 * resource for a non-Wi-Fi connection.
 */
package com.zalvotec.who.voiceroom.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalvotec.sdk.psm.common.util.NetworkUtils;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.who.voiceroom.R;

/**
 * 网络已连接但不在wifi下的时候，发出提示
 */
public class NetWorkChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // With no connection it returns silently, so losing the network shows no toast. Every
        // qualifying broadcast shows the toast again.
        if (!NetworkUtils.isNetworkConnected(context)) {
            return;
        }
        if (!NetworkUtils.isWifi(context)) {
            ToastManager.showToast(context.getResources().getString(R.string.audio_net_work_not_wifi_tips));

        }
    }
}
