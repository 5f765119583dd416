package com.zalvotec.who.voiceroom.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.RouteScan;
import com.zalvotec.who.voiceroom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.ApiServer;
import stubs.server.Hosts;

/**
 * V7: my room's manage page opens the blacklist (/v3/liveroom/blacklist/list) of the room, shows the blocked users
 * and the count; a long press and "confirm" posts /v3/liveroom/blacklist/remove and drops the user from the list.
 */
@RunWith(AppTestRunner.class)
@Config(shadows = RouteScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class AudioBlackListActivityTest {

    @Test
    public void removesAUserFromMyRoomsBlacklist() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            hosts.api.answer("/v3/liveroom/blacklist/list", "{\"count\":2,\"max\":50,\"list\":["
                    + "{\"uid\":\"2002\",\"username\":\"Alice\",\"gender\":\"f\"},{\"uid\":\"2003\",\"username\":\"Bob\",\"gender\":\"m\"}]}");
            hosts.api.answer("/v3/liveroom/blacklist/remove", "{}");
            AudioRoomManagerPageActivity manage = Robolectric.buildActivity(AudioRoomManagerPageActivity.class,
                    new Intent(app, AudioRoomManagerPageActivity.class).putExtra("room_id", "r1").putExtra("room_uid", "1001")).setup().get();
            manage.findViewById(R.id.block_member).performClick();
            Intent next = AppRun.nextStarted(manage, 5000);
            assertNotNull("no blacklist page", next);

            AudioBlackListActivity page = Robolectric.buildActivity(AudioBlackListActivity.class, next).setup().get();
            RecyclerView list = page.findViewById(R.id.black_list_recycler);
            AppRun.await("the blocked users shown", () -> AppRun.texts(list).contains("Alice|") && AppRun.texts(list).contains("Bob|"));
            assertEquals("r1", hosts.api.lastRequest("/v3/liveroom/blacklist/list").field("roomId"));
            TextView counter = page.findViewById(R.id.wb_toolbar_second_title);
            assertEquals("2/50", counter.getText().toString());

            list.getChildAt(1).performLongClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.button_accept).performClick();
            ApiServer.Recorded removed = hosts.api.awaitRequest("/v3/liveroom/blacklist/remove", 10000);
            assertNotNull("nothing removed", removed);
            assertEquals("2003", removed.field("targetUid"));
            assertEquals("r1", removed.field("roomId"));
            AppRun.await("Bob gone from the list", () -> !AppRun.texts(list).contains("Bob|") && "1/50".contentEquals(counter.getText()));
        }
    }
}
