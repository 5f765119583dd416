/*
 * Schedules a locally stored push message to appear as a notification at its publish time, and
 * shows it when that time comes. scheduleLocalPush copies the message's fields under the keys
 * time, url, text, title and pushId. On Lollipop and later they go into a JobScheduler job for
 * WbLocalPushService; on older releases they go into an RTC_WAKEUP alarm whose broadcast reaches
 * LocalPushAlarmReceiver. The receiver rebuilds the message from those same keys and posts a
 * notification that opens MainActivity, so the keys must match on both sides.
 */
package com.zalvotec.protocol.manager;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PersistableBundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.zalvotec.sdk.core.base.WBBuildConfig;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.bean.LocalPushBean;
import com.zalvotec.sdk.psm.common.util.TimeFormatter;
import com.zalvotec.sdk.support.lifecycle.app.AppLifecycleHandler;
import com.zalvotec.util.CrashLogUtil;
import com.zalvotec.who.R;
import com.zalvotec.who.activity.MainActivity;
import com.zalvotec.who.jobservice.WbLocalPushService;

import org.eclipse.paho.android.service.JobSchedulerManager;

public class LocalPushManager {
    /**
     * Holds the id of the job scheduled last; each Lollipop-or-later scheduling overwrites it with
     * a fresh id from JobSchedulerManager.
     */
    private int jobId=9999;
    private ComponentName serviceComponent;
    /**
     * Extra key under which the notification's tap intent carries the push URL to MainActivity; it
     * is only added when the URL is non-empty.
     */
    public static final String localPushKey="local_push";
    public void scheduleLocalPush(Context context, LocalPushBean localPush){
        AlarmManager alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, LocalPushAlarmReceiver.class);
        intent.putExtra("time",localPush.getPublishTime());
        if(!TextUtils.isEmpty(localPush.getUrl())){
            intent.putExtra("url",localPush.getUrl());
        }
        intent.putExtra("text",localPush.getText());
        intent.putExtra("title",localPush.getTitle());
        intent.putExtra("pushId",localPush.getPushId());
        // Intent equality compares the action but not the extras, so the push id as action keeps
        // pending alarms apart even though all use request code 1; a later push with the same id
        // replaces the earlier alarm through FLAG_CANCEL_CURRENT.
        intent.setAction(""+localPush.getId());
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 1, intent,PendingIntent.FLAG_CANCEL_CURRENT);
        // Milliseconds until the publish time: a publish time 30 seconds ahead gives about 30000,
        // and a time already passed gives zero or less.
        long delayTime= TimeFormatter.parseDateTime(localPush.getPublishTime())-System.currentTimeMillis();
        WBLogger.d("LocalPushobService--->"+delayTime);
        // This guard covers the whole if/else chain below, so a push whose time has passed is
        // dropped on every release, with nothing scheduled.
        if(delayTime > 0)
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            jobId= JobSchedulerManager.getInstance(context).nextJobId();
            // Stores the pushId-to-job-id pairing in JobSchedulerManager before the job itself is
            // scheduled.
            JobSchedulerManager.getInstance(context).putJobId(localPush.getPushId(),jobId);
            serviceComponent = new ComponentName(context.getPackageName(), WbLocalPushService.class.getName());
            JobInfo.Builder builder = new JobInfo.Builder(jobId, serviceComponent);
            WBLogger.d("LocalPushJobService--id->"+jobId);
            // Equal minimum latency and override deadline pin the job to the publish time: it
            // cannot run earlier, and at the deadline it runs whatever its constraints.
            builder.setMinimumLatency(delayTime);
            builder.setOverrideDeadline(delayTime);
            builder.setRequiresDeviceIdle(false);
            builder.setRequiresCharging(false);
            // The job cannot carry the alarm intent, so the same fields are copied again, under
            // the same keys, for WbLocalPushService.
            PersistableBundle persistableBundle=new PersistableBundle();
            persistableBundle.putString("time",localPush.getPublishTime());
            if(!TextUtils.isEmpty(localPush.getUrl())){
                persistableBundle.putString("url",localPush.getUrl());
            }
            persistableBundle.putString("text",localPush.getText());
            persistableBundle.putString("title",localPush.getTitle());
            persistableBundle.putString("pushId",localPush.getPushId());
            builder.setExtras(persistableBundle);
            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            // Past 90 pending jobs, every pending job of the app is cancelled, not only local
            // pushes, before the new one is added.
            if(jobScheduler.getAllPendingJobs().size()>90){
                jobScheduler.cancelAll();
            }
            int result=jobScheduler.schedule(builder.build());
            if(result==JobScheduler.RESULT_SUCCESS){
                WBLogger.d("LocalPushJobService--sucess->");
            }
        }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            // The alarm paths use the absolute publish time rather than the delay; setExact keeps
            // that time precise on KitKat and later, where set may be deferred.
            alarmMgr.setExact(AlarmManager.RTC_WAKEUP,  TimeFormatter.parseDateTime(localPush.getPublishTime()), alarmIntent);
        }else{
            alarmMgr.set(AlarmManager.RTC_WAKEUP,  TimeFormatter.parseDateTime(localPush.getPublishTime()), alarmIntent);
        }

    }
    /**
     * On Lollipop or later, creating a manager starts WbLocalPushService, but only when the
     * lifecycle handler exists and reports the app in the foreground; a failed start is recorded,
     * not thrown.
     */
    public LocalPushManager(Context context){
        if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.LOLLIPOP){
            if(AppLifecycleHandler.getInstance()!=null&&!AppLifecycleHandler.getInstance().isInBackground()){
                try {
                    Intent intent=new Intent(context, WbLocalPushService.class);
                    context.startService(intent);
                }catch (Exception e){
                    CrashLogUtil.recordException(e);
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Rebuilds the LocalPushBean from the alarm's extras; a url that was never put stays null.
     */
    public static class LocalPushAlarmReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            WBLogger.d("LocalPushobService--->"+intent.getStringExtra("url"));
            LocalPushBean localPushBean=new LocalPushBean();
            localPushBean.setUrl(intent.getStringExtra("url"));
            localPushBean.setTitle(intent.getStringExtra("title"));
            localPushBean.setText(intent.getStringExtra("text"));
            localPushBean.setPublishTime(intent.getStringExtra("time"));
            localPushBean.setPushId(intent.getStringExtra("pushId"));
            showNotification(context,localPushBean);

        }
        private void showNotification(Context context, LocalPushBean localPushBean){
            if(localPushBean==null){
                return;
            }
            NotificationCompat.Builder builder;
            // One channel id per package is reused for every local push; on Android O and later
            // the channel is registered before the builder that names it.
            String channelIdPush= WBBuildConfig.getPackageName()+"localPush";
            NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel= new NotificationChannel(channelIdPush, "LocalPushManager", NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(channel);
               builder =new NotificationCompat.Builder(context, channelIdPush);
            }
            else{
                builder=new NotificationCompat.Builder(context);
            }
            Intent notificationIntent = new Intent(context, MainActivity.class);
            if(!TextUtils.isEmpty(localPushBean.getUrl()))
                notificationIntent.putExtra(localPushKey, localPushBean.getUrl());
            notificationIntent.putExtra("is_localPush", true);
            notificationIntent.putExtra("pushId",localPushBean.getPushId());
            // The notification id is the request code, so each local push gets its own
            // PendingIntent and every notification keeps its own extras.
            int notificationId = TextUtils.isEmpty(localPushBean.getPublishTime()) ? 0 : (int)TimeFormatter.parseDateTime(localPushBean.getPublishTime());
            // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent with
            // the new ones.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setSmallIcon(R.drawable.ic_notification)
                    .setContentTitle(localPushBean.getTitle())
                    .setContentText(localPushBean.getText())
                    .setContentIntent(pendingIntent);
            // Without a publish time nothing is posted, so the id 0 fallback above never reaches
            // notify.
            if(!TextUtils.isEmpty(localPushBean.getPublishTime())){
                notificationManager.notify(notificationId,builder.build());
            }
        }
    }
}
