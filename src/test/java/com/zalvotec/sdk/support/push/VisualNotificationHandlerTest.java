/*
 * Tests that an operator push action posted on RxBus as an OfficePushActionEvent is handled by the
 * front screen's VisualNotificationHandler. A position-4 action carrying a uid must start
 * RomanticActivity with that uid as toUid. A position-13 action carrying a room id must drive the
 * join-room flow: a gameCheck request with that roomId, then a getGameConf message published on
 * the player's match topic. Each test logs in as 1001 against Hosts and opens a BadgeActivity for
 * that user. onlyInFront runs after the screen is built and before the post, so exactly one
 * handler receives the event.
 */
package com.zalvotec.sdk.support.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.hwangjr.rxbus.RxBus;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.psm.game.newgamestart.core.fragment.WBGameLauncherJoinRoomFragment;
import com.zalvotec.sdk.psm.globaldialog.data.Advertisement;
import com.zalvotec.sdk.support.push.event.OfficePushActionEvent;
import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.RouteScan;
import com.zalvotec.who.activity.BadgeActivity;
import com.zalvotec.who.friend.activity.RomanticActivity;
import com.zalvotec.who.joingame.JoinGameByGameTypeFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

import stubs.server.Hosts;

/** Operator actions taken by the screen in front: "send a gift to user 2001" (position 4) opens the rose page for 2001. */
@RunWith(AppTestRunner.class)
@Config(shadows = RouteScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class VisualNotificationHandlerTest {

    @Test
    public void sendGiftActionOpensTheRosePage() throws Exception {
        // Hosts is closed by try-with-resources, so the servers it opened are shut even when an
        // assertion fails.
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), BadgeActivity.class).putExtra(BadgeActivity.USER_ID_KEY, "1001");
            BadgeActivity screen = Robolectric.buildActivity(BadgeActivity.class, intent).setup().get();
            Advertisement.AdParaValue value = new Advertisement.AdParaValue();
            value.uid = "2001";
            // Pruning comes right before the post, so handlers left by earlier tests cannot take
            // the event first.
            onlyInFront(screen);
            // The value carries only a uid, and position 4 selects the send-gift action.
            RxBus.get().post(new OfficePushActionEvent(value, 4));

            // Waits up to 5000 ms for the next started activity; null means none, which the next
            // assert reports.
            Intent next = AppRun.nextStarted(screen, 5000);
            assertNotNull("nothing opened", next);
            assertEquals(RomanticActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("2001", next.getStringExtra("toUid"));
        }
    }

    /** "enter room 7001" (position 13) enters that room by its id through the join-room launcher */
    @Test
    public void enterRoomActionJoinsThatRoom() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            // Sets up the chat connection so that the launcher's published match message can be
            // awaited further down.
            JoinGameByGameTypeFragmentTest.connectChat(hosts);
            // passwordEnable 0 answers the room's password check.
            hosts.api.answer("/v3/room/vipRoomPasswordEnable", "{\"gameType\":105,\"gameName\":\"ludo\",\"passwordEnable\":0}");
            // The empty answer lets the check pass; its recorded request is read afterwards for
            // the room id.
            hosts.api.answer("/v3/game/gameCheck", "{}");
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), BadgeActivity.class).putExtra(BadgeActivity.USER_ID_KEY, "1001");
            BadgeActivity screen = Robolectric.buildActivity(BadgeActivity.class, intent).setup().get();
            Advertisement.AdParaValue value = new Advertisement.AdParaValue();
            value.rid = "7001";
            onlyInFront(screen);
            RxBus.get().post(new OfficePushActionEvent(value, 13));

            // The rid 7001 from the action value must reach the game check as roomId.
            assertEquals("7001", AppRun.request(hosts, "/v3/game/gameCheck").field("roomId"));
            // The topic path holds the logged-in uid 1001, and the message on it must be a
            // getGameConf carrying the room id.
            JsonObject ask = JoinGameByGameTypeFragmentTest.awaitPublished(hosts, "/PT/1001/matchRandom/c2s");
            assertEquals("getGameConf", ask.get("cmd").getAsString());
            assertTrue(ask.toString(), ask.toString().contains("7001"));
            AppRun.find(screen, WBGameLauncherJoinRoomFragment.class).dismissAllowingStateLoss(); // the user leaves: one launch at a time per process
            // Waiting until the fragment is gone lets a later test start its own launch.
            AppRun.await("the launcher gone", () -> AppRun.find(screen, WBGameLauncherJoinRoomFragment.class) == null);
        }
    }

    /**
     * Screens that earlier tests left resumed keep their handlers on the bus, which would take the action too (in no set
     * order): a device has one screen in front, so only this screen's handler stays.
     */
    private static void onlyInFront(BaseActivity screen) throws Exception {
        // visualNotificationHandler is private to BaseActivity, so reflection is the only way to
        // read the screen's own handler.
        Field own = BaseActivity.class.getDeclaredField("visualNotificationHandler");
        own.setAccessible(true);
        Field all = RxBus.class.getDeclaredField("subscribers");
        all.setAccessible(true);
        // subscribers is RxBus's private registry, keyed by registered object.
        Map<?, ?> subscribers = (Map<?, ?>) all.get(RxBus.get());
        // Locks on the map itself while removing entries.
        synchronized (subscribers) {
            // Iterates over a copy of the keys, because removing from the map while iterating its
            // own key set would throw ConcurrentModificationException.
            for (Object registered : new ArrayList<>(subscribers.keySet())) {
                // Only VisualNotificationHandler keys other than this screen's instance, compared
                // by identity, are removed; every other subscriber stays registered.
                if (registered instanceof VisualNotificationHandler && registered != own.get(screen)) {
                    subscribers.remove(registered);
                }
            }
        }
    }
}
