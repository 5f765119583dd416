package com.zalvotec.who.voiceroom.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.zalvotec.sdk.psm.gift.fragment.NormalGiftPanelFragment;
import com.zalvotec.sdk.psm.gift.widget.GiftComboView;
import com.zalvotec.who.R;
import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.RouteScan;
import com.zalvotec.who.voiceroom.RoomEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import stubs.server.ApiServer;
import stubs.server.Hosts;

/** A combo gift (doubleHit 1): a second hit within doubleHitExpire counts on (x2 in the lane), and the combo's end is reported. */
@RunWith(AppTestRunner.class)
@Config(shadows = RouteScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class AudioRoomGiftComboTest {

    @Test
    public void countsACombo() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            RoomEntry room = AudioRoomGiftTest.enterWithGifts(hosts, "{\"giftId\":503,\"name\":\"Heart\",\"level\":1,\"doubleHit\":1,\"doubleHitExpire\":3,"
                    + "\"cost\":{\"type\":2,\"num\":10}}");
            NormalGiftPanelFragment panel = AudioRoomGiftTest.openPanel(hosts, room);
            AudioRoomGiftTest.tapGift(panel.getView().findViewById(R.id.pager), 0);
            AppRun.tap(panel.getView().findViewById(R.id.gift_send));
            GiftComboView combo = room.screen.getAudioRoomFragment().giftComboView;
            assertEquals(View.VISIBLE, combo.getVisibility());
            // not AppRun.tap: the combo shows for its 3 s window (the code hides it when the window's progress animator ends), and
            // here one idle of the main looper runs that animator's clock through the whole window (uptime +3000 ms), so tap's
            // idle would close it; it is checked shown and tappable as a user sees it right after the send, then tapped
            AppRun.tappable(combo);
            combo.performClick(); // the second hit, within the 3 s window

            RoomEntry.await("x2 in the gift lane", () -> AudioRoomGiftTest.playing(room.screen.getWindow().getDecorView()) != null
                    && AudioRoomGiftTest.playing(room.screen.getWindow().getDecorView()).getDoubleHitCount() == 2);
            RoomEntry.await("the combo sent", () -> hosts.api.lastRequest("/v3/gift/sendGiftInRoom") != null);
            ApiServer.Recorded send = hosts.api.lastRequest("/v3/gift/sendGiftInRoom");
            assertEquals("503", send.field("giftId"));
            assertEquals("2", send.field("doubleHitCount"));
            RoomEntry.await("the combo's end reported", () -> hosts.api.lastRequest("/v3/gift/sendGiftDoubleHitEnd") != null);
            ApiServer.Recorded end = hosts.api.lastRequest("/v3/gift/sendGiftDoubleHitEnd");
            assertEquals(send.field("doubleHitId"), end.field("doubleHitId"));
            assertEquals("2", end.field("doubleHitCount"));
            assertEquals(View.GONE, combo.getVisibility());
        }
    }
}
