/*
 * Drives the settings screen's network check against stub hosts. A logged-in user opens
 * SettingActivity and taps the ping row, and the test waits for NetworkCheckerDialogFragment to
 * appear. It then waits for the close icon, which it takes as the sign that every check has
 * finished. Only after that does it count the API calls and read the result rows.
 */
package com.zalvotec.who.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.R;
import com.zalvotec.who.RouteScan;
import com.zalvotec.who.fragment.dialog.NetworkCheckerDialogFragment;
import com.zalvotec.who.fragment.dialog.NetworkCheckerDialogFragment.CheckTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import stubs.server.Hosts;

/** Settings' network check opens its dialog, which lists its four checks, times the API host and then shows its close icon. */
@RunWith(AppTestRunner.class)
@Config(shadows = RouteScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class SettingActivityNetworkCheckTest {

    @Test
    public void networkCheckListsItsResults() throws Exception {
        // The try-with-resources closes the stub hosts on exit, whether the assertions pass or
        // throw.
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();

            // the row SettingActivity_ViewBinding gives showNetworkCheckDialog
            AppRun.tap(settings.findViewById(R.id.ping_layout));
            AppRun.await("the network check dialog", () -> AppRun.find(settings, NetworkCheckerDialogFragment.class) != null);
            // The dialog's views live in its own window, so lookups go through its decor view
            // rather than through the activity's layout.
            View dialog = AppRun.find(settings, NetworkCheckerDialogFragment.class).getDialog().getWindow().getDecorView();
            assertEquals(settings.getString(R.string.show_network_check_dialog), ((TextView) dialog.findViewById(R.id.title_tv)).getText().toString());

            // the API host is asked five times; the close icon shows once every check is done
            AppRun.await("every check done", () -> dialog.findViewById(R.id.close_iv).isShown());
            // This is counted only after the close icon shows, so all five calls to the test
            // endpoint have been recorded by then.
            assertEquals(5, hosts.api.requests("/v3/home/testApi").size());
            RecyclerView list = dialog.findViewById(R.id.recycler_view);
            assertEquals(4, list.getAdapter().getItemCount());
            for (int i = 0; i < 4; i++) {
                View row = AppRun.row(list, i);
                // Row order must follow the declaration order of CheckTask, since row i is matched
                // against the i-th enum constant.
                assertEquals(CheckTask.values()[i].getTaskName(), ((TextView) row.findViewById(R.id.title_tv)).getText().toString());
                assertEquals(View.VISIBLE, row.findViewById(R.id.status_tv).getVisibility());
            }
            // Only the fourth row, at index 3, must show a figure ending in ms; the other rows are
            // only required to show a visible status.
            assertTrue(((TextView) AppRun.row(list, 3).findViewById(R.id.status_tv)).getText().toString().endsWith("ms"));
        }
    }
}
