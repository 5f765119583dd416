package com.zalvotec.who.offline;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;
import androidx.core.app.SafeJobIntentService;

import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;

import java.util.Timer;
import java.util.TimerTask;

public class OfflinePollService extends SafeJobIntentService {

    private static volatile Timer timer = new Timer();

    /**
     * 20 * 60 * 1000 = 1,200,000 ms, which is twenty minutes.
     */
    private long pollIntervalMillis = 20 * 60 * 1000;

    public static void startPolling(Context context, Intent work) {
        JobIntentService.enqueueWork(context, OfflinePollService.class, 10002, work);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        TimerTask pollingTask = new TimerTask() {
            @Override
            public void run() {
                // Skips the fetch while logged out; the timer keeps running.
                if (!AppInfoSPManager.getInstance().hasUserId()) {
                    return;
                }
                OfflinePrepareManager.getInstance().fetchOfflinePackages();
            }
        };
        // The first poll waits a full interval, then repeats every interval on the timer's thread.
        // Each onHandleWork call replaces the previous task with one on a fresh timer. The timer
        // outlives the service, which stops as soon as this method returns.
        timer.cancel();
        timer = new Timer();
        timer.schedule(pollingTask, pollIntervalMillis, pollIntervalMillis);
    }
}
