package com.zalvotec.who;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.zalvotec.who.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;

import stubs.server.Hosts;

/**
 * The start command (README): the app from its Application and launcher activity, with the stand-in API server
 * and MQTT broker on this machine, printing each screen it reaches. Data for the server: -Dwb.stub.data=FILE.
 * Not one of the tests: surefire runs it only when asked (-Dtest=Start).
 */
@RunWith(AppTestRunner.class)
@Config(shadows = RouteScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class Start {
    /**
     * The system property start.screens caps the walk (6 by default), so screens that keep opening
     * one another still end.
     */
    private static final int SCREENS = Integer.getInteger("start.screens", 6);
    /**
     * The system property start.wait is each screen's wait in milliseconds (15000 by default).
     */
    private static final long WAIT_MILLIS = Long.getLong("start.wait", 15000);

    @Test
    public void start() throws Exception {
        try (Hosts hosts = Hosts.start()) {
            hosts.api.answer("/api/v2/remoteConfigBasic", hosts.remoteConfigBasic(null));
            AppHosts.point(hosts);
            android.app.Application app = RuntimeEnvironment.getApplication();
            // the user allows what the app asks for (phone state, storage, microphone ...)
            String[] permissions = app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            shadowOf(app).grantPermissions(permissions);
            Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            // Takes the first launcher activity; get(0) throws if the manifest declares none.
            List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(intent, 0);
            intent.setClassName(app, launchers.get(0).activityInfo.name);
            // The walk ends early once awaitNext gives null, meaning no screen was started within
            // WAIT_MILLIS.
            for (int screen = 0; screen < SCREENS && intent != null; screen++) {
                Activity activity = launch(intent);
                System.out.println("== screen " + (screen + 1) + ": " + activity.getClass().getName());
                // The wait comes before printing, so the texts printed are the ones shown after
                // network replies were handled.
                intent = awaitNext(activity);
                print(activity.getWindow().getDecorView(), "  ");
            }
            System.out.println("== requests to the API stand-in: " + hosts.api.requests());
        }
    }

    @SuppressWarnings("unchecked")
    private static Activity launch(Intent intent) throws ClassNotFoundException {
        // awaitNext returns only intents with a component, and the first intent has its class set,
        // so getComponent is never null here.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        // setup takes the activity through create, start and resume, the way a launch shows it.
        return controller.setup().get();
    }

    /** runs the main looper (network replies arrive on it) until the screen starts another, or the wait ends */
    private static Intent awaitNext(Activity activity) throws InterruptedException {
        // The deadline is per screen, not for the whole walk.
        long end = System.currentTimeMillis() + WAIT_MILLIS;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                // Activities started from the application context are recorded on the application,
                // not on the screen.
                next = shadowOf(activity.getApplication()).getNextStartedActivity();
            }
            // Implicit intents, such as a web link, have no class to build. They are consumed here
            // and skipped.
            if (next != null && next.getComponent() != null) {
                return next;
            }
            // The pause lets the app's background threads post their replies to the looper.
            Thread.sleep(50);
        }
        return null;
    }

    private static void print(View view, String indent) {
        // A hidden or gone view hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped, and every line gets the same indent whatever its depth.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
