/*
 * Enters the room, pushes a newUserPopup as the room server, waits for the guide (found by its
 * fragment tag) to be showing, checks its text and taps send. The sendGift command must then
 * appear on the client-to-server topic carrying the offered gift id, and the guide fragment must
 * be removed.
 */
package com.zalvotec.who.voiceroom.fragment.dialog;

import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.RouteScan;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.RoomEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import stubs.server.Hosts;
import stubs.server.MqttBroker;

/** The room's server offers a new user a free gift (newUserPopup); the guide dialog sends it over the room's MQTT. */
@RunWith(AppTestRunner.class)
@Config(shadows = RouteScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class SendFreeGiftDialogFragmentTest {

    @Test
    public void sendsTheOfferedFreeGift() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            RoomEntry room = RoomEntry.enter(hosts);
            room.say("newUserPopup", "{\"giftId\":\"601\",\"giftName\":\"Kiss\",\"ownerIcon\":\"\"}");
            // A one-element array lets the polling lambda hand the found fragment out, as lambdas
            // capture only effectively final locals.
            DialogFragment[] guide = new DialogFragment[1];
            RoomEntry.await("the free-gift guide", () -> {
                guide[0] = (DialogFragment) room.screen.getSupportFragmentManager().findFragmentByTag("SendFreeGiftDialogFragment");
                // The fragment alone is not enough: its dialog must exist and be showing before
                // its views are read or tapped.
                return guide[0] != null && guide[0].getDialog() != null && guide[0].getDialog().isShowing();
            });
            View shown = guide[0].getDialog().getWindow().getDecorView();
            assertTrue(AppRun.texts(shown), AppRun.texts(shown).contains("Send the host a Kiss|"));
            AppRun.tap(shown.findViewById(R.id.send_to));

            MqttBroker.Published sent = RoomEntry.awaitCmd(hosts, RoomEntry.C2S, "sendGift");
            // The 601 from the popup must come back, showing the offered gift was sent rather than
            // some other.
            assertTrue(sent.text(), sent.text().contains("\"giftId\":\"601\""));
            RoomEntry.await("the guide closed", () -> room.screen.getSupportFragmentManager().findFragmentByTag("SendFreeGiftDialogFragment") == null);
        }
    }
}
