/*
 * Tests the nearby players screen's location path against the stub API. When location is denied at
 * start, the screen asks for it; the test grants it in the shadow app and feeds a granted result
 * back through onRequestPermissionsResult. When location is already granted, the list loads
 * directly. A denied result must send no /v3/home/viewMore request. The two listing tests put a
 * simulated fix at latitude 25.2, longitude 55.3 in place before the screen opens, so the request
 * can carry it.
 */
package com.zalvotec.who.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.R;
import com.zalvotec.who.RouteScan;
import com.zalvotec.widget.RefreshRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import stubs.server.ApiServer;
import stubs.server.Hosts;

/** Nearby players: once the user allows location, the device's position goes to /v3/home/viewMore and the players are listed. */
@RunWith(AppTestRunner.class)
@Config(shadows = RouteScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class HomeNearbyPlayingActivityTest {

    /**
     * Fine and coarse location are always granted or denied together in these tests.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    @Test
    public void listsThePlayersNearTheDevice() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            // The answer is registered before the screen opens, so the first list request already
            // gets both players.
            hosts.api.answer("/v3/home/viewMore", "{\"count\":30,\"offset1\":1,\"offset2\":0,\"authLocation\":1,\"list\":["
                    + "{\"uid\":\"4004\",\"name\":\"Noor\",\"lbs\":\"1.2 km\",\"type\":18},{\"uid\":\"4005\",\"name\":\"Sami\",\"lbs\":\"3 km\",\"type\":18}]}");
            AppRun.login("1001", "Me");
            UserInfoSPManager.getInstance().setDefault(true);
            Application app = RuntimeEnvironment.getApplication();
            // Denied first, so the screen has to ask instead of reading the location at once.
            shadowOf(app).denyPermissions(LOCATION);
            // the device knows where it is
            AppRun.simulateLocation(app, 25.2, 55.3);

            HomeNearbyPlayingActivity screen = Robolectric.buildActivity(HomeNearbyPlayingActivity.class).setup().get();
            // the app asks for location; the user allows it
            ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
            // Only the fine permission is required to be among those asked for.
            assertTrue(java.util.Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
            // The shadow app is granted before the callback, so a permission check made while
            // handling the result also passes.
            shadowOf(app).grantPermissions(LOCATION);
            // Both results are passed as granted, matching the two permissions the test grants.
            screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                    new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

            ApiServer.Recorded sent = hosts.api.awaitRequest("/v3/home/viewMore", 10000);
            // The 1e-6 delta allows for the coordinate's round trip through its string form in the
            // request.
            assertEquals(55.3, Double.parseDouble(sent.field("longitude")), 1e-6);
            assertEquals(25.2, Double.parseDouble(sent.field("latitude")), 1e-6);
            // This is the first page, so offset1 goes out as 0 even though the answer carries
            // offset1 1.
            assertEquals("0", sent.field("offset1"));
            RecyclerView list = ((RefreshRecyclerView) screen.findViewById(R.id.user_rv)).getRecyclerView();
            AppRun.await("both players listed", () -> list.getAdapter().getItemCount() == 2);
            // Idled after the count check so the rows are bound before their texts are read.
            shadowOf(Looper.getMainLooper()).idle();
            String shown = AppRun.texts(list);
            // The pipe after each name matches the separator in the joined texts, so a name only
            // counts as a whole text.
            assertTrue(shown, shown.contains("Noor|") && shown.contains("Sami|"));
        }
    }

    @Test
    public void withLocationAlreadyAllowedThePlayersAreListed() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            hosts.api.answer("/v3/home/viewMore", "{\"count\":30,\"offset1\":1,\"offset2\":0,\"authLocation\":1,\"list\":["
                    + "{\"uid\":\"4004\",\"name\":\"Noor\",\"lbs\":\"1.2 km\",\"type\":18}]}");
            AppRun.login("1001", "Me");
            UserInfoSPManager.getInstance().setDefault(true);
            Application app = RuntimeEnvironment.getApplication();
            // Granted before the screen opens, so no request dialog stands between opening and
            // loading.
            shadowOf(app).grantPermissions(LOCATION);
            AppRun.simulateLocation(app, 25.2, 55.3);

            HomeNearbyPlayingActivity screen = Robolectric.buildActivity(HomeNearbyPlayingActivity.class).setup().get();
            RecyclerView list = ((RefreshRecyclerView) screen.findViewById(R.id.user_rv)).getRecyclerView();
            // One served player, one row.
            AppRun.await("the player listed", () -> list.getAdapter().getItemCount() == 1);
        }
    }

    @Test
    public void withoutPermissionNothingIsAsked() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            Application app = RuntimeEnvironment.getApplication();
            shadowOf(app).denyPermissions(LOCATION);
            HomeNearbyPlayingActivity screen = Robolectric.buildActivity(HomeNearbyPlayingActivity.class).setup().get();
            // The request made on opening is answered with two denials through the same callback a
            // real dialog would use.
            ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
            screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                    new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
            // Idling lets any work queued by the denial run before the check, so an empty list
            // means no request was sent.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(hosts.api.requests("/v3/home/viewMore").isEmpty());
        }
    }
}
