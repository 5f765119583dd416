package com.zalvotec.who.friend.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.zalvotec.business.base.R;
import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.RouteScan;
import com.zalvotec.who.friend.bean.BattleGameBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import stubs.server.Hosts;

/**
 * A game picked in the invite list starts the chat with the friend and sends the invite once. A class of its
 * own: what this chat leaves in the JVM kept the next test's refusal from being sent.
 */
@RunWith(AppTestRunner.class)
@Config(shadows = RouteScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class ChatBattleInviteRotationTest {

    /** a game picked in the invite list goes to the friend once, also when the chat is made again (a rotation) */
    @Test
    public void sendsThePickedGameOnceAfterARotation() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            ChatActivityTest.openChatWithAlice(hosts);
            BattleGameBean.GameInfo game = new BattleGameBean.GameInfo();
            game.teamType = 1;
            game.gameType = "12";
            game.gameName = "jump";
            game.title = "Jump duel";
            game.timeOut = 60;
            // as BattleGameInviteFriendListActivity.sendGameInvite starts the chat
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                    .putExtra("user_id", "2001").putExtra("user_name", "Alice").putExtra("gameType", 12)
                    .putExtra("from", BattleGameInviteFriendListActivity.FROM_BATTLE_GAME).putExtra("battle_match", true)
                    .putExtra(ChatActivity.KEY_BATTLE_GAME_INFO, game);
            hosts.mqtt.clearPublished();
            ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, intent).setup();
            AppRun.await("the invite published", () -> AppRun.sent(hosts, 20) != null);

            chat.recreate();
            shadowOf(Looper.getMainLooper()).idle();
            ((EditText) chat.get().findViewById(R.id.edit_chat)).setText("Ready?");
            AppRun.tap(chat.get().findViewById(R.id.send));
            AppRun.await("the text published after the rotation", () -> AppRun.sent(hosts, 0) != null);
            long invites = hosts.mqtt.published().stream()
                    .filter(p -> p.topic.equals("/PT/1001/wChat/c2s") && p.text().contains("Jump duel")).count();
            assertEquals("invites sent", 1, invites);
        }
    }
}
