package com.zalvotec.who.voiceroom.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.RouteScan;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.RoomEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.time.Duration;

import stubs.server.Hosts;
import stubs.server.MqttBroker;

/** The room asks for its banners again every 30 s, also after a burst of public chat has been shown at once. */
@RunWith(AppTestRunner.class)
@Config(shadows = RouteScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class AudioRoomBannerRefreshTest {

    @Test
    public void bannersRefreshAfterAChatBurst() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            RoomEntry room = RoomEntry.enter(hosts);
            RoomEntry.awaitCmd(hosts, RoomEntry.C2S, "carouselBannerInfo");
            for (int i = 0; i < 10; i++) {
                hosts.mqtt.publishGzip(RoomEntry.S2C, "{\"cmd\":\"gChat\",\"body\":{\"roomId\":\"r1\",\"uid\":\"2002\",\"username\":\"Alice\","
                        + "\"msgType\":\"text\",\"showType\":1,\"message\":\"line " + i + "\",\"msgColor\":\"#FFFFFF\",\"nickColor\":\"#FFFFFF\"}}");
            }
            Thread.sleep(1000); // all ten delivered before the room's looper runs, so they come as one burst
            RecyclerView chat = room.screen.getAudioRoomFragment().requireView().findViewById(R.id.chat_message_recycler);
            RoomEntry.await("the burst shown", () -> chat.getAdapter() != null && RoomEntry.row(chat, chat.getAdapter().getItemCount() - 1).contains("line 9"));
            int before = bannerAsks(hosts);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
            RoomEntry.await("the banners asked for again", () -> bannerAsks(hosts) > before);
        }
    }

    private static int bannerAsks(Hosts hosts) {
        int n = 0;
        for (MqttBroker.Published p : hosts.mqtt.published()) {
            if (p.topic.equals(RoomEntry.C2S) && p.text().contains("\"cmd\":\"carouselBannerInfo\"")) {
                n++;
            }
        }
        return n;
    }
}
