package com.zalvotec.sdk.psm.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TabHost;

import androidx.fragment.app.Fragment;

import com.ahafriends.toki.R;
import com.zalvotec.sdk.core.base.WBBuildConfig;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.support.push.topsnackbar.NotificationService;
import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.RouteScan;
import com.zalvotec.who.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

import stubs.server.Hosts;

/** M1: the main screen's online check finds a newer build; the update prompt shows the server's note and sends the user to the store. */
@RunWith(AppTestRunner.class)
@Config(shadows = {RouteScan.class, ApkUpdateDialogFragmentTest.FrameworkTabHost.class, ApkUpdateDialogFragmentTest.FrameworkTabSpec.class},
        instrumentedPackages = "com.alibaba.android.arouter.utils")
public class ApkUpdateDialogFragmentTest {

    /** TabHost as Android runs it (Robolectric's own shadow adds the tab views to the host, not to its TabWidget) */
    @Implements(TabHost.class)
    public static class FrameworkTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class FrameworkTabSpec {
    }

    @Test
    public void newerBuildPromptsAndOpensTheStore() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        try (Hosts hosts = AppRun.hosts()) {
            hosts.api.answer("/v3/home/checkOnline", "{\"version\":\"1\",\"timestamp\":\"1765860000\",\"flag\":\"1\","
                    + "\"msg\":\"Version 4.3: voice rooms got faster\",\"addr\":\"" + hosts.api.url("/apk/toki-4.3.apk") + "\"}");
            AppRun.login("1001", "Me");
            UserInfoSPManager.getInstance().setTabSvga("{\"tabs\":[{\"tabFlag\":\"voiceRoom\",\"name\":\"Room\",\"pvButtonName\":\"room\",\"androidDynamicImgUrl\":\"" + hosts.api.url("/tabs/room.svga") + "\"}]}");

            Intent bind = new Intent(app, NotificationService.class);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, NotificationService.class),
                    Robolectric.buildService(NotificationService.class, bind).create().get().onBind(bind));
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            AppRun.await("the update prompt", () -> prompt(main) != null && prompt(main).getDialog() != null);
            View dialog = prompt(main).getDialog().getWindow().getDecorView();
            assertEquals("Version 4.3: voice rooms got faster|", AppRun.texts(dialog.findViewById(R.id.tip_text)));

            dialog.findViewById(R.id.sure_excahnge).performClick();
            Intent store = AppRun.nextStarted(main, 5000);
            assertNotNull("the store was not opened", store);
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals("market://details?id=" + WBBuildConfig.getPackageName(), store.getDataString());
            assertEquals("com.android.vending", store.getPackage());
        }
    }

    private static ApkUpdateDialogFragment prompt(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ApkUpdateDialogFragment) {
                return (ApkUpdateDialogFragment) f;
            }
        }
        return null;
    }
}
