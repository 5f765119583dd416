/*
 * Tests push room commands through RoomEntry.say and wait for the fragment that the command should
 * add, finding it by tag in the room screen's fragment manager. Each wait requires the fragment to
 * exist and to have a view, because the fragment is added before its view is made.
 */
package com.zalvotec.who.voiceroom.cmdhandler;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.RouteScan;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.RoomEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import stubs.server.Hosts;

/**
 * A lottery-machine result the room server sends (ernieResult) reaches the room screen through the command handlers and opens the
 * result dialog, which counts as winners the users whose state is 1; the score counter's "openConfirm" (counters) opens the counter panel.
 */
@RunWith(AppTestRunner.class)
@Config(shadows = RouteScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class RoomCommonCMDHandlerTest {

    @Test
    public void showsTheLotteryResult() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            RoomEntry room = RoomEntry.enter(hosts);
            // Of the three listed users only Carol has state 1, so the dialog should read
            // "Winners: 1", and the three users give "Participants: 3".
            room.say("ernieResult", "{\"operator\":\"2001\",\"count\":3,\"list\":[{\"name\":\"Alice\",\"state\":0},"
                    + "{\"name\":\"Bob\",\"state\":0},{\"name\":\"Carol\",\"state\":1}],\"luckyUserIndexList\":[2]}");
            // A one-element array lets the await lambda store the fragment it finds, because a
            // lambda may only capture effectively final locals.
            Fragment[] dialog = new Fragment[1];
            RoomEntry.await("the lottery result shown", () -> (dialog[0] = room.screen.getSupportFragmentManager().findFragmentByTag("LotteryMachineDialogFra")) != null
                    && dialog[0].getView() != null);
            assertEquals("Winners: 1", ((TextView) dialog[0].requireView().findViewById(R.id.reward_count_tv)).getText().toString());
            assertEquals("Participants: 3", ((TextView) dialog[0].requireView().findViewById(R.id.user_count_tv)).getText().toString());
        }
    }

    @Test
    public void opensTheScoreCounter() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            RoomEntry room = RoomEntry.enter(hosts);
            room.say("counters", "{\"act\":\"openConfirm\"}");
            Fragment[] counter = new Fragment[1];
            RoomEntry.await("the counter panel shown", () -> (counter[0] = room.screen.getSupportFragmentManager().findFragmentByTag("audio_counter_fragment")) != null
                    && counter[0].getView() != null);
        }
    }
}
