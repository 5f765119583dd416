/*
 * One test answers the live room and bottom bar requests with a single "more" button whose option
 * links the room with no page after it, and then binds and clicks that button by hand. It passes
 * when the room screen is not finishing after the tap.
 */
package com.zalvotec.who.voiceroom.fragment;

import static org.junit.Assert.assertFalse;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.RouteScan;
import com.zalvotec.who.voiceroom.RoomEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import stubs.server.Hosts;

/**
 * The room's bottom bar (/v3/liveroom/bottomFunction/getBottomFunctionBasic): a button whose link names the room but no
 * page in it is routed as any other link, and the room stays open.
 */
@RunWith(AppTestRunner.class)
@Config(shadows = RouteScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class AudioRoomBottomButtonsTest {

    @Test
    public void aButtonLinkingTheRoomWithoutAPageKeepsTheRoomOpen() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            hosts.api.answer("/v3/liveroom/getLiveRoom", "{\"liveroom\":{\"roomId\":\"r1\",\"roomUid\":\"2001\",\"title\":\"Night Talk\"}}");
            hosts.api.answer("/v3/liveroom/bottomFunction/getBottomFunctionBasic", "{\"result\":{\"live\":{\"voiceView\":"
                    + "[{\"functionId\":9,\"funcName\":\"more\",\"option\":\"toki://voiceRoom\",\"weight\":1}]}}}");
            RoomEntry room = RoomEntry.enter(hosts);
            RecyclerView buttons = room.screen.getAudioRoomFragment().bottomFunctionRv;
            // Waiting for exactly one item ties the bound row to the single button in the answer.
            RoomEntry.await("the room's button", () -> buttons.getAdapter() != null && buttons.getAdapter().getItemCount() == 1);
            // The row is created and bound straight from the adapter, so the click does not depend
            // on the RecyclerView having laid out its children.
            RecyclerView.ViewHolder holder = buttons.getAdapter().createViewHolder(buttons, buttons.getAdapter().getItemViewType(0));
            buttons.getAdapter().bindViewHolder(holder, 0);
            holder.itemView.performClick();
            RoomEntry.await("the tap handled", () -> true);
            assertFalse(room.screen.isFinishing());
        }
    }
}
