package com.zalvotec.who.voiceroom.activity;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.RouteScan;
import com.zalvotec.who.voiceroom.RoomEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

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
            AppRun.deniedIsNotAskedAgain(room.screen, "microphone");
        }
    }
}
