/*
 * BlockCanary settings that watch main-thread stalls in com.zalvotec code. System notifications
 * are turned off, so each detected block shows a toast instead. Monitoring stops while a debugger
 * is attached.
 */
package com.zalvotec.who;

import android.content.Context;
import android.widget.Toast;

import com.github.moduth.blockcanary.BlockCanaryContext;
import com.github.moduth.blockcanary.internal.BlockInfo;
import com.zalvotec.sdk.core.base.WBContext;

import java.util.ArrayList;
import java.util.List;

public class WBBlockCanary extends BlockCanaryContext {

    @Override
    public List<String> concernPackages() {
        List<String> list = new ArrayList<>();
        // Adds the com.zalvotec prefix to a new list.
        list.add("com.zalvotec");
        return list;
    }

    @Override
    public int provideMonitorDuration() {
        // Passed to BlockCanary as the monitoring duration.
        return 9999;
    }

    @Override
    public int provideBlockThreshold() {
        // Main-thread work that runs longer than this threshold counts as a block.
        return 400;
    }

    @Override
    public boolean displayNotification() {
        return false;
    }

    @Override
    public boolean stopWhenDebugging() {
        return true;
    }

    @Override
    public void onBlock(Context context, BlockInfo info) {
        // The base handler runs first, then a short toast with the app's message string appears on
        // each block.
        super.onBlock(context, info);
        Toast.makeText(context, WBContext.getAppContext().getString(R.string.app_str_auto_1922), Toast.LENGTH_SHORT).show();
    }

}
