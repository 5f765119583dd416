/*
 * Drives the global dialog queue with advertisement entries and follows the activity it starts.
 * Each test first logs in against stub hosts, then makes one screen the front one through
 * JoinGameByGameTypeFragmentTest.track. An ADV entry is then enqueued, and the test captures the
 * next Intent started from that screen. The captured Intent is used to build the
 * AdvertisementDialog itself, so the test sees exactly what the queue passed on. A last test loads
 * every manifest activity class by name.
 */
package com.zalvotec.sdk.psm.adv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.zalvotec.sdk.psm.globaldialog.DialogManager;
import com.zalvotec.sdk.psm.globaldialog.bean.DialogQueueData;
import com.zalvotec.sdk.psm.globaldialog.data.Advertisement;
import com.zalvotec.sdk.support.lifecycle.activity.manager.ActivityManager;
import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.R;
import com.zalvotec.who.RouteScan;
import com.zalvotec.who.activity.NewAlertsActivity;
import com.zalvotec.who.joingame.JoinGameByGameTypeFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.server.Hosts;

/** The advertisement dialog the dialog queue opens (/advertise/enter?advertise=JSON) shows the ad's cells and loads their images. */
@RunWith(AppTestRunner.class)
@Config(shadows = RouteScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class AdvertisementDialogTest {

    @Test
    public void showsTheQueuedAdvertisement() throws Exception {
        // Try-with-resources closes the stub hosts when the test ends, whichever way it ends.
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            Activity front = Robolectric.buildActivity(NewAlertsActivity.class).setup().get();
            JoinGameByGameTypeFragmentTest.track(front); // the screen in front, where the queue opens the ad
            // The ad has one cell with one item, and that item's image is served by the stub API,
            // so the test can see the request for it. tapBackgroundClose 1 is what the closing tap
            // at the end of the test relies on.
            String ad = "{\"advId\":\"a1\",\"tapBackgroundClose\":1,\"width\":300,\"radius\":8,\"cells\":[{\"type\":0,\"height\":200,\"items\":[{\"action\":0,\"imageUrl\":\""
                    + hosts.api.url("/ad-cell.png") + "\"}]}]}";
            DialogQueueData queued = new DialogQueueData(DialogQueueData.DialogType.ADV);
            queued.setDialog(new Gson().fromJson(ad, Advertisement.class));
            DialogManager.getInstance().enqueueDialog(queued);
            // Waits up to 3000 ms for an activity started from the front screen. A null result
            // means the queue opened nothing.
            Intent next = AppRun.nextStarted(front, 3000);
            assertNotNull("no advertisement opened", next);
            assertEquals(AdvertisementDialog.class.getName(), next.getComponent().getClassName());
            // The dialog is built from the captured Intent, so it reads the ad exactly as the
            // queue passed it on.
            AdvertisementDialog dialog = Robolectric.buildActivity(AdvertisementDialog.class, next).setup().get();
            assertFalse("the advertisement closed at once", dialog.isFinishing());
            RecyclerView cells = dialog.findViewById(R.id.content_rv);
            // One cell in the JSON gives one adapter item.
            assertEquals(1, cells.getAdapter().getItemCount());
            AppRun.await("the cell's image asked for", () -> !hosts.api.requests("/ad-cell.png").isEmpty());

            // a tap beside the ad closes it
            View screen = dialog.getWindow().getDecorView();
            long now = SystemClock.uptimeMillis();
            // A DOWN and an UP at the same time and point make a tap. The point is two pixels from
            // the window's lower-left corner, away from the ad's content.
            screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 2, screen.getHeight() - 2, 0));
            screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 2, screen.getHeight() - 2, 0));
            AppRun.await("the advertisement closed by a tap outside", dialog::isFinishing);
        }
    }

    /** an ad queued while no screen is in front is dropped and does not hold back the next one */
    @Test
    public void anAdWithNoScreenInFrontLetsTheNextOneOpen() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            // These three calls reset shared singletons so that no dialog counts as showing and no
            // activity is current or tracked. The first ad then meets an empty screen stack.
            DialogManager.getInstance().setDialogShowing(false); // no dialog left on screen
            ActivityManager.getInstance().setCurrentActivity(null);
            ActivityManager.getInstance().getActivityList().clear();
            // Ad a1 is queued while nothing is in front.
            DialogManager.getInstance().enqueueDialog(ad("{\"advId\":\"a1\"}"));
            Activity front = Robolectric.buildActivity(NewAlertsActivity.class).setup().get();
            JoinGameByGameTypeFragmentTest.track(front);
            // Ad a2 is queued only after a screen is tracked. An advertisement must open, which
            // shows that a1 did not block the queue.
            DialogManager.getInstance().enqueueDialog(ad("{\"advId\":\"a2\"}"));
            Intent next = AppRun.nextStarted(front, 3000);
            assertNotNull("the next advertisement did not open", next);
            assertEquals(AdvertisementDialog.class.getName(), next.getComponent().getClassName());
            // Clears the singleton's showing flag so the queue is not held for later tests.
            DialogManager.getInstance().setDialogShowing(false); // the opened ad closes
        }
    }

    /**
     * Wraps ad JSON in an ADV queue entry, just as the first test does inline.
     */
    private static DialogQueueData ad(String json) {
        DialogQueueData queued = new DialogQueueData(DialogQueueData.DialogType.ADV);
        queued.setDialog(new Gson().fromJson(json, Advertisement.class));
        return queued;
    }

    /** the manifest's advertisement dialog, like every activity it declares, is a class the build makes */
    @Test
    public void theManifestNamesBuiltActivities() throws Exception {
        String app = RuntimeEnvironment.getApplication().getPackageName();
        // Reads each activity declared in the app's own manifest.
        for (ActivityInfo declared : RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(app, PackageManager.GET_ACTIVITIES).activities) {
            // Loading with initialize false checks only that the class exists, without running its
            // static initializers. A missing class throws ClassNotFoundException, which fails the
            // test.
            Class.forName(declared.name, false, getClass().getClassLoader());
        }
    }
}
