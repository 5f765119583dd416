package com.zalvotec.who.voiceroom.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.sdk.psm.voiceroom.manager.StatusManager;
import com.zalvotec.sdk.support.lifecycle.app.AppLifecycleHandler;
import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.RouteScan;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.RoomEntry;
import com.zalvotec.who.voiceroom.activity.AudioLiveEndActivity;
import com.zalvotec.who.voiceroom.activity.AudioRoomActivity;
import com.zalvotec.who.voiceroom.activity.AudioRoomCloseTipActivity;
import com.zalvotec.who.voiceroom.manager.AudioRoomManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import stubs.server.ApiServer;
import stubs.server.Hosts;

/**
 * After the entry (AudioRoomActivityTest): the room minimised to the message service's float window and its
 * ongoing notification, back from either, left from the room or the float; the owner's live-end summary and the
 * close tips the room server sends when the room closes.
 */
@RunWith(AppTestRunner.class)
@Config(shadows = RouteScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class AudioMessageServiceTest {

    /**
     * The app keeps the room it is in in singletons, which outlive a test (and its broker); a room left open is
     * closed as the app closes it, so that the next entry doesn't first wait to leave it.
     */
    @After
    public void noRoomOpen() {
        if (StatusManager.getInstance().isInActiveRoom()) {
            AudioRoomManager.getInstance().closeAudioRoom(RuntimeEnvironment.getApplication(), "close_floating_voice", null);
        }
    }

    /** the header's out button opens the room menu; "mini" closes the screen, the service shows its float window and notification */
    @Test
    public void minimisesTheRoomToTheFloatWindow() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            RoomEntry room = minimised(hosts);
            assertTrue(room.screen.isFinishing());
            assertTrue(floatWindow().isShown());
            assertEquals(AudioMessageService.NOTIFICATION_ID, shadowOf(room.service.get()).getLastForegroundNotificationId());
            assertFalse(shadowOf(room.service.get()).isStoppedBySelf());
        }
    }

    /** a tap on the float opens the same room again, which rejoins as coming from the float (no second launcher join) and hides the float */
    @Test
    public void comesBackFromTheFloatWindow() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            RoomEntry room = minimised(hosts);
            View floatView = floatWindow();
            long now = SystemClock.uptimeMillis();
            floatView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
            floatView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
            backInTheRoom(hosts, room);
            assertFalse(floatView.isShown());
            assertTrue(shadowOf(room.service.get()).isForegroundStopped());
        }
    }

    /** the ongoing notification's tap (its broadcast to the service) opens the room again too */
    @Test
    public void comesBackFromTheNotification() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            RoomEntry room = minimised(hosts);
            shadowOf(room.service.get()).getLastForegroundNotification().contentIntent.send();
            backInTheRoom(hosts, room);
        }
    }

    /** the room menu's "out" leaves: "exit" goes to the room server and the message service stops */
    @Test
    public void leavesTheRoom() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            RoomEntry room = RoomEntry.enter(hosts);
            AppRun.tap(openRoomMenu(hosts, room).findViewById(R.id.ext_out));
            RoomEntry.awaitCmd(hosts, RoomEntry.C2S, "exit");
            assertTrue(room.screen.isFinishing());
            assertTrue(shadowOf(room.service.get()).isStoppedBySelf());
        }
    }

    /** the float's close button asks first (the user is in a room); its leave button leaves: "exit" sent, the service stopped, the float gone */
    @Test
    public void leavesFromTheFloatWindow() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            RoomEntry room = minimised(hosts);
            View floatView = floatWindow();
            AppRun.tap(floatView.findViewById(R.id.float_cancel_btn));
            RoomEntry.await("the leave dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            AppRun.tap(ShadowDialog.getLatestDialog().findViewById(com.zalvotec.business.base.R.id.button_cancel));
            RoomEntry.awaitCmd(hosts, RoomEntry.C2S, "exit");
            assertTrue(shadowOf(room.service.get()).isStoppedBySelf());
            assertFalse(floatView.isShown());
            room.service.destroy();
            assertFalse(WindowManagerGlobal.getInstance().getWindowViews().contains(floatView));
        }
    }

    /** the owner leaves their room through the owner's dialog; the live-end page opens and shows the room's settlement */
    @Test
    public void showsTheOwnerTheLiveEndSummary() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            RoomEntry room = RoomEntry.prepare(hosts);
            hosts.api.answer("/v3/liveroom/getJoinRoomConfig", "{\"roomId\":\"r1\",\"roomUid\":\"1001\",\"state\":1,\"gameType\":2000,"
                    + "\"passwordEnable\":0,\"mqttConfig\":" + hosts.mqttEntry(RoomEntry.TOPIC, 0) + "}");
            hosts.api.answer("/v3/liveroom/settle/getSettleInfo", "{\"liveTime\":\"01:02:03\",\"element\":[{\"name\":\"Listeners\",\"value\":\"12\"}]}");
            room.launch().open();
            room.say("roomBasic", "{\"roomId\":\"r1\",\"owner\":\"1001\",\"title\":\"My Room\",\"startTime\":1700000000000,"
                    + "\"voiceRoom\":{\"roomType\":0,\"liveType\":0,\"broadcastId\":\"b1\"}}");
            AppRun.tap(openRoomMenu(hosts, room).findViewById(R.id.ext_out));
            RoomEntry.await("the owner's leave dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            AppRun.tap(ShadowDialog.getLatestDialog().findViewById(com.zalvotec.business.base.R.id.button_cancel));
            RoomEntry.awaitCmd(hosts, RoomEntry.C2S, "exit");

            Intent end = AppRun.nextStarted(room.screen, 20000);
            assertNotNull("no live-end page", end);
            assertEquals(AudioLiveEndActivity.class.getName(), end.getComponent().getClassName());
            AudioLiveEndActivity page = Robolectric.buildActivity(AudioLiveEndActivity.class, end).setup().get();
            ApiServer.Recorded settle = AppRun.request(hosts, "/v3/liveroom/settle/getSettleInfo");
            assertEquals("1001", settle.field("roomUid"));
            assertEquals("r1", settle.field("roomId"));
            RecyclerView items = page.findViewById(R.id.live_end_recycler);
            RoomEntry.await("the settlement shown", () -> items.getAdapter().getItemCount() == 1);
            assertTrue(AppRun.shows(page.getWindow().getDecorView(), "01:02:03"));
            assertEquals("Listeners|12|", RoomEntry.row(items, 0));
        }
    }

    /** the room server's "roomCloseTip" opens the close tips with its recommended rooms; "out" there leaves the room */
    @Test
    public void showsTheCloseTipsWhenTheRoomCloses() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            inForeground();
            RoomEntry room = RoomEntry.enter(hosts);
            RoomEntry.await("the room's info asked", () -> hosts.api.lastRequest("/v3/liveroom/getLiveRoom") != null);
            room.say("roomCloseTip", "{\"roomId\":\"r1\",\"roomUid\":\"2001\",\"timeout\":5,\"location\":0,\"desc\":\"The room closed\","
                    + "\"recommendRoomList\":[{\"roomId\":\"r2\",\"roomUid\":\"2002\",\"gameTypeId\":2000,\"title\":\"Morning Talk\"}]}");
            Intent tips = AppRun.nextStarted(room.screen, 20000);
            assertNotNull("no close tips", tips);
            assertEquals(AudioRoomCloseTipActivity.class.getName(), tips.getComponent().getClassName());
            AudioRoomCloseTipActivity page = Robolectric.buildActivity(AudioRoomCloseTipActivity.class, tips).setup().get();
            RecyclerView rooms = page.findViewById(R.id.room_recycler);
            RoomEntry.await("the recommended rooms shown", () -> rooms.getAdapter() != null && rooms.getAdapter().getItemCount() == 1);
            assertTrue(RoomEntry.row(rooms, 0).contains("Morning Talk"));

            AppRun.tap(page.findViewById(R.id.close_room_tv));
            RoomEntry.awaitCmd(hosts, RoomEntry.C2S, "exit");
            assertTrue(page.isFinishing());
        }
    }

    /** enters r1 with the overlay permission granted and minimises it from the room menu */
    private static RoomEntry minimised(Hosts hosts) throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        RoomEntry room = RoomEntry.enter(hosts);
        AppRun.tap(openRoomMenu(hosts, room).findViewById(R.id.ext_mini));
        RoomEntry.await("the float window shown", () -> floatWindow() != null);
        return room;
    }

    /** the header's out button, once the room's info has come */
    private static View openRoomMenu(Hosts hosts, RoomEntry room) throws InterruptedException {
        RoomEntry.await("the room's info asked", () -> hosts.api.lastRequest("/v3/liveroom/getLiveRoom") != null);
        AppRun.tap(room.screen.getAudioRoomFragment().getLiveRoomTopTitleBar().getBinding().roomOutIv);
        View[] menu = new View[1];
        RoomEntry.await("the room menu shown", () -> (menu[0] = room.screen.findViewById(R.id.ext_out)) != null && menu[0].isShown());
        return room.screen.getWindow().getDecorView();
    }

    /** the service's float window: an overlay window holding the owner's avatar */
    private static View floatWindow() {
        for (View view : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (view.getLayoutParams() instanceof WindowManager.LayoutParams
                    && ((WindowManager.LayoutParams) view.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    && view.findViewById(R.id.user_avatar) != null) {
                return view;
            }
        }
        return null;
    }

    /** the room screen opened again from the float for r1; it rejoins as from the float, without a second launcher join */
    private static void backInTheRoom(Hosts hosts, RoomEntry room) throws Exception {
        Intent again = AppRun.nextStarted(room.screen, 20000);
        assertNotNull("the room was not opened again", again);
        assertEquals(AudioRoomActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("r1", again.getStringExtra("room_id"));
        assertEquals(1, again.getIntExtra("from_float", 0));
        ActivityController<AudioRoomActivity> back = Robolectric.buildActivity(AudioRoomActivity.class, again).setup();
        RoomEntry.await("the rejoin from the float", () -> hosts.mqtt.published().stream().anyMatch(p -> p.topic.equals(RoomEntry.C2S)
                && p.text().contains("\"cmd\":\"join\"") && p.text().contains("\"isPeakUp\":1")));
        assertEquals(1, hosts.mqtt.published().stream().filter(p -> p.topic.equals(RoomEntry.C2S) && p.text().contains("\"cmd\":\"joinRoom\"")).count());
        back.pause().stop().destroy(); // the test ends here: the screen goes, so that its voice-engine handler does not outlive it
    }

    /**
     * Android runs one Application per process, so AppLifecycleHandler registers on the first one; each Robolectric
     * test has its own. The handler follows this test's Application, as it does the one Application on a device.
     */
    private static void inForeground() {
        Application app = RuntimeEnvironment.getApplication();
        app.unregisterActivityLifecycleCallbacks(AppLifecycleHandler.getInstance());
        app.registerActivityLifecycleCallbacks(AppLifecycleHandler.getInstance());
    }
}
