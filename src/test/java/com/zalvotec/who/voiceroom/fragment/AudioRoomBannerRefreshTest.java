/*
 * Two tests cover the room's banner carousel, with the room opened through RoomEntry and messages
 * passed over the stub MQTT broker. The first counts the carouselBannerInfo requests the client
 * publishes and moves the main looper past the 30 s period after a chat burst. The second binds
 * one banner row twice through the adapter to check that the second bind clears the texts left by
 * the first.
 */
package com.zalvotec.who.voiceroom.fragment;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertFalse;

import android.os.Looper;
import android.view.ViewGroup;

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

/**
 * The room asks for its banners again every 30 s, also after a burst of public chat has been shown at once; a banner row the
 * looping list binds again to another banner shows that banner's texts only.
 */
@RunWith(AppTestRunner.class)
@Config(shadows = RouteScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class AudioRoomBannerRefreshTest {

    @Test
    public void bannersRefreshAfterAChatBurst() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            RoomEntry room = RoomEntry.enter(hosts);
            // The first request is awaited before the burst, so the count taken later starts from
            // a room that has already asked once.
            RoomEntry.awaitCmd(hosts, RoomEntry.C2S, "carouselBannerInfo");
            for (int i = 0; i < 10; i++) {
                hosts.mqtt.publishGzip(RoomEntry.S2C, "{\"cmd\":\"gChat\",\"body\":{\"roomId\":\"r1\",\"uid\":\"2002\",\"username\":\"Alice\","
                        + "\"msgType\":\"text\",\"showType\":1,\"message\":\"line " + i + "\",\"msgColor\":\"#FFFFFF\",\"nickColor\":\"#FFFFFF\"}}");
            }
            Thread.sleep(1000); // all ten delivered before the room's looper runs, so they come as one burst
            RecyclerView chat = room.screen.getAudioRoomFragment().requireView().findViewById(R.id.chat_message_recycler);
            RoomEntry.await("the burst shown", () -> chat.getAdapter() != null && RoomEntry.row(chat, chat.getAdapter().getItemCount() - 1).contains("line 9"));
            int before = bannerAsks(hosts);
            // 31 seconds of looper time is just past the 30 s refresh period, so at least one more
            // request is due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
            RoomEntry.await("the banners asked for again", () -> bannerAsks(hosts) > before);
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aBannerRowBoundAgainShowsOnlyTheNewBannersTexts() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            RoomEntry room = RoomEntry.enter(hosts);
            // Only the first banner has module values and a process from 3 to 10; the second has
            // an empty module list and no process, so "Top gifter", "Alice" and "3/10" must all be
            // gone once the row shows it.
            room.say("carouselBannerInfo", "{\"data\":[{\"type\":1,\"name\":\"Gift race\",\"module\":[{\"value\":\"Top gifter\"},{\"value\":\"Alice\"}],"
                    + "\"process\":{\"start\":3,\"end\":10}},{\"type\":1,\"name\":\"Lucky box\",\"module\":[]}]}");
            RecyclerView banner = (RecyclerView) ((ViewGroup) room.screen.getAudioRoomFragment().requireView().findViewById(R.id.banner)).getChildAt(0);
            RoomEntry.await("the banners shown", () -> banner.getAdapter() != null && banner.getAdapter().getItemCount() > 1);
            // the banner loops, so the RecyclerView binds a row that showed the first banner to the second one
            RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = banner.getAdapter();
            // The holder is made by hand with the first item's view type and bound to position 0
            // and then to position 1, which reproduces row reuse without scrolling.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(banner, adapter.getItemViewType(0));
            adapter.bindViewHolder(holder, 0);
            adapter.bindViewHolder(holder, 1);
            String texts = AppRun.texts(holder.itemView);
            assertFalse(texts, texts.contains("Top gifter") || texts.contains("Alice") || texts.contains("3/10"));
        }
    }

    /**
     * Counts every message on the client-to-server topic whose text holds the carouselBannerInfo
     * command; the result is zero when none was sent.
     */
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
