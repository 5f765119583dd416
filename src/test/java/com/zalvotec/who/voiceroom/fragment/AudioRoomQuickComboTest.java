package com.zalvotec.who.voiceroom.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.psm.gift.bean.TemplateGiftInfo;
import com.zalvotec.sdk.psm.gift.fragment.NormalGiftPanelFragment;
import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.R;
import com.zalvotec.who.RouteScan;
import com.zalvotec.who.voiceroom.RoomEntry;
import com.zalvotec.who.voiceroom.manager.TemplateRoomManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.List;

import stubs.server.ApiServer;
import stubs.server.Hosts;

/** The room's quick gift pressed while a combo of another gift runs: that combo's hits go out under its own id, the quick gift starts a combo of its own. */
@RunWith(AppTestRunner.class)
@Config(shadows = RouteScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class AudioRoomQuickComboTest {

    @Test
    public void quickGiftSendsTheRunningComboUnderItsOwnId() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            RoomEntry room = AudioRoomGiftTest.enterWithGifts(hosts, "{\"giftId\":503,\"name\":\"Heart\",\"level\":1,\"doubleHit\":1,\"doubleHitExpire\":3,"
                    + "\"cost\":{\"type\":2,\"num\":10}}");
            NormalGiftPanelFragment panel = AudioRoomGiftTest.openPanel(hosts, room);
            AudioRoomGiftTest.tapGift(panel.getView().findViewById(R.id.pager), 0);
            AppRun.tap(panel.getView().findViewById(R.id.gift_send)); // the Heart's combo runs for 3 s
            TemplateRoomManager.INSTANCE.setGiftInfo(WBGson.getGson().fromJson("{\"gift\":{\"giftId\":504,\"name\":\"Star\",\"level\":1,"
                    + "\"doubleHit\":1,\"doubleHitExpire\":3,\"cost\":{\"type\":2,\"num\":10}},\"userInfo\":{\"diamond\":90,\"money\":0,\"doudou\":0},"
                    + "\"conf\":{\"reqDoubleHitLimitCount\":10,\"reqDoubleHitLimitExpire\":0.5}}", TemplateGiftInfo.class));

            // within the Heart's window the quick gift is pressed (its touch attaches it to the panel) and released
            AudioRoomFragment roomFragment = room.screen.getAudioRoomFragment();
            ShadowSystemClock.advanceBy(Duration.ofMillis(200)); // a moment later (a combo's id is made from the clock)
            long now = SystemClock.uptimeMillis();
            roomFragment.quickGiftComboView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
            roomFragment.quickGiftComboView.performClick();

            RoomEntry.await("both gifts sent", () -> hosts.api.requests("/v3/gift/sendGiftInRoom").size() >= 2);
            List<ApiServer.Recorded> sends = hosts.api.requests("/v3/gift/sendGiftInRoom");
            assertEquals(2, sends.size());
            assertEquals("503", sends.get(0).field("giftId"));
            assertEquals("504", sends.get(1).field("giftId"));
            assertNotEquals(sends.get(0).field("doubleHitId"), sends.get(1).field("doubleHitId"));
        }
    }
}
