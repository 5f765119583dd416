/*
 * Runs the free-gift flow on the helpers of AudioRoomGiftTest: it enters room r1 with two gifts,
 * opens the gift panel, reads the first page's grid as joined row texts, picks and sends the first
 * gift, then waits for the stub API's send request and for the grid to drop that gift.
 */
package com.zalvotec.who.voiceroom.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.viewpager2.widget.ViewPager2;

import com.zalvotec.sdk.psm.gift.fragment.NormalGiftPanelFragment;
import com.zalvotec.who.R;
import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.RouteScan;
import com.zalvotec.who.voiceroom.RoomEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import stubs.server.Hosts;

/** A free gift (giftType 1) with one free send left: sending it spends the free send, not diamonds, and it leaves the panel. */
@RunWith(AppTestRunner.class)
@Config(shadows = RouteScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class AudioRoomFreeGiftTest {

    @Test
    public void sendsAFreeGift() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            // Kiss comes first so it is grid index 0; Car keeps a gift in the grid after Kiss has
            // left it.
            RoomEntry room = AudioRoomGiftTest.enterWithGifts(hosts, "{\"giftId\":601,\"name\":\"Kiss\",\"level\":1,\"giftType\":1,\"freeCount\":1,"
                    + "\"cost\":{\"type\":2,\"num\":500}},{\"giftId\":502,\"name\":\"Car\",\"level\":1,\"cost\":{\"type\":2,\"num\":50}}");
            NormalGiftPanelFragment panel = AudioRoomGiftTest.openPanel(hosts, room);
            ViewPager2 pager = panel.getView().findViewById(R.id.pager);
            String gifts = AudioRoomGiftTest.texts(AudioRoomGiftTest.giftGrid(pager));
            // Row texts each end with "|", so "Free x1|Kiss|" means the free-count label sits just
            // before the name; the failure message shows all the texts.
            assertTrue(gifts, gifts.contains("Free x1|Kiss|"));
            AudioRoomGiftTest.tapGift(pager, 0);
            AppRun.tap(panel.getView().findViewById(R.id.gift_send)); // costs 500 diamonds, the user has 100: only the free send pays it

            RoomEntry.await("the free gift sent", () -> hosts.api.lastRequest("/v3/gift/sendGiftInRoom") != null);
            assertEquals("601", hosts.api.lastRequest("/v3/gift/sendGiftInRoom").field("giftId"));
            // giftGrid makes and binds a new page on each poll, so the check reads the panel's
            // current gifts, not a stale row.
            RoomEntry.await("the used-up free gift gone from the panel", () -> !AudioRoomGiftTest.texts(AudioRoomGiftTest.giftGrid(pager)).contains("Kiss|"));
        }
    }
}
