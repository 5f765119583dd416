/*
 * Drives ReportActivity against a local API host that answers by path. Each test logs in, serves
 * the two-reason list, builds the screen from an IntentManager report intent, and waits until the
 * RecyclerView shows both reasons before acting. The user and feed tests then pick a reason, type
 * text, tap commit and check the fields of the recorded request. The third test serves an HTML
 * reply to the post and checks that a toast reports the failure while the screen stays open. Hosts
 * is closed by try-with-resources after each test.
 */
package com.zalvotec.sdk.psm.report.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.sdk.psm.common.manager.IntentManager;
import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.R;
import com.zalvotec.who.RouteScan;
import com.zalvotec.who.feed.bean.FeedModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubs.server.ApiServer;
import stubs.server.Hosts;

/** The report screen lists the server's reasons; the chosen reason and text are posted for the reported user or feed. */
@RunWith(AppTestRunner.class)
@Config(shadows = RouteScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class ReportActivityTest {

    /**
     * Two reasons in this order, Spam with code s1 and then Cheating with code c2; rows are picked
     * by index in this order, and the posted optionCode is the code of the chosen row.
     */
    private static final String OPTIONS = "{\"optionList\":[{\"optionName\":\"Spam\",\"optionCode\":\"s1\"},{\"optionName\":\"Cheating\",\"optionCode\":\"c2\"}]}";

    @Test
    public void reportsAUserWithTheChosenReason() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            hosts.api.answer("/api/v2/report/getReportOptionList", OPTIONS);
            hosts.api.answer("/api/v2/report/reportUser", "{}");
            // The user-report intent takes the reported uid 2001 and "100", which reaches the
            // server as the location code "profile100".
            Intent intent = IntentManager.createReportIntent(RuntimeEnvironment.getApplication(), "2001", "100");
            ReportActivity page = Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
            RecyclerView options = page.findViewById(R.id.report_option);
            AppRun.await("the reasons", () -> options.getAdapter().getItemCount() == 2);
            assertEquals("Spam|", AppRun.texts(AppRun.row(options, 0)));
            assertEquals("Cheating|", AppRun.texts(AppRun.row(options, 1)));
            // The reason list is requested with the same location code that the report later
            // carries.
            assertEquals("profile100", hosts.api.lastRequest("/api/v2/report/getReportOptionList").field("optionType"));

            // Clicking the item view inside the second row chooses Cheating, so c2 is the code
            // posted.
            AppRun.row(options, 1).findViewById(R.id.report_option_item).performClick();
            ((EditText) page.findViewById(R.id.describe_content)).setText("He cheats");
            AppRun.tap(page.findViewById(R.id.commit_report));
            // Waits up to 10000 ms for the post; null means it was never sent.
            ApiServer.Recorded sent = hosts.api.awaitRequest("/api/v2/report/reportUser", 10000);
            assertNotNull("report not posted", sent);
            assertEquals("2001", sent.field("byUid"));
            assertEquals("profile100", sent.field("locationCode"));
            assertEquals("c2", sent.field("optionCode"));
            assertEquals("He cheats", sent.field("reason"));
            AppRun.await("the screen closes", page::isFinishing);
        }
    }

    @Test
    public void reportsAFeedOfItsOwner() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            hosts.api.answer("/api/v2/report/getReportOptionList", OPTIONS);
            hosts.api.answer("/api/v2/report/reportFeed", "{}");
            FeedModel feed = new FeedModel();
            feed.id = "77";
            feed.uid = "2001";
            // The feed variant builds the intent from a FeedModel: the owner uid 2001 becomes
            // byUid, the id 77 becomes feedId, and "1" becomes the location code "feed1".
            Intent intent = com.zalvotec.who.feed.util.IntentManager.createReportIntent(RuntimeEnvironment.getApplication(), feed, "1");
            ReportActivity page = Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
            RecyclerView options = page.findViewById(R.id.report_option);
            AppRun.await("the reasons", () -> options.getAdapter().getItemCount() == 2);
            ((EditText) page.findViewById(R.id.describe_content)).setText("Offensive");
            AppRun.tap(page.findViewById(R.id.commit_report)); // the first reason is chosen already
            ApiServer.Recorded sent = hosts.api.awaitRequest("/api/v2/report/reportFeed", 10000);
            assertNotNull("report not posted", sent);
            assertEquals("2001", sent.field("byUid"));
            assertEquals("77", sent.field("feedId"));
            assertEquals("feed1", sent.field("locationCode"));
            // No row was clicked, so the first reason's code, s1, is the one posted.
            assertEquals("s1", sent.field("optionCode"));
            // A feed report goes to reportFeed and not also to reportUser.
            assertTrue(hosts.api.requests("/api/v2/report/reportUser").isEmpty());
            AppRun.await("the screen closes", page::isFinishing);
        }
    }

    /** a report whose reply can't be read (a gateway's error page) says it failed, and the screen stays for another try */
    @Test
    public void aReportThatFailsSaysSo() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            hosts.api.answer("/api/v2/report/getReportOptionList", OPTIONS);
            // The reply is an HTML body with an HTML content type, which the client cannot parse
            // as JSON.
            hosts.api.answerRaw("/api/v2/report/reportUser", "text/html", "<html>Service busy</html>");
            Intent intent = IntentManager.createReportIntent(RuntimeEnvironment.getApplication(), "2001", "100");
            ReportActivity page = Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
            RecyclerView options = page.findViewById(R.id.report_option);
            AppRun.await("the reasons", () -> options.getAdapter().getItemCount() == 2);
            ((EditText) page.findViewById(R.id.describe_content)).setText("Spam");
            AppRun.tap(page.findViewById(R.id.commit_report));
            // The failure is shown only as a toast, so the test waits for the latest toast's text.
            AppRun.settle("the failure told", () -> "Report failed, try again".equals(ShadowToast.getTextOfLatestToast()));
            // The screen must stay open so the user can send the report again.
            assertFalse(page.isFinishing());
        }
    }
}
