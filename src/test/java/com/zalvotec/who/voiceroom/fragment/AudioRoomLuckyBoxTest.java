package com.zalvotec.who.voiceroom.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.zalvotec.sdk.psm.gift.fragment.NormalGiftPanelFragment;
import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.R;
import com.zalvotec.who.RouteScan;
import com.zalvotec.who.voiceroom.RoomEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import stubs.server.Hosts;

/**
 * A lucky-box gift (one of the tag's critGiftIds) is sent with the crit button in place of send; the server's crit progress shows the
 * room's treasure box, which hides doubleHitExpire (2 s) after the hit. The box's SVGA animations are not checked here.
 */
@RunWith(AppTestRunner.class)
@Config(shadows = RouteScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class AudioRoomLuckyBoxTest {

    @Test
    public void showsTheCritProgressBox() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            RoomEntry room = AudioRoomGiftTest.enterWithGifts(hosts, "{\"giftId\":701,\"name\":\"Lucky box\",\"level\":1,\"canOpenBox\":true,"
                    + "\"doubleHitExpire\":2,\"cost\":{\"type\":2,\"num\":10}}");
            hosts.api.answer("/v3/gift/getGiftInfoByTagId", hosts.api.data("/v3/gift/getGiftInfoByTagId").toString()
                    .replaceFirst("\\}$", ",\"critGiftIds\":[701]}")); // the crit (lucky box) gifts of the tag
            hosts.api.answer("/v3/gift/sendGiftInRoom", "{\"doubleHit\":{\"critProgress\":40}}");
            NormalGiftPanelFragment panel = AudioRoomGiftTest.openPanel(hosts, room);
            AudioRoomGiftTest.tapGift(panel.getView().findViewById(R.id.pager), 0);
            View crit = panel.getView().findViewById(R.id.crit_tv);
            assertEquals(View.VISIBLE, crit.getVisibility());
            assertEquals(View.GONE, panel.getView().findViewById(R.id.gift_send).getVisibility());
            AppRun.tap(crit);

            View box = room.screen.getWindow().getDecorView().findViewById(R.id.box);
            RoomEntry.await("the treasure box shown", () -> box.getVisibility() == View.VISIBLE);
            assertEquals("701", hosts.api.lastRequest("/v3/gift/sendGiftInRoom").field("giftId"));
            RoomEntry.await("the box hidden after the combo window", () -> box.getVisibility() == View.GONE);
        }
    }
}
