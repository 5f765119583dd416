/*
 * A JobScheduler service that turns a scheduled job into a local-push broadcast. onStartJob copies
 * five string extras from the job onto an explicit intent for
 * LocalPushManager.LocalPushAlarmReceiver and sends it. The work is done synchronously, so
 * onStartJob returns false to mark the job already finished. onStopJob returns false, so a stopped
 * job is not rescheduled.
 */
package com.zalvotec.who.jobservice;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.Build;
import android.os.PersistableBundle;
import android.util.Log;

import com.zalvotec.protocol.manager.LocalPushManager;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class WbLocalPushService extends JobService {
    public static final String TAG = "LocalPushJobService";

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate");

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        Log.d(TAG, "onStartJob");

        Intent alarmIntent = new Intent(this, LocalPushManager.LocalPushAlarmReceiver.class);

        // Without params or extras the broadcast is still sent, just with no extras on it.
        if (params != null) {
            PersistableBundle extras = params.getExtras();
            if (extras != null) {
                alarmIntent.putExtra("time", extras.getString("time"));
                alarmIntent.putExtra("url", extras.getString("url"));
                alarmIntent.putExtra("text", extras.getString("text"));
                alarmIntent.putExtra("title", extras.getString("title"));
                alarmIntent.putExtra("pushId", extras.getString("pushId"));
            }
        }


        sendBroadcast(alarmIntent);
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        Log.d(TAG, "onStopJob");
        return false;
    }
}
