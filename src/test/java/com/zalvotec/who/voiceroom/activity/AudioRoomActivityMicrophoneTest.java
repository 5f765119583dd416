package com.zalvotec.who.voiceroom.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.RouteScan;
import com.zalvotec.who.voiceroom.RoomEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.Hosts;

/**
 * The microphone that the room asks for when it opens (a class of its own: a room entered without the microphone
 * stays in the app's singletons, and the voice channel of a later room in the same JVM isn't joined).
 */
@RunWith(AppTestRunner.class)
@Config(shadows = RouteScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class AudioRoomActivityMicrophoneTest {

    /** the user denies the microphone the room asks for when it opens: it is not asked for again */
    @Test
    public void aDeniedMicrophoneIsNotAskedAgain() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            RoomEntry room = RoomEntry.prepare(hosts);
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
            room.launch().open();
            ShadowActivity.PermissionsRequest asked = shadowOf(room.screen).getLastRequestedPermission();
            assertNotNull("the microphone was not asked for", asked);
            Dialog shown = ShadowDialog.getLatestDialog();
            shadowOf(room.screen.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
            room.screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
            shadowOf(Looper.getMainLooper()).idle();
            assertSame("the microphone was asked for again", asked, shadowOf(room.screen).getLastRequestedPermission());
            assertSame("the microphone guide was shown again", shown, ShadowDialog.getLatestDialog());
        }
    }
}
