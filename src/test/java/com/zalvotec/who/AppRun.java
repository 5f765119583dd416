package com.zalvotec.who;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.protocol.mqtt.Connection;
import com.zalvotec.sdk.core.protocol.mqtt.MqttManager;
import com.zalvotec.sdk.core.protocol.mqtt.MqttUtils;
import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.support.push.topsnackbar.NotificationService;

import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowViewGroup;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.server.ApiServer;
import stubs.server.Hosts;
import stubs.server.MqttBroker;

/** Test helpers: stand-in hosts, a logged-in user as LoginHandler.completeLogin stores it, the main looper. */
public final class AppRun {
    private AppRun() {
    }

    public static Hosts hosts() throws Exception {
        Hosts hosts = Hosts.start();
        // ButterKnife's click debounce is re-enabled by a main-looper message; a test that ended before it ran
        // (Robolectric drops the queue between tests) would leave every ButterKnife click of the next tests ignored
        java.lang.reflect.Field clicks = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        clicks.setAccessible(true);
        clicks.setBoolean(null, true);
        // ARouter starts once per JVM, with the first test's Application; a route opened without a context starts
        // from it: point it at this test's Application, the one process a device has
        java.lang.reflect.Field router = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        router.setAccessible(true);
        router.set(null, org.robolectric.RuntimeEnvironment.getApplication());
        // the game launchers and rooms that earlier tests left registered: a process starts without them
        java.lang.reflect.Field games = com.zalvotec.sdk.router.WBRouterGameStateManager.class.getDeclaredField("singleTaskManager");
        games.setAccessible(true);
        games.set(null, null);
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

    /** runs the main looper (network replies arrive on it) until the condition holds, or fails after 60 s (a loaded 2-core machine) */
    public static void await(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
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

    /** the service started with that class; the app's background threads may start others while Robolectric's list is read */
    public static Intent startedService(Class<?> service) {
        while (true) {
            try {
                return shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices().stream().filter(i -> i.getComponent() != null
                        && service.getName().equals(i.getComponent().getClassName())).findFirst().orElse(null);
            } catch (java.util.ConcurrentModificationException startedMeanwhile) {
                // read it again
            }
        }
    }

    /** taps a control as a user can: it must be shown, with a size a finger can hit (a control at 0 px can't be tapped) */
    public static void tap(View control) {
        shadowOf(Looper.getMainLooper()).idle();
        tappable(control);
        control.performClick();
    }

    /** a finger down and up on the middle of a view, through its window as a user's tap comes (not performClick) */
    public static void touch(View view) {
        tappable(view);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        View window = view.getRootView();
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** fails unless a user can tap the control as it is now: shown, with a non-zero size */
    public static void tappable(View control) {
        if (!control.isShown() || control.getWidth() == 0 || control.getHeight() == 0) {
            String name = control.getId() == View.NO_ID ? control.toString() : control.getResources().getResourceEntryName(control.getId());
            throw new AssertionError("a user can't tap " + name + ": shown " + control.isShown() + ", " + control.getWidth() + "x" + control.getHeight() + " px");
        }
    }

    /**
     * answers the screen's pending permission request with a denial that may be asked again, and fails if the
     * permission is asked for again or a guide is shown after it ("what" names the permission)
     */
    public static void deniedIsNotAskedAgain(Activity screen, String what) {
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertNotNull("the " + what + " was not asked for", asked);
        Dialog shown = ShadowDialog.getLatestDialog();
        int[] denied = new int[asked.requestedPermissions.length];
        for (int i = 0; i < denied.length; i++) {
            shadowOf(screen.getPackageManager()).setShouldShowRequestPermissionRationale(asked.requestedPermissions[i], true);
            denied[i] = PackageManager.PERMISSION_DENIED;
        }
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame("the " + what + " was asked for again", asked, shadowOf(screen).getLastRequestedPermission());
        assertSame("the " + what + " guide was shown again", shown, ShadowDialog.getLatestDialog());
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

    /** TabHost as Android runs it (Robolectric's own shadow adds the tab views to the host, not to its TabWidget) */
    @Implements(TabHost.class)
    public static class FrameworkTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class FrameworkTabSpec {
    }

    /**
     * A device with Play services: their availability check answers "available" (the test's own answer; the services
     * themselves are absent, so their calls fail).
     */
    @Implements(GoogleApiAvailability.class)
    public static class PlayServicesAvailable {
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS;
        }

        @Implementation
        protected int isGooglePlayServicesAvailable(Context context, int minApkVersion) {
            return ConnectionResult.SUCCESS;
        }
    }

    /** grants the app every permission its manifest asks for */
    public static void grantPermissions(Application app) throws PackageManager.NameNotFoundException {
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
    }

    /** what the splash of a stored user asks before it opens the main screen: online check, account status, region */
    public static void answerSplash(Hosts hosts) {
        hosts.api.answer("/v3/home/checkOnline", "{\"version\":1,\"timestamp\":1765860000}");
        hosts.api.answer("/api/v2/accountInfo", "{\"accountStatus\":1}");
        AppInfoSPManager.getInstance().setChoosedRegion("{\"id\":\"r7\",\"country\":\"TW\"}");
    }

    /** NotificationService made ready for MainActivity's bindService */
    public static void bindNotificationService(Application app) {
        Intent bind = new Intent(app, NotificationService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, NotificationService.class),
                Robolectric.buildService(NotificationService.class, bind).create().get().onBind(bind));
    }

    /** the chat connection as MainActivity.connectChatMqtt makes it after login (user 1001) */
    public static void connectChat(Hosts hosts) throws Exception {
        MqttConnectOptions options = MqttUtils.buildConnectOptions(RuntimeEnvironment.getApplication());
        options.setKeepAliveInterval(MqttManager.getIPConfig("chat").keepAlive);
        Connection chat = MqttManager.getInstance().getModuleConnection("chat");
        chat.connectWithOptions(options);
        await("the chat connection", () -> hosts.mqtt.connectedClients().contains("a.1001") && chat.isConnected());
        // after subscribing its topics the app tells the server it is ready
        await("mqttReady", () -> hosts.api.lastRequest("/api/v2/notify/mqttReady") != null);
        // mqttReady goes out while the subscription may still be on its way: the broker must have it before a test publishes
        await("the chat topic subscribed", () -> hosts.mqtt.subscribed("/PT/1001/wChat/s2c"));
    }

    /** the message of this format (0: text) that the app (user 1001) published on its chat topic, as the envelope's body */
    public static JSONObject sent(Hosts hosts, int format) {
        for (MqttBroker.Published p : hosts.mqtt.published()) {
            try {
                JSONObject body = new JSONObject(p.text()).optJSONObject("body");
                if (p.topic.equals("/PT/1001/wChat/c2s") && body != null && body.optInt("format", -1) == format && body.has("body")) {
                    return body;
                }
            } catch (JSONException notJson) {
                // another kind of message
            }
        }
        return null;
    }

    /** the row at this position, made and bound as the RecyclerView does */
    @SuppressWarnings("unchecked")
    public static View row(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** the texts of every row, each row made and bound as the RecyclerView does */
    public static String rows(RecyclerView list) {
        StringBuilder texts = new StringBuilder();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            texts.append(texts(row(list, i)));
        }
        return texts.toString();
    }

    /** whether a TextView under the view (shown or not) has exactly this text */
    public static boolean shows(View view, String text) {
        return textView(view, text) != null;
    }

    /** the TextView under the view (shown or not) that has exactly this text, or null */
    public static TextView textView(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = textView(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** as await, but lets the main looper's clock run too (delayed posts, animations) until done, or fails after 60 s (a loaded 2-core machine) */
    public static void settle(String what, BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60000; !done.getAsBoolean(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** the last request on path, running the main looper (where the app's work is posted) until it came */
    public static ApiServer.Recorded request(Hosts hosts, String path) throws InterruptedException {
        await("a request to " + path, () -> hosts.api.lastRequest(path) != null);
        return hosts.api.lastRequest(path);
    }

    /** the first shown GridView under the view, or null */
    public static GridView findGrid(View view) {
        if (view instanceof GridView && view.isShown()) {
            return (GridView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                GridView found = findGrid(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** the added fragment of this type in the activity, or null */
    public static <T extends Fragment> T find(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isAdded()) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** the GPS provider on, and the device at this place now; the location manager */
    public static LocationManager simulateLocation(Application app, double latitude, double longitude) {
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        here.setTime(System.currentTimeMillis());
        here.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locations).simulateLocation(here);
        return locations;
    }

    /** FileDownloader's service (declared by the library's manifest) made ready for the library's bindService */
    public static void bindFileDownloadService(Application app) {
        Intent bind = new Intent(app, FileDownloadService.SeparateProcessService.class);
        FileDownloadService service = Robolectric.buildService(FileDownloadService.SeparateProcessService.class, bind).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, FileDownloadService.SeparateProcessService.class), service.onBind(bind));
    }
}
