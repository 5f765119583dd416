/*
 * Drives the group-task sheet through the router, against a stubbed API server, as logged-in user
 * 1001. The test answers the mission-list and prize endpoints and navigates from a plain screen.
 * It waits for the sheet fragment and its two rows, then taps the first row's button. It checks
 * that the prize request names that mission and that the row then leaves the list.
 */
package com.zalvotec.who.fragment.dialog;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.R;
import com.zalvotec.who.RouteScan;
import com.zalvotec.who.activity.NewAlertsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import stubs.server.ApiServer;
import stubs.server.Hosts;

/** /welfare/groupTask opens the group-task sheet over the screen with the club's missions; a finished one's prize is claimed. */
@RunWith(AppTestRunner.class)
@Config(shadows = RouteScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class GroupTaskDialogFragmentTest {

    @Test
    public void showsGroupTasksAndClaimsAPrize() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            // One mission group with two missions, ids 51 and 52. The list endpoint is stubbed
            // before navigation, so the sheet's first load gets this reply.
            hosts.api.answer("/v3/club/group/chat/task/list", "{\"missionGroups\":[{\"title\":\"Club\",\"type\":4,\"missions\":["
                    + "{\"id\":\"51\",\"desc\":\"Chat in the club\",\"status\":2},{\"id\":\"52\",\"desc\":\"Invite a friend\",\"status\":1}]}]}");
            hosts.api.answer("/v3/mission/acceptPrize", "{\"desc\":\"You got 5 coins\"}");
            FragmentActivity front = Robolectric.buildActivity(NewAlertsActivity.class).setup().get();
            WBRouter.navigate(front, "wanba://" + front.getPackageName() + "/welfare/groupTask");
            AppRun.await("the group task sheet", () -> sheet(front) != null && sheet(front).getView() != null);
            RecyclerView list = sheet(front).getView().findViewById(R.id.recycler_view);
            AppRun.await("the club's missions", () -> list.getAdapter().getItemCount() == 2);

            // Row 0 is mission 51, which has the lower status value. Its do-button sends the
            // acceptPrize request that the next await looks for.
            AppRun.row(list, 0).findViewById(R.id.btn_do).performClick();
            AppRun.await("the prize claimed", () -> !hosts.api.requests("/v3/mission/acceptPrize").isEmpty());
            ApiServer.Recorded claimed = hosts.api.lastRequest("/v3/mission/acceptPrize");
            assertEquals("51", claimed.field("missionId"));
            // The list drops from two rows to one after the claim, so the claimed mission is
            // removed from the adapter.
            AppRun.await("the claimed mission leaves the sheet", () -> list.getAdapter().getItemCount() == 1);
        }
    }

    /**
     * Returns the first GroupTaskDialogFragment in the activity's fragment manager, or null. The
     * awaits call it again on each check, because the sheet appears only after the router has run.
     */
    private static Fragment sheet(FragmentActivity front) {
        for (Fragment f : front.getSupportFragmentManager().getFragments()) {
            if (f instanceof GroupTaskDialogFragment) {
                return f;
            }
        }
        return null;
    }
}
