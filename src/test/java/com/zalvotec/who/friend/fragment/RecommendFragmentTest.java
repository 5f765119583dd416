/*
 * Checks that the nearby list requests /v3/lbs/getNearUserPage on its own with the device's
 * position. Each test grants the location permissions, sets a simulated position of latitude 25.2
 * and longitude 55.3, and has LbsUtils read it. It then shows the list, first as RecommendFragment
 * and then inside NearbyActivity. It checks the request's coordinates and waits for both answered
 * names.
 */
package com.zalvotec.who.friend.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.LocationManager;

import androidx.fragment.app.FragmentActivity;

import com.zalvotec.sdk.psm.common.util.LbsUtils;
import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.RouteScan;
import com.zalvotec.who.friend.activity.NearbyActivity;
import com.zalvotec.widget.RefreshRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.server.ApiServer;
import stubs.server.Hosts;

/** The nearby list (the tab's and the /lbs/enter screen's) loads by itself when shown, with the device's position, from /v3/lbs/getNearUserPage. */
@RunWith(AppTestRunner.class)
@Config(shadows = RouteScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class RecommendFragmentTest {

    @Test
    public void loadsThePeopleNearTheDeviceWhenShown() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            // Two people, Noor and Sami; newOffset 2 and stage 1 come back with them.
            hosts.api.answer("/v3/lbs/getNearUserPage", "{\"newOffset\":2,\"stage\":1,\"lbs\":["
                    + "{\"uid\":\"4004\",\"userName\":\"Noor\",\"distanceDesc\":\"1.2 km\"},{\"uid\":\"4005\",\"userName\":\"Sami\",\"distanceDesc\":\"3 km\"}]}");
            AppRun.login("1001", "Me");
            Application app = RuntimeEnvironment.getApplication();
            // Permissions are granted before the position is read, so the location read has them
            // when it runs.
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
            // The arguments are latitude then longitude: 25.2 must come back as latitude and 55.3
            // as longitude.
            LocationManager locations = AppRun.simulateLocation(app, 25.2, 55.3);
            // the main screen's start-up reads the device's position
            LbsUtils.fetchLastKnownLocation(locations);

            // The fragment is added to a plain activity and never told to refresh; the request
            // must start because the list is shown.
            FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
            RecommendFragment nearby = new RecommendFragment();
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, nearby).commitNow();

            AppRun.await("the list loading by itself", () -> hosts.api.lastRequest("/v3/lbs/getNearUserPage") != null);
            ApiServer.Recorded sent = hosts.api.lastRequest("/v3/lbs/getNearUserPage");
            // The coordinates travel as strings and are parsed back, compared within 1e-6.
            assertEquals(55.3, Double.parseDouble(sent.field("longitude")), 1e-6);
            assertEquals(25.2, Double.parseDouble(sent.field("latitude")), 1e-6);
            // The first page starts at offset "0".
            assertEquals("0", sent.field("offset"));
            AppRun.await("both people listed", () -> AppRun.texts(nearby.requireView()).contains("Noor|")
                    && AppRun.texts(nearby.requireView()).contains("Sami|"));
        }
    }

    @Test
    public void nearbyScreenShowsThePeopleNearTheDevice() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            // Each person carries isPosition 1, and the rows must show their distance text after
            // the name.
            hosts.api.answer("/v3/lbs/getNearUserPage", "{\"newOffset\":2,\"stage\":1,\"lbs\":[{\"uid\":\"4004\",\"userName\":\"Noor\","
                    + "\"distanceDesc\":\"1.2 km\",\"isPosition\":1},{\"uid\":\"4005\",\"userName\":\"Sami\",\"distanceDesc\":\"3 km\",\"isPosition\":1}]}");
            AppRun.login("1001", "Me");
            Application app = RuntimeEnvironment.getApplication();
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
            LbsUtils.fetchLastKnownLocation(AppRun.simulateLocation(app, 25.2, 55.3));

            // The screen's list is looked up by an id from the app's R, not the friend module's.
            NearbyActivity nearby = Robolectric.buildActivity(NearbyActivity.class).setup().get();
            RefreshRecyclerView list = nearby.findViewById(com.zalvotec.who.R.id.user_rv);
            // the list's pull-to-refresh animation starts the request: let the clock run
            AppRun.settle("both people listed", () -> AppRun.texts(list).contains("Noor|1.2 km|") && AppRun.texts(list).contains("Sami|3 km|"));
            // The request on this screen carries the same read latitude.
            assertEquals(25.2, Double.parseDouble(hosts.api.lastRequest("/v3/lbs/getNearUserPage").field("latitude")), 1e-6);
        }
    }
}
