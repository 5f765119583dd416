package com.zalvotec.who.voiceroom.fragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.RouteScan;
import com.zalvotec.who.voiceroom.RoomEntry;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import stubs.server.Hosts;
import stubs.server.MqttBroker;

/**
 * The chat server opens rain packet "rain1" in room r1 (cmd 2100, status 2, robType 3); the rain
 * counts down and falls, a tap on a falling packet is sent to the room (clickRain), and the rain ends after its 20 s.
 * Not reached here: the result shown when the last packets have fallen out after the server's result (status 3), since
 * Robolectric's ValueAnimator cuts the rain's endless fall to one repeat (and an endless one would never let the looper idle).
 */
@RunWith(AppTestRunner.class)
@Config(shadows = RouteScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class AudioRedPacketRainFragmentTest {

    @Test
    public void catchesTheRain() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            hosts.api.answer("/v3/redPacket/getRoomRedPacketList", "{\"notRobList\":[]}");
            RoomEntry room = RoomEntry.enter(hosts);
            AppRun.connectChat(hosts);
            rainMessage(hosts, 2, "{\"redPacketCode\":\"rain1\",\"redPacketCreateUid\":\"2001\",\"robType\":3,\"awardType\":1,"
                    + "\"basicCode\":\"\",\"createUidIcon\":\"\",\"redPacketImageUrl\":\"\"}");
            DialogFragment[] rain = new DialogFragment[1];
            RoomEntry.await("the rain", () -> {
                rain[0] = (DialogFragment) room.screen.getSupportFragmentManager().findFragmentByTag("audioRedPacketRainFragment");
                return rain[0] != null && rain[0].getView() != null;
            });
            View rainView = rain[0].getView().findViewById(com.zalvotec.who.voiceroom.R.id.red_packet_rain);
            MqttBroker.Published[] click = new MqttBroker.Published[1];
            RoomEntry.await("a falling packet caught", () -> {
                tapAll(rainView);
                click[0] = hosts.mqtt.published().stream().filter(p -> p.topic.equals(RoomEntry.C2S) && p.text().contains("\"cmd\":\"clickRain\""))
                        .findFirst().orElse(null);
                return click[0] != null;
            });
            assertTrue(click[0].text(), click[0].text().contains("\"redPacketCode\":\"rain1\"") && click[0].text().contains("\"roomId\":\"r1\""));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20)); // the rain's own time
            RoomEntry.await("the rain over", () -> room.screen.getSupportFragmentManager().findFragmentByTag("audioRedPacketRainFragment") == null);
        }
    }

    /** the chat server's red-packet message (cmd 2100) with this status and packet, on user 1001's chat topic */
    private static void rainMessage(Hosts hosts, int status, String packet) throws Exception {
        JSONObject message = new JSONObject().put("v", 1).put("sid", "srv-rain-" + status).put("bizType", 2).put("format", 10000)
                .put("chatType", 1).put("msgType", 1).put("from", "10000").put("to", "1001").put("time", System.currentTimeMillis())
                .put("body", new JSONObject().put("cmd", 2100).put("status", status).put("roomId", "r1").put("body", new JSONObject(packet)));
        hosts.mqtt.publishGzip("/PT/1001/wChat/s2c", new JSONObject().put("cd", "0").put("cmd", "chat").put("body", message).toString());
    }

    /** a finger put down across the view, every 50 px */
    private static void tapAll(View view) {
        for (int x = 0; x < view.getWidth(); x += 50) {
            for (int y = 0; y < view.getHeight(); y += 50) {
                MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0);
                view.dispatchTouchEvent(down);
                down.recycle();
            }
        }
    }
}
