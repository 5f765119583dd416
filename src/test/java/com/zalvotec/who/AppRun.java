package com.zalvotec.who;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;

import java.util.function.BooleanSupplier;

import stubs.server.Hosts;

/** Test helpers: stand-in hosts, a logged-in user as LoginHandler.completeLogin stores it, the main looper. */
public final class AppRun {
    private AppRun() {
    }

    public static Hosts hosts() throws Exception {
        Hosts hosts = Hosts.start();
        hosts.api.answer("/api/v2/remoteConfigBasic", hosts.remoteConfigBasic(null));
        AppHosts.point(hosts);
        return hosts;
    }

    public static void login(String uid, String name) {
        AppInfoSPManager.getInstance().setUserId(uid);
        AppInfoSPManager.getInstance().setUsername(name);
        UserInfoSPManager.getInstance().setUserId(uid);
        UserInfoSPManager.getInstance().setUsername(name);
        UserInfoSPManager.getInstance().setGender("1");
        WBContext.getInstance().setTicketAndTimestamp("1", "ticket-" + uid, "1700000000");
    }

    /** runs the main looper (network replies arrive on it) until the condition holds, or fails after 20 s */
    public static void await(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    /** runs the main looper until the screen (or the app) starts another activity; null if none within millis */
    public static Intent nextStarted(Activity screen, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(screen.getApplication()).getNextStartedActivity();
            }
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        return null;
    }

    /** the visible texts under a view, one after another */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
