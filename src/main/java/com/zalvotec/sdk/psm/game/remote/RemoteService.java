/*
 * Android service with no behaviour of its own beyond being started. start() launches it and logs
 * the error rather than throwing when the system refuses.
 */
package com.zalvotec.sdk.psm.game.remote;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.zalvotec.sdk.log.WBLogger;

/**
 * 运行在 :remote 进程的常驻服务，由主进程启动。
 */
public class RemoteService extends Service {

    public static void start(Context context) {
        Intent intent = new Intent(context, RemoteService.class);
        try {
            context.startService(intent);
        } catch (IllegalStateException | SecurityException e) {
            // 后台限制时无法启动，下次回到前台再启动
            WBLogger.e(e, "start remote service failed");
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after its process is killed.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound. It can only be started.
        return null;
    }
}
