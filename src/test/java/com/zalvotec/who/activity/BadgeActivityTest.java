/*
 * A single Robolectric test opens the badge wall the way a link would. It routes to USER_BADGE
 * with a uid from a bare FragmentActivity, builds BadgeActivity from the captured intent, and
 * polls the main looper until the list has an adapter. It then checks that the uid reached
 * honorList as ownerId, and that the owner's count and the one group are rendered.
 */
package com.zalvotec.who.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.router.util.URIProtocol;

import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.R;
import com.zalvotec.who.RouteScan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.time.Duration;

import stubs.server.Hosts;

/** The badge wall, opened through its route, loads a user's honours from /v3/mission/honorList and shows the groups, honours and counts. */
@RunWith(AppTestRunner.class)
@Config(shadows = RouteScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class BadgeActivityTest {

    @Test
    public void showsHonoursOfUser() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            // The owner has honorCount 7 and one group holding one honour worth 30 points, so the
            // list should hold a header row and one honour row.
            hosts.api.answer("/v3/mission/honorList", "{\"owner\":{\"icon\":\"\",\"name\":\"Mona\",\"honorCount\":7,\"achievePoints\":120},"
                    + "\"honorGroups\":[{\"title\":\"Game honours\",\"honors\":[{\"honorId\":5,\"status\":3,\"achievePoints\":30,\"lightImg\":\"\",\"grayImg\":\"\"}]}]}");
            // the feed's badge card opens the wall through its route, with the owner as "uid"
            FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            // Going through the router exercises the route table and the uid query parameter
            // instead of starting the activity class directly.
            WBRouter.navigate(screen, URIProtocol.USER_BADGE + "?uid=1001");
            Intent intent = AppRun.nextStarted(screen, 5000);
            BadgeActivity page = Robolectric.buildActivity(BadgeActivity.class, intent).setup().get();
            RecyclerView list = page.findViewById(R.id.badge_list);
            // Polls for up to 10000 ms, idling the main looper in 50 ms steps and sleeping 20 ms
            // of real time so work off the main thread can finish. The loop ends once an adapter
            // is set or time runs out.
            for (long end = System.currentTimeMillis() + 10000; list.getAdapter() == null && System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(20);
            }
            // ownerId in the request must equal the uid from the route query.
            assertEquals("1001", hosts.api.lastRequest("/v3/mission/honorList").field("ownerId"));
            assertNotNull("no honours shown", list.getAdapter());
            // Extra idling lets the bound rows and the count view update before they are read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            TextView count = page.findViewById(R.id.badge_count);
            // Only the leading 7 is checked, so any text after the number does not matter.
            assertTrue(count.getText().toString(), count.getText().toString().startsWith("7"));
            // The expected honour text is the points value followed by a string resource, that is
            // "30" plus that resource's text.
            String points = "30" + page.getString(R.string.app_str_auto_1953);
            assertEquals("a header and one honour", 2, list.getAdapter().getItemCount());
            assertTrue("group title not shown", AppRun.shows(AppRun.row(list, 0), "Game honours"));
            assertTrue("honour points not shown: " + points, AppRun.shows(AppRun.row(list, 1), points));
        }
    }
}
