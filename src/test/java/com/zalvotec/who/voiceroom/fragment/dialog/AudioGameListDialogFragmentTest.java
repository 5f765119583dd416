/*
 * Opens the room's games sheet by its route while the stub API holds back the game list, so the
 * sheet is already visible before the two games arrive. The order is: enter the room, hold the
 * endpoint, show the sheet, check the request, wait for visibility, release, then poll the grid.
 * Releasing any earlier would let the list fill before the sheet shows.
 */
package com.zalvotec.who.voiceroom.fragment.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.RouteScan;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.RoomEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import stubs.server.Hosts;

/** In a room, the games sheet (/voiceRoom/container) lists the room's games from /v3/liveroom/container/getLiveRoomContainerList. */
@RunWith(AppTestRunner.class)
@Config(shadows = RouteScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class AudioGameListDialogFragmentTest {

    @Test
    public void listsTheRoomsGames() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            // Two games are answered so that the grid count of 2 awaited below can only come from
            // this reply, and row 0 must be the first of them.
            hosts.api.answer("/v3/liveroom/container/getLiveRoomContainerList", "[{\"gameName\":\"Draw Guess\",\"choice\":0},{\"gameName\":\"Dice Duel\",\"choice\":0}]");
            RoomEntry room = RoomEntry.enter(hosts);
            hosts.api.hold("/v3/liveroom/container/getLiveRoomContainerList"); // the games come after the sheet shows, as on a phone
            DialogFragment sheet = (DialogFragment) ARouter.getInstance().build("/voiceRoom/container").navigation();
            sheet.show(room.screen.getSupportFragmentManager(), "games");
            // Only the request is awaited here, since its reply is still held; it must carry r1,
            // the room just entered.
            RoomEntry.await("the games asked", () -> hosts.api.lastRequest("/v3/liveroom/container/getLiveRoomContainerList") != null);
            assertEquals("r1", hosts.api.lastRequest("/v3/liveroom/container/getLiveRoomContainerList").field("roomId"));
            RoomEntry.await("the sheet shown", sheet::isVisible);
            hosts.api.release("/v3/liveroom/container/getLiveRoomContainerList");
            RecyclerView grid = sheet.requireView().findViewById(R.id.game_list_rv);
            RoomEntry.await("both games listed", () -> grid.getAdapter().getItemCount() == 2);
            assertTrue(RoomEntry.row(grid, 0).contains("Draw Guess"));
        }
    }
}
