package com.drarilor;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.R;
import com.zalvotec.who.RouteScan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.server.Hosts;

/**
 * The microphone that accepting a call asks for (a class of its own: the app's singletons keep the call that
 * PhoneActivityTest accepts, and a second call in the same JVM doesn't ring).
 */
@RunWith(AppTestRunner.class)
@Config(shadows = {RouteScan.class, AppRun.FrameworkTabHost.class, AppRun.FrameworkTabSpec.class},
        instrumentedPackages = "com.alibaba.android.arouter.utils")
public class PhoneActivityMicrophoneTest {

    /** the user denies the microphone asked for by accepting the call: it is not asked for again */
    @Test
    public void aDeniedMicrophoneIsNotAskedAgain() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            PhoneActivity phone = PhoneActivityTest.ring(hosts);
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
            AppRun.tap(phone.findViewById(R.id.prepare_phone_accept_btn));
            AppRun.deniedIsNotAskedAgain(phone, "microphone");
        }
    }
}
