/*
 * Starts MainActivity with a stubbed checkOnline reply and inspects the ApkUpdateDialogFragment it
 * shows. prompt(String) sets the controller and main fields before returning the prompt's decor
 * view. Later calls to prompt(MainActivity) look the fragment up again through main, so they
 * depend on that order. After each test, closeMain tears the screen down using the same fields. A
 * separate test starts an APK download directly and checks the id it hands back.
 */
package com.zalvotec.sdk.psm.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.ahafriends.toki.R;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.zalvotec.sdk.core.base.WBBuildConfig;
import com.zalvotec.sdk.core.storage.file.WBStorageDirectoryManager;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.RouteScan;
import com.zalvotec.who.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import stubs.server.Hosts;

/** The main screen's online check finds a newer build; the update prompt shows the server's note and sends the user to the store. */
@RunWith(AppTestRunner.class)
@Config(shadows = {RouteScan.class, AppRun.FrameworkTabHost.class, AppRun.FrameworkTabSpec.class},
        instrumentedPackages = "com.alibaba.android.arouter.utils")
public class ApkUpdateDialogFragmentTest {

    @Test
    public void newerBuildPromptsAndOpensTheStore() throws Exception {
        // Flag "1" gives the prompt that has a later button.
        View dialog = prompt("1");
        // AppRun.texts ends each text with "|". The note shown is the reply's msg.
        assertEquals("Version 4.3: voice rooms got faster|", AppRun.texts(dialog.findViewById(R.id.tip_text)));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.cancel_excahnge).getVisibility());

        AppRun.tap(dialog.findViewById(R.id.sure_excahnge));
        // Waits up to 5000 ms for the activity started from the main screen after the tap.
        Intent store = AppRun.nextStarted(main, 5000);
        assertNotNull("the store was not opened", store);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The data is a market URI built from the package name, and setting the package pins the
        // intent to the Play Store app.
        assertEquals("market://details?id=" + WBBuildConfig.getPackageName(), store.getDataString());
        assertEquals("com.android.vending", store.getPackage());
    }

    /** flag 2: a forced update offers no way to go on without updating */
    @Test
    public void forcedUpdateHasNoLaterButton() throws Exception {
        View dialog = prompt("2");
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.sure_excahnge).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.cancel_excahnge).getVisibility());
        // A dialog that is not cancelable cannot be closed with back or an outside tap.
        assertEquals(false, prompt(main).isCancelable());
    }

    /** "later" closes the prompt, and a listener set with setOnDialogDismissListener hears of it */
    @Test
    public void laterTellsTheDismissListener() throws Exception {
        View dialog = prompt("1");
        // A one-element array lets the listener lambda set the flag.
        boolean[] told = new boolean[1];
        prompt(main).setOnDialogDismissListener(() -> told[0] = true);
        AppRun.tap(dialog.findViewById(R.id.cancel_excahnge));
        AppRun.await("the dismiss listener told", () -> told[0]);
    }

    /** CC "FiledownloadApk" hands back the download's id, the one "FiledownloadPause" and the main screen's onDestroy pause */
    @Test
    public void apkDownloadHandsBackItsId() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Binds FileDownloader's service so the download can run under Robolectric.
        AppRun.bindFileDownloadService(app);
        try (Hosts hosts = AppRun.hosts()) {
            // Holding the request keeps the download in progress while its status is read. The
            // release call afterwards lets it finish.
            hosts.api.answerRaw("/apk/toki-4.4.apk", "application/vnd.android.package-archive", "PK-apk").hold("/apk/toki-4.4.apk");
            int id = FileDownload.getInstance().checkAndDownloadApk(app, hosts.api.url("/apk/toki-4.4.apk"));
            AppRun.await("the download", () -> hosts.api.lastRequest("/apk/toki-4.4.apk") != null);
            // Any status other than INVALID_STATUS for this id and the update-dir path means the
            // downloader knows the task.
            assertNotEquals(FileDownloadStatus.INVALID_STATUS,
                    FileDownloader.getImpl().getStatus(id, WBStorageDirectoryManager.getUpdateDir() + "toki-4.4.apk"));
            hosts.api.release("/apk/toki-4.4.apk");
        }
    }

    // Set by prompt(String). Both stay null in tests that never call it.
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    /** the main screen (and its prompt) goes, so that no later screen gets this one's events or dialog queue */
    @After
    public void closeMain() {
        // The controller is null when a test never opened the main screen, so there is nothing to
        // close.
        if (controller != null) {
            controller.pause().stop().destroy();
            // Runs the main looper's pending tasks so that the destroy work finishes before the
            // next test starts.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** the main screen's update prompt for a checkOnline reply with this flag */
    private View prompt(String flag) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppRun.grantPermissions(app);
        try (Hosts hosts = AppRun.hosts()) {
            // The reply's flag picks the prompt type, msg is the note shown, and addr points at a
            // stub-served APK.
            hosts.api.answer("/v3/home/checkOnline", "{\"version\":\"1\",\"timestamp\":\"1765860000\",\"flag\":\"" + flag + "\","
                    + "\"msg\":\"Version 4.3: voice rooms got faster\",\"addr\":\"" + hosts.api.url("/apk/toki-4.3.apk") + "\"}");
            AppRun.login("1001", "Me");
            // Gives the main screen one tab config whose image URL is on the stub host.
            UserInfoSPManager.getInstance().setTabSvga("{\"tabs\":[{\"tabFlag\":\"voiceRoom\",\"name\":\"Room\",\"pvButtonName\":\"room\",\"androidDynamicImgUrl\":\"" + hosts.api.url("/tabs/room.svga") + "\"}]}");

            AppRun.bindNotificationService(app);
            controller = Robolectric.buildActivity(MainActivity.class).setup();
            main = controller.get();
            // Waits until the fragment exists and its dialog has been created. prompt(main)
            // returns null before then.
            AppRun.await("the update prompt", () -> prompt(main) != null && prompt(main).getDialog() != null);
            // The decor view is the root of the dialog's window, so findViewById reaches the
            // prompt's buttons.
            return prompt(main).getDialog().getWindow().getDecorView();
        }
    }

    // Returns the first ApkUpdateDialogFragment attached to main, or null if there is none.
    private static ApkUpdateDialogFragment prompt(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ApkUpdateDialogFragment) {
                return (ApkUpdateDialogFragment) f;
            }
        }
        return null;
    }
}
