/*
 * Follows the create flow from the list page's launch button into the new room, and checks that a
 * denied microphone is not asked for twice. The microphone permission is set on the shadow
 * application before any screen starts: granted for the create path, denied in the second test.
 * Robolectric records started activities without running them. The test therefore takes the
 * started intent from AppRun.nextStarted and builds the create page from it. Each endpoint the
 * flow touches is stubbed before the first screen is built.
 */
package com.zalvotec.who.voiceroom.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import androidx.databinding.DataBindingUtil;

import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.RouteScan;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.databinding.ActivityAudioRoomSimpleCreateBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.server.ApiServer;
import stubs.server.Hosts;

/**
 * The launch button of the room lists asks /v3/liveroom/room/getLiveState; with no live room it opens the create
 * page, which takes the ready info, and "create" posts /v3/liveroom/readyLiveRoom with the title and theme, then asks
 * the launcher to enter the new room (/v3/liveroom/getJoinRoomConfig).
 */
@RunWith(AppTestRunner.class)
@Config(shadows = RouteScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class AudioRoomSimpleCreateActivityTest {

    @Test
    public void createsMyRoomFromTheListPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front, so create goes on to readyLiveRoom without a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            hosts.api.answer("/v3/liveroom/getTabList", "{\"mainTabList\":[],\"tabList\":[],\"isWhite\":1}");
            // State 0 is the no-live-room case, which sends the launch button to the create page.
            hosts.api.answer("/v3/liveroom/room/getLiveState", "{\"state\":0}");
            // Worked case: entertainLastTagId 7 preselects Chat. With no theme tapped, the ready
            // post should carry tagId 7 and Chat's roomType 1. pushFollower 1 and welComeMsg "hi
            // all" should pass through unchanged.
            hosts.api.answer("/v3/liveroom/room/getLiveReadyPageInfo", "{\"roomId\":\"r9\",\"title\":\"\",\"subject\":\"\","
                    + "\"entertainTagList\":[{\"id\":3,\"name\":\"Music\",\"roomType\":0},{\"id\":7,\"name\":\"Chat\",\"roomType\":1}],"
                    + "\"entertainLastTagId\":7,\"pushFollower\":1,\"welComeMsg\":\"hi all\"}");
            hosts.api.answer("/v3/liveroom/readyLiveRoom", "{\"roomId\":\"r9\",\"ext\":\"\"}");
            // Stubbed so the launcher's entry into r9 finds an answer that names the logged-in
            // user 1001 as the room's uid.
            hosts.api.answer("/v3/liveroom/getJoinRoomConfig", "{\"roomId\":\"r9\",\"roomUid\":\"1001\",\"state\":0}");

            AudioRoomListActivity list = Robolectric.buildActivity(AudioRoomListActivity.class,
                    new Intent(app, AudioRoomListActivity.class)).setup().get();
            AppRun.await("the launch button shown", () -> list.findViewById(R.id.open_room_iv).isShown());
            AppRun.tap(list.findViewById(R.id.open_room_iv));
            // A null intent here means the launch button opened nothing.
            Intent next = AppRun.nextStarted(list, 10000);
            assertNotNull("no create page", next);
            assertEquals(AudioRoomSimpleCreateActivity.class.getName(), next.getComponent().getClassName());
            // The live-state check asks about the logged-in user, 1001.
            assertEquals("1001", hosts.api.lastRequest("/v3/liveroom/room/getLiveState").field("roomUid"));

            AudioRoomSimpleCreateActivity create = Robolectric.buildActivity(AudioRoomSimpleCreateActivity.class, next).setup().get();
            AppRun.await("the themes shown", () -> AppRun.texts(create.findViewById(R.id.room_theme_rv)).contains("Chat|"));
            // The binding is found from a view inside its layout, here the close button, which
            // gives direct access to the title edit.
            ActivityAudioRoomSimpleCreateBinding form = DataBindingUtil.findBinding(create.findViewById(R.id.close_iv));
            form.roomTitleEdit.setText("Late night songs");
            AppRun.tap(create.findViewById(R.id.create_room_btn));

            // The not-null check covers the case where the ready post never arrives within the
            // wait.
            ApiServer.Recorded ready = hosts.api.awaitRequest("/v3/liveroom/readyLiveRoom", 10000);
            assertNotNull("no room created", ready);
            assertEquals("Late night songs", ready.field("title"));
            assertEquals("r9", ready.field("roomId"));
            assertEquals("7", ready.field("tagId"));
            assertEquals("1", ready.field("roomType"));
            assertEquals("1", ready.field("pushFollower"));
            assertEquals("hi all", ready.field("welComeMsg"));
            // After ready, the room is entered through the launcher, whose join config must ask
            // for the same room id, r9.
            AppRun.await("the new room entered", () -> hosts.api.lastRequest("/v3/liveroom/getJoinRoomConfig") != null);
            assertEquals("r9", hosts.api.lastRequest("/v3/liveroom/getJoinRoomConfig").field("roomId"));
        }
    }

    /** the user denies the microphone asked for by "create": it is not asked for again */
    @Test
    public void aDeniedMicrophoneIsNotAskedAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Denied before the screen starts, so the create tap meets a refused microphone.
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            // Only the ready info is stubbed, which is enough for the themes to show before create
            // is tapped.
            hosts.api.answer("/v3/liveroom/room/getLiveReadyPageInfo", "{\"roomId\":\"r9\",\"title\":\"\",\"subject\":\"\","
                    + "\"entertainTagList\":[{\"id\":7,\"name\":\"Chat\",\"roomType\":1}],\"entertainLastTagId\":7}");
            AudioRoomSimpleCreateActivity create = Robolectric.buildActivity(AudioRoomSimpleCreateActivity.class,
                    new Intent(app, AudioRoomSimpleCreateActivity.class)).setup().get();
            AppRun.await("the themes shown", () -> AppRun.texts(create.findViewById(R.id.room_theme_rv)).contains("Chat|"));
            AppRun.tap(create.findViewById(R.id.create_room_btn));
            AppRun.deniedIsNotAskedAgain(create, "microphone");
        }
    }
}
