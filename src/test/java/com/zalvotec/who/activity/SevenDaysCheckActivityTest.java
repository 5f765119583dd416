/*
 * Checks the seven-day check-in flow. The stub API is primed with a seven-entry day list and an
 * empty check-in answer before the activity is built, so the first load already sees them. The
 * test waits for the content fragment tagged SevenDaysSignInContent and checks its time text and
 * its seven rows. It then taps the check button and waits both for the post and for the result
 * dialog fragment tagged SevenDaysResultDialogFragment.
 */
package com.zalvotec.who.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.R;
import com.zalvotec.who.RouteScan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import stubs.server.Hosts;

/** The 7-day check-in shows the seven days from /v3/userext/seven/day/info; checking in posts /v3/userext/seven/day/clock/on and shows today's prize. */
@RunWith(AppTestRunner.class)
@Config(shadows = RouteScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class SevenDaysCheckActivityTest {

    @Test
    public void checksInToday() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            StringBuilder days = new StringBuilder();
            for (int i = 1; i <= 7; i++) {
                // days 1-2 checked, day 3 is today (2: can check in), the rest later
                int state = i < 3 ? 1 : i == 3 ? 2 : 0;
                // Builds one JSON object per day and joins them with commas. The comma is skipped
                // only before the first object, so i = 1 starts with {"day":"Day 1" and i = 2
                // starts with ,{"day":"Day 2".
                days.append(i > 1 ? "," : "").append("{\"day\":\"Day ").append(i).append("\",\"id\":").append(i)
                        .append(",\"clockOnInfo\":").append(state).append(",\"prizeCount\":1,\"prizeDesc\":\"Prize ").append(i)
                        .append("\",\"prizeImg\":\"\",\"stage\":").append(i).append("}");
            }
            // The day list is spliced into prizeAndClockOnInfo, and its seven entries become the
            // seven rows checked below.
            hosts.api.answer("/v3/userext/seven/day/info", "{\"backpackUrl\":\"\",\"todayClockOn\":0,\"activityStatus\":1,\"status\":1,"
                    + "\"time\":\"Ends 2099-01-07\",\"prizeAndClockOnInfo\":[" + days + "]}");
            hosts.api.answer("/v3/userext/seven/day/clock/on", "{}");

            SevenDaysCheckActivity page = Robolectric.buildActivity(SevenDaysCheckActivity.class).setup().get();
            // Both the fragment and its view must exist, because a fragment can be found by its
            // tag before its view has been created.
            AppRun.await("the seven days", () -> content(page) != null && content(page).getView() != null);
            Fragment content = content(page);
            assertEquals("Ends 2099-01-07", ((TextView) content.getView().findViewById(R.id.seven_days_time)).getText().toString());
            RecyclerView list = content.getView().findViewById(R.id.seven_days_list);
            // One row per entry in prizeAndClockOnInfo.
            assertEquals(7, list.getAdapter().getItemCount());

            AppRun.tap(content.getView().findViewById(R.id.seven_days_check));
            AppRun.await("the check-in posted", () -> !hosts.api.requests("/v3/userext/seven/day/clock/on").isEmpty());
            AppRun.await("today's prize shown", () -> page.getSupportFragmentManager().findFragmentByTag("SevenDaysResultDialogFragment") != null);
            // Only checks that the dialog was given arguments, not what they hold.
            assertNotNull(page.getSupportFragmentManager().findFragmentByTag("SevenDaysResultDialogFragment").getArguments());
        }
    }

    private static Fragment content(SevenDaysCheckActivity page) {
        // Returns null until the activity has added a fragment under this tag.
        return page.getSupportFragmentManager().findFragmentByTag("SevenDaysSignInContent");
    }
}
