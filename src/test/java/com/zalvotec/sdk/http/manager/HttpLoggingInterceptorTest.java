/*
 * Pauses the wb_log_thread looper so log messages pile up in its queue instead of being handled.
 * It then makes one API call with Authorization and Cookie headers through WBHttp's default
 * client. Finally it walks the raw MessageQueue, collects every http-module WBLog message, and
 * checks that the path is logged while the credential values are not. The looper is unpaused in
 * finally so later tests see a running log thread.
 */
package com.zalvotec.sdk.http.manager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;

import com.zalvotec.sdk.http.WBHttp;
import com.zalvotec.sdk.log.WBLog;
import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import okhttp3.Request;
import stubs.server.Hosts;

/** Each API call leaves a copy of its request in the remote log (the log thread's queue, held here). */
@RunWith(AppTestRunner.class)
public class HttpLoggingInterceptorTest {

    @Test
    public void remoteLogCopyLeavesOutCredentials() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            hosts.api.answer("/v3/test", "{}");
            Looper logThread = null;
            // The log thread is found by name among all loopers. If several share the name, the
            // last one listed wins.
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if ("wb_log_thread".equals(looper.getThread().getName())) {
                    logThread = looper;
                }
            }
            // Pausing keeps posted messages queued rather than handled, which is what lets the
            // test read them below.
            shadowOf(logThread).pause();
            try {
                Request request = new Request.Builder().url(hosts.api.url("/v3/test"))
                        .header("Authorization", "Bearer token-4711").header("Cookie", "ticket=ticket-4711").build();
                // execute is synchronous, so the interceptor chain has run by the time it returns.
                // close releases the response.
                WBHttp.getInstance().getDefaultOkHttpClient().newCall(request).execute().close();

                String logged = "";
                // mMessages is the queue's head and next links each message in turn. Both are read
                // by reflection because MessageQueue exposes neither field.
                for (Message m = ReflectionHelpers.getField(logThread.getQueue(), "mMessages"); m != null; m = ReflectionHelpers.getField(m, "next")) {
                    if (m.obj instanceof WBLog && "http".equals(((WBLog) m.obj).get("moduleName"))) {
                        logged += ((WBLog) m.obj).get("message");
                    }
                }
                assertTrue("no http log: " + logged, logged.contains("/v3/test"));
                // The token and the cookie share the digits checked here, so this single check
                // covers both.
                assertFalse("credentials in the remote log: " + logged, logged.contains("4711"));
            } finally {
                shadowOf(logThread).unPause();
            }
        }
    }
}
