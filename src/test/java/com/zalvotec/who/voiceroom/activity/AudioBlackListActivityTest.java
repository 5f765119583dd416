/*
 * Exercises the management pages of a room owned by the logged-in user 1001, starting from
 * AudioRoomManagerPageActivity. One test follows the blacklist entry and removes a user through a
 * long press and a confirm dialog. The other follows the room-info entry into settings, the admin
 * list and the blacklist link. Each page is built from the intent its predecessor started, so
 * extras such as the room id travel as the app sends them. Every reply is a stub answer registered
 * before the first page is built.
 */
package com.zalvotec.who.voiceroom.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.RouteScan;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.RoomEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.ApiServer;
import stubs.server.Hosts;

/**
 * My room's manage page opens the blacklist (/v3/liveroom/blacklist/list) of the room, shows the blocked users
 * and the count; a long press and "confirm" posts /v3/liveroom/blacklist/remove and drops the user from the list.
 * Its room-info entry opens the room's settings (/v3/liveroom/getLiveRoom), and from there the admins and the blacklist.
 */
@RunWith(AppTestRunner.class)
@Config(shadows = RouteScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class AudioBlackListActivityTest {

    @Test
    public void removesAUserFromMyRoomsBlacklist() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            // count 2 and max 50 feed the toolbar counter, shown as count/max.
            hosts.api.answer("/v3/liveroom/blacklist/list", "{\"count\":2,\"max\":50,\"list\":["
                    + "{\"uid\":\"2002\",\"username\":\"Alice\",\"gender\":\"f\"},{\"uid\":\"2003\",\"username\":\"Bob\",\"gender\":\"m\"}]}");
            hosts.api.answer("/v3/liveroom/blacklist/remove", "{}");
            // room_uid equals the logged-in uid, so this is the user's own room. room_id r1 must
            // reach both blacklist requests.
            AudioRoomManagerPageActivity manage = Robolectric.buildActivity(AudioRoomManagerPageActivity.class,
                    new Intent(app, AudioRoomManagerPageActivity.class).putExtra("room_id", "r1").putExtra("room_uid", "1001")).setup().get();
            AppRun.tap(manage.findViewById(R.id.block_member));
            Intent next = AppRun.nextStarted(manage, 5000);
            assertNotNull("no blacklist page", next);

            AudioBlackListActivity page = Robolectric.buildActivity(AudioBlackListActivity.class, next).setup().get();
            RecyclerView list = page.findViewById(R.id.black_list_recycler);
            AppRun.await("the blocked users shown", () -> AppRun.texts(list).contains("Alice|") && AppRun.texts(list).contains("Bob|"));
            assertEquals("r1", hosts.api.lastRequest("/v3/liveroom/blacklist/list").field("roomId"));
            TextView counter = page.findViewById(R.id.wb_toolbar_second_title);
            assertEquals("2/50", counter.getText().toString());

            // Child 1 is Bob, the second entry, so the removal must target uid 2003. The long
            // press opens a confirm dialog whose accept button sends the request.
            list.getChildAt(1).performLongClick();
            AppRun.tap(ShadowDialog.getLatestDialog().findViewById(R.id.button_accept));
            ApiServer.Recorded removed = hosts.api.awaitRequest("/v3/liveroom/blacklist/remove", 10000);
            assertNotNull("nothing removed", removed);
            assertEquals("2003", removed.field("targetUid"));
            assertEquals("r1", removed.field("roomId"));
            // Bob's absence and the counter dropping to 1/50 together show that the page updated
            // both the list and the count after the remove reply.
            AppRun.await("Bob gone from the list", () -> !AppRun.texts(list).contains("Bob|") && "1/50".contentEquals(counter.getText()));
        }
    }

    @Test
    public void opensMyRoomsSettingsAndItsPages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            // The room reply has a password enabled, so the settings page is expected to fill the
            // password field with 1234.
            hosts.api.answer("/v3/liveroom/getLiveRoom", "{\"liveroom\":{\"roomId\":\"r1\",\"roomUid\":\"1001\",\"title\":\"My Room\","
                    + "\"roomType\":0,\"passwordEnable\":1,\"password\":\"1234\"}}");
            hosts.api.answer("/v3/liveroom/admin/getRoomAdminList", "{\"maxCount\":10,\"adminList\":[{\"uid\":\"2004\",\"username\":\"Carol\"}]}");
            AudioRoomManagerPageActivity manage = Robolectric.buildActivity(AudioRoomManagerPageActivity.class,
                    new Intent(app, AudioRoomManagerPageActivity.class).putExtra("room_id", "r1").putExtra("room_uid", "1001")).setup().get();
            AppRun.tap(manage.findViewById(R.id.room_info));
            AudioRoomSettingActivity settings = Robolectric.buildActivity(AudioRoomSettingActivity.class, AppRun.nextStarted(manage, 5000)).setup().get();
            // Asserted right after setup, without waiting for the room reply.
            assertEquals("Game room\nplay together", ((TextView) settings.findViewById(R.id.room_game_type)).getText().toString());
            AppRun.await("my room's settings shown", () -> "My Room".contentEquals(((TextView) settings.findViewById(R.id.edit_room_name_tv)).getText()));
            assertEquals("1234", ((TextView) settings.findViewById(R.id.room_input_password_et)).getText().toString());

            AppRun.tap(settings.findViewById(R.id.manage_item));
            // The admin row is read through RoomEntry.row, which binds position 0 itself instead
            // of relying on laid-out children.
            RoomManagerActivity admins = Robolectric.buildActivity(RoomManagerActivity.class, AppRun.nextStarted(settings, 5000)).setup().get();
            RecyclerView adminList = admins.findViewById(R.id.manager_recycler);
            AppRun.await("my room's admins listed", () -> adminList.getAdapter().getItemCount() == 1);
            assertTrue(RoomEntry.row(adminList, 0).contains("Carol"));
            // The blacklist entry is tapped on the settings page, not the admin page, so the next
            // intent comes from settings.
            AppRun.tap(settings.findViewById(R.id.black_item));
            Intent blacklist = AppRun.nextStarted(settings, 5000);
            assertEquals(AudioBlackListActivity.class.getName(), blacklist.getComponent().getClassName());
            // The key is upper-case ROOM_ID here, unlike the room_id extra that opened the manage
            // page.
            assertEquals("r1", blacklist.getStringExtra("ROOM_ID"));
        }
    }
}
