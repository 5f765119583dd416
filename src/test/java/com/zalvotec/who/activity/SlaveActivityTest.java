/*
 * Exercises the slave page with stub answers for /v3/slave/home. Each test logs in as 1001 and
 * calls clearFirstEnterSlave before building SlaveActivity with a uid extra, and that extra
 * becomes ownerUid in the home request. The first test waits for a slave's bonus, taps its coin
 * icon, and checks both the collect request and a fresh home load. The second shows a slave whose
 * relation type has no colour entry, and the third opens another user's page and waits for the
 * fight button.
 */
package com.zalvotec.who.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.R;
import com.zalvotec.who.RouteScan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.server.ApiServer;
import stubs.server.Hosts;

/** The owner's slave page loads /v3/slave/home and shows the slaves; tapping a slave's coins collects the bonus and reloads. */
@RunWith(AppTestRunner.class)
@Config(shadows = RouteScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class SlaveActivityTest {

    @Test
    public void showsSlavesAndCollectsABonus() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            // Called before the page is built, so every test starts from the same stored
            // first-enter state.
            UserInfoSPManager.getInstance().clearFirstEnterSlave();
            // One slave, Bob (slave_uid 3001), with bonus "50", which is what the grid wait below
            // looks for.
            hosts.api.answer("/v3/slave/home", "{\"owner\":{\"username\":\"Me\",\"iconImg\":\"\",\"slave_price\":100,\"protectPrice\":10},"
                    + "\"isMember\":1,\"slaves\":[{\"slave_uid\":\"3001\",\"username\":\"Bob\",\"nickname\":\"Bobby\",\"status\":\"2\",\"bonus\":\"50\","
                    + "\"type\":0,\"is_protected\":\"0\",\"timeLeft\":\"100\"}]}");
            hosts.api.answer("/api/v2/slave/collectBonus", "{\"bonus\":50,\"leftBonus\":0}");

            Intent intent = new Intent(RuntimeEnvironment.getApplication(), SlaveActivity.class).putExtra("uid", "1001");
            SlaveActivity page = Robolectric.buildActivity(SlaveActivity.class, intent).setup().get();
            RecyclerView grid = page.findViewById(R.id.slave_gridview);
            AppRun.await("the slaves", () -> AppRun.texts(grid).contains("50|"));
            // ownerUid is the uid extra of the intent, 1001.
            assertEquals("1001", hosts.api.lastRequest("/v3/slave/home").field("ownerUid"));
            // Clearing the first home load means the lastRequest check at the end sees only the
            // reload after collecting.
            hosts.api.clearRequests();

            // Child 0 is the only slave in the grid.
            View coins = grid.getChildAt(0).findViewById(R.id.iv_gold);
            AppRun.tap(coins);
            ApiServer.Recorded collect = AppRun.request(hosts, "/api/v2/slave/collectBonus");
            // uid is the logged-in user and ownerUid is the page owner, both 1001 here because the
            // user is on their own page; slaveUid is the slave's slave_uid.
            assertEquals("1001", collect.field("uid"));
            assertEquals("3001", collect.field("slaveUid"));
            assertEquals("1001", collect.field("ownerUid"));
            // The cleared request log shows that the home page was requested again after the
            // collect call.
            AppRun.await("the page reloaded after collecting", () -> hosts.api.lastRequest("/v3/slave/home") != null);
        }
    }

    @Test
    public void showsASlaveWhoseRelationHasNoColour() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            UserInfoSPManager.getInstance().clearFirstEnterSlave();
            // The colour map has only key 1 while the slave's relationType is 2, so the row must
            // bind without a colour entry; the picture maps are empty.
            hosts.api.answer("/v3/slave/home", "{\"owner\":{\"username\":\"Me\",\"iconImg\":\"\"},\"relationBackgroundColour\":{\"1\":\"#FF0000_#00FF00\"},"
                    + "\"relationBackgroundDynamicPic\":{},\"relationBackgroundStaticPic\":{},\"slaves\":[{\"slave_uid\":\"3001\",\"username\":\"Bob\","
                    + "\"nickname\":\"Bobby\",\"status\":\"1\",\"relationType\":2,\"bonus\":\"50\",\"is_protected\":\"0\",\"timeLeft\":\"100\"}]}");

            Intent intent = new Intent(RuntimeEnvironment.getApplication(), SlaveActivity.class).putExtra("uid", "1001");
            SlaveActivity page = Robolectric.buildActivity(SlaveActivity.class, intent).setup().get();
            RecyclerView grid = page.findViewById(R.id.slave_gridview);
            // Seeing the nickname shows that the row was bound despite the missing colour.
            AppRun.await("the slave", () -> AppRun.texts(grid).contains("Bobby|"));
        }
    }

    @Test
    public void offersTheFightOnAPageWithoutAMaster() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            UserInfoSPManager.getInstance().clearFirstEnterSlave();
            hosts.api.answer("/v3/slave/home", "{\"owner\":{\"username\":\"Ann\",\"iconImg\":\"\",\"slave_price\":100,\"protectPrice\":10},"
                    + "\"isMember\":1,\"slaves\":[]}");

            // The page uid 2002 differs from the logged-in user 1001, and the answer has owner Ann
            // and no slaves.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), SlaveActivity.class).putExtra("uid", "2002");
            SlaveActivity page = Robolectric.buildActivity(SlaveActivity.class, intent).setup().get();
            View fight = page.findViewById(R.id.fight_for_lover);
            AppRun.await("the fight button", () -> fight.getVisibility() == View.VISIBLE);
        }
    }
}
