/*
 * Connects the "match" MQTT connection for a logged-in user, opens the battle match activity and
 * waits for its match fragment to be added. It then posts a match-timeout event built with false
 * on the RxBus and expects the activity to start finishing. The connection is up before the screen
 * opens, and the event is posted only after the fragment is added, so the screen is fully in place
 * when the event arrives.
 */
package com.zalvotec.who.fragment;

import static org.junit.Assert.assertFalse;

import com.hwangjr.rxbus.RxBus;
import com.zalvotec.sdk.core.protocol.mqtt.Connection;
import com.zalvotec.sdk.core.protocol.mqtt.MqttManager;
import com.zalvotec.sdk.core.protocol.mqtt.MqttUtils;
import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.RouteScan;
import com.zalvotec.who.activity.BattleMatchActivity;
import com.zalvotec.who.friend.event.MatchTimeOutEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.server.Hosts;

/** The match screen waits for an opponent over the "match" connection. */
@RunWith(AppTestRunner.class)
@Config(shadows = RouteScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class BattleMatchFragmentTest {

    /** a match timeout that is not shown (a kick while the team screen is still masked) closes the match screen too */
    @Test
    public void hiddenMatchTimeoutClosesTheScreen() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            Connection match = MqttManager.getInstance().getModuleConnection("match");
            match.connectWithOptions(MqttUtils.buildConnectOptions(RuntimeEnvironment.getApplication()));
            AppRun.await("the match connection", match::isConnected);
            BattleMatchActivity screen = Robolectric.buildActivity(BattleMatchActivity.class).setup().get();
            AppRun.await("the match page", () -> screen.matchFragment != null && screen.matchFragment.isAdded());
            // Checked before the event is posted, so a screen that was already finishing cannot
            // make the test pass.
            assertFalse(screen.isFinishing());

            RxBus.get().post(new MatchTimeOutEvent(false));
            AppRun.await("the match screen closed", screen::isFinishing);
        }
    }
}
