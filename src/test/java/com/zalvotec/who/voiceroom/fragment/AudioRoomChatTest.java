/*
 * One test covers both directions of public chat. A gChat said by the server is expected in the
 * last row of the chat RecyclerView. Text set in the room's input panel is expected in the next
 * gChat the client publishes on the client-to-server topic. After the input bar is tapped, the
 * panel is found among the screen's fragments, and its send button is reached through its data
 * binding.
 */
package com.zalvotec.who.voiceroom.fragment;

import static org.junit.Assert.assertTrue;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.sdk.psm.msgpanel.sendpanel.VoiceRoomInputPanelFragment;
import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.RouteScan;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.RoomEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import stubs.server.Hosts;
import stubs.server.MqttBroker;

/** The room's public screen shows the chat the room server sends (gChat), and text typed in the room's input goes out as gChat. */
@RunWith(AppTestRunner.class)
@Config(shadows = RouteScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class AudioRoomChatTest {

    @Test
    public void showsAndSendsPublicChat() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            RoomEntry room = RoomEntry.enter(hosts);
            room.say("gChat", "{\"roomId\":\"r1\",\"uid\":\"2002\",\"username\":\"Alice\",\"msgType\":\"text\",\"showType\":1,"
                    + "\"message\":\"hello room\",\"msgColor\":\"#FFFFFF\",\"nickColor\":\"#FFFFFF\"}");
            AudioRoomFragment roomFragment = room.screen.getAudioRoomFragment();
            RecyclerView chat = roomFragment.requireView().findViewById(R.id.chat_message_recycler);
            RoomEntry.await("the chat line in the public screen", () -> chat.getAdapter() != null && chat.getAdapter().getItemCount() > 0);
            // The newest line is the adapter's last item, so the check reads that row.
            String line = RoomEntry.row(chat, chat.getAdapter().getItemCount() - 1);
            assertTrue(line, line.contains("hello room"));

            AppRun.tap(roomFragment.requireView().findViewById(R.id.input_text)); // the room's input bar opens the send panel
            Fragment input = null;
            // If more than one matching fragment is added, the loop keeps the last one.
            for (Fragment f : room.screen.getSupportFragmentManager().getFragments()) {
                if (f instanceof VoiceRoomInputPanelFragment) {
                    input = f;
                }
            }
            assertTrue("no room input", input != null);
            ((VoiceRoomInputPanelFragment) input).setInputText("hi all");
            // findBinding returns the binding already attached to the panel's view, which gives
            // the send button without an id lookup.
            com.zalvotec.business.base.databinding.VoiceRoomInputLayoutBinding form = DataBindingUtil.findBinding(input.requireView());
            AppRun.tap(form.sendTextView);
            // awaitCmd returns the published message, and its text must carry the typed words.
            MqttBroker.Published sent = RoomEntry.awaitCmd(hosts, RoomEntry.C2S, "gChat");
            assertTrue(sent.text(), sent.text().contains("hi all"));
        }
    }
}
