/*
 * Enters room r1 with RoomEntry, waits for the gift-show config from /v3/gift/getGiftMsgShowConfig
 * to reach GiftManager, then pushes a "gift" room message and looks under the window's decor view
 * for a GiftView that holds it.
 */
package com.zalvotec.who.voiceroom.fragment;

import static org.junit.Assert.assertEquals;

import com.zalvotec.sdk.psm.gift.GiftManager;
import com.zalvotec.sdk.psm.gift.bean.GiftBean;
import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.RouteScan;
import com.zalvotec.who.voiceroom.RoomEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import stubs.server.Hosts;

/** Another user's gift, sent by the room's server, plays in a gift lane. */
@RunWith(AppTestRunner.class)
@Config(shadows = RouteScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class AudioRoomReceivedGiftTest {

    @Test
    public void playsAnotherUsersGift() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            // The msgShowUrlAllRoom value answered here is what the await below watches for in
            // GiftManager.
            hosts.api.answer("/v3/gift/getGiftMsgShowConfig", "{\"canSendMoreUser\":1,\"msgShowUrlAllRoom\":\"all-room-banner\"}");
            RoomEntry room = RoomEntry.enter(hosts);
            RoomEntry.await("the room's gift config taken", () -> "all-room-banner".equals(GiftManager.getMsgShowUrlAllRoom())); // gifts wait for it
            // Alice (3001) sends to the owner 2001; the asserts read the lane's bean back for the
            // gift name, the sender name and the receiver name.
            room.say("gift", "{\"roomId\":\"r1\",\"fromUid\":\"3001\",\"fromName\":\"Alice\",\"toUid\":\"2001\",\"toName\":\"Host\","
                    + "\"giftId\":601,\"giftName\":\"Kiss\",\"count\":1,\"showLevel\":1,\"doubleHitId\":\"h1\",\"doubleHitCount\":1,\"doubleHitStep\":1}");
            // playing searches the whole view tree depth first and returns the bean of the first
            // lane that has a gift.
            RoomEntry.await("Alice's gift in a gift lane", () -> AudioRoomGiftTest.playing(room.screen.getWindow().getDecorView()) != null);
            GiftBean played = AudioRoomGiftTest.playing(room.screen.getWindow().getDecorView());
            assertEquals("Kiss", played.getGiftName());
            assertEquals("Alice", played.getFromName());
            assertEquals("Host", played.getToName());
        }
    }
}
