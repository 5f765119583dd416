/*
 * Drives the local-reminder flow two ways. schedulesActiveReminders starts the main screen against
 * the stub API, then polls the JobScheduler until a job for WbLocalPushService appears and checks
 * that only the status-1 reminder was scheduled, with its extras. eachReminderOpensItsOwnContent
 * feeds two alarm intents straight to LocalPushManager.LocalPushAlarmReceiver and checks that each
 * posted notification's tap intent carries its own push id and URL. reminder builds those alarm
 * intents, and reminders filters pending jobs down to the reminder service. The first test depends
 * on order: the user, the tab file and the stubbed list must all be in place before MainActivity
 * is built.
 */
package com.zalvotec.protocol.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.RouteScan;
import com.zalvotec.who.activity.MainActivity;
import com.zalvotec.who.jobservice.WbLocalPushService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.server.Hosts;

/** The main screen loads the local reminders from /v3/push/local/list and schedules the active ones for their time. */
@RunWith(AppTestRunner.class)
@Config(shadows = {RouteScan.class, AppRun.FrameworkTabHost.class, AppRun.FrameworkTabSpec.class}, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class LocalPushManagerTest {

    @Test
    public void schedulesActiveReminders() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppRun.grantPermissions(app);
        try (Hosts hosts = AppRun.hosts()) {
            // a logged-in user, stored as the app's login does
            UserInfoSPManager.getInstance().setUserId("1001");
            // The user id and login values are stored before the activity is built, so the main
            // screen starts as a logged-in user.
            WBContext.getInstance().setTicketAndTimestamp("1", "ticket-1001", "1");
            // the bottom tabs the server gave on an earlier start (the app ships no default tab file)
            UserInfoSPManager.getInstance().setTabSvga("{\"tabs\":[{\"tabFlag\":\"voiceRoom\",\"name\":\"Room\",\"pvButtonName\":\"room\",\"androidDynamicImgUrl\":\"" + hosts.api.url("/tabs/me.svga") + "\"}]}");
            // The two reminders differ in status: p1 has status 1 and p2 has status 0, so the
            // single job asserted below must be p1. Both publish times lie far ahead, so neither
            // is already past.
            hosts.api.answer("/v3/push/local/list", "{\"localPushes\":["
                    + "{\"id\":1,\"pushId\":\"p1\",\"title\":\"Come back\",\"text\":\"Your friends are playing\",\"publishTime\":\"2099-01-01 10:00:00\",\"status\":1},"
                    + "{\"id\":2,\"pushId\":\"p2\",\"title\":\"Old\",\"text\":\"withdrawn\",\"publishTime\":\"2099-01-02 10:00:00\",\"status\":0}]}");

            // Android binds the in-app notification service the main screen asks for
            AppRun.bindNotificationService(app);
            // setup() runs create, start and resume. The list reply arrives and is scheduled off
            // this call, which is why the jobs are polled below rather than read once.
            Robolectric.buildActivity(MainActivity.class).setup();
            JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            List<JobInfo> reminders = reminders(jobs);
            // Polls for up to 15 seconds. Each round advances the main looper by 50 ms, sleeps 20
            // ms so background HTTP work can post back, then re-reads the pending jobs. It stops
            // as soon as at least one reminder job exists.
            for (long end = System.currentTimeMillis() + 15000; reminders.isEmpty() && System.currentTimeMillis() < end; reminders = reminders(jobs)) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(20);
            }
            // If the loop timed out, reminders is still empty and this fails with a size of 0
            // rather than hanging.
            assertEquals("only the active reminder is scheduled", 1, reminders.size());
            JobInfo job = reminders.get(0);
            assertEquals("p1", job.getExtras().getString("pushId"));
            assertEquals("Come back", job.getExtras().getString("title"));
            // This is checked only after a job exists, by which point the list request has
            // certainly been recorded.
            assertEquals("99", hosts.api.lastRequest("/v3/push/local/list").field("type"));
        }
    }

    /** two reminders shown in turn: tapping either one opens its own content, not the latest one's */
    @Test
    public void eachReminderOpensItsOwnContent() {
        Application app = RuntimeEnvironment.getApplication();
        // The receiver is called directly with intents shaped like the alarm's, bypassing the
        // scheduler entirely.
        LocalPushManager.LocalPushAlarmReceiver receiver = new LocalPushManager.LocalPushAlarmReceiver();
        receiver.onReceive(app, reminder("p1", "Come back", "2099-01-01 10:00:00", "wb://rank"));
        receiver.onReceive(app, reminder("p2", "New game", "2099-01-02 10:00:00", "wb://game"));

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Map<String, Intent> opened = new HashMap<>();
        // Notifications are keyed by title, so the map links each shown notification to the intent
        // its tap would send. Two distinct titles give two entries.
        for (Notification shown : shadowOf(notifications).getAllNotifications()) {
            opened.put(shown.extras.getString(Notification.EXTRA_TITLE), shadowOf(shown.contentIntent).getSavedIntent());
        }
        // Size 2 shows both notifications are still listed. Had the second replaced the first,
        // only one would remain.
        assertEquals(2, opened.size());
        assertEquals("p1", opened.get("Come back").getStringExtra("pushId"));
        // The alarm's "url" extra reappears in the tap intent under LocalPushManager.localPushKey,
        // not under "url".
        assertEquals("wb://rank", opened.get("Come back").getStringExtra(LocalPushManager.localPushKey));
        assertEquals("p2", opened.get("New game").getStringExtra("pushId"));
        assertTrue(opened.get("New game").getBooleanExtra("is_localPush", false));
    }

    /** the alarm's intent, with the extras scheduleLocalPush writes */
    private static Intent reminder(String pushId, String title, String time, String url) {
        // Mirrors the alarm's extras. The text value is fixed because neither test checks it.
        return new Intent().putExtra("pushId", pushId).putExtra("title", title).putExtra("text", "text")
                .putExtra("time", time).putExtra("url", url);
    }

    /** the jobs that will show a local reminder */
    private static List<JobInfo> reminders(JobScheduler jobs) {
        List<JobInfo> found = new java.util.ArrayList<>();
        for (JobInfo job : jobs.getAllPendingJobs()) {
            // Jobs are matched by service class name, so any other jobs the app schedules on start
            // are ignored.
            if (WbLocalPushService.class.getName().equals(job.getService().getClassName())) {
                found.add(job);
            }
        }
        return found;
    }
}
