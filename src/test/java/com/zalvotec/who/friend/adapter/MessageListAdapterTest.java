/*
 * Checks how MessageListAdapter.handleBattleCommand changes duel-invite rows in a chat list. Each
 * test inserts a MessagePersonalChat row and an invite body into the greenDAO session, wraps them
 * in a MsgItem list bound by an adapter in CHAT mode, and passes one BattleInviteBean. It then
 * compares the body's state in memory with the copy reloaded from the database. The session is
 * cleared before the reload, so the value is read back from storage and not from the cached
 * entity.
 */
package com.zalvotec.who.friend.adapter;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.sdk.core.storage.db.dao.DBManager;
import com.zalvotec.sdk.core.storage.db.dao.DaoSession;
import com.zalvotec.sdk.core.storage.db.dao.MessagePersonalChat;
import com.zalvotec.sdk.core.storage.db.dao.MsgBody;
import com.zalvotec.sdk.core.storage.db.dao.MsgBodyDuelInvite;
import com.zalvotec.sdk.core.storage.db.dao.MsgBodyDuelInviteNew;
import com.zalvotec.sdk.core.storage.db.model.MsgItem;
import com.zalvotec.sdk.psm.game.bean.BattleInviteBean;
import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.RouteScan;
import com.zalvotec.who.friend.fragment.MessageListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import stubs.server.Hosts;

/** Game commands on a chat's invite rows: the row and its stored copy take the command's state. */
@RunWith(AppTestRunner.class)
@Config(shadows = RouteScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class MessageListAdapterTest {

    /** a stored peer's invite row (sid, format) with its body, as the chat loads it */
    private static MsgItem stored(DaoSession db, String sid, int format, MsgBody body) {
        // The null key lets greenDAO assign the row id on insert. Callers read that id through the
        // MsgItem to build the body's rid as id + "_1". The format argument picks the invite kind
        // each test uses (20 or 30).
        MessagePersonalChat chat = new MessagePersonalChat(null, "2001", "1001", System.currentTimeMillis(), format, 0, 0, sid, "2001", 0);
        db.getMessagePersonalChatDao().insert(chat);
        // The MsgItem wraps the stored chat row; the body is attached in memory, and the caller
        // inserts it separately once its rid is set.
        MsgItem item = new MsgItem(chat);
        item.setMsgBody(body);
        return item;
    }

    /** the chat's list of these rows, in CHAT */
    private static RecyclerView chat(List<MsgItem> rows) {
        // A bare FragmentActivity only supplies the context and the FragmentActivity the adapter
        // takes. The RecyclerView is never added to its layout.
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RecyclerView list = new RecyclerView(screen);
        list.setLayoutManager(new LinearLayoutManager(screen));
        MessageListAdapter adapter = new MessageListAdapter(screen, rows, list);
        // CHAT is the message type these invite rows are tested under, and it is set before the
        // list gets the adapter.
        adapter.setMsgType(MessageListFragment.MsgType.CHAT);
        list.setAdapter(adapter);
        return list;
    }

    /**
     * Only cmd and sid are set; a test that needs more fields, such as winner and isDraw, sets
     * them on the returned bean.
     */
    private static BattleInviteBean command(int cmd, String sid) {
        BattleInviteBean command = new BattleInviteBean();
        command.cmd = cmd;
        command.sid = sid;
        return command;
    }

    @Test
    public void aResultWithoutDrawFlagIsStored() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            DBManager.getInstance().initDB();
            DaoSession db = DBManager.getInstance().getDaoSession();
            MsgBodyDuelInvite body = new MsgBodyDuelInvite();
            List<MsgItem> rows = new ArrayList<>();
            rows.add(stored(db, "duel-1", 20, body));
            // The rid can only be built after stored() has inserted the chat row and its id
            // exists, so the body is inserted after it.
            body.setRid(rows.get(0).getId() + "_1");
            // The starting state is 17, so an unchanged body fails the assertions below against
            // 20.
            body.setState(17);
            db.getMsgBodyDuelInviteDao().insert(body);
            MessageListAdapter adapter = (MessageListAdapter) chat(rows).getAdapter();

            BattleInviteBean result = command(2004, "duel-1");
            result.winner = "https://img.test/w.png";
            // isDraw is an empty string, not null; this is the case the test name describes as a
            // result without a draw flag.
            result.isDraw = "";
            // Command 2004 carries the row's own sid "duel-1", so it targets the one stored
            // invite.
            adapter.handleBattleCommand(result);

            // The body held in the list's MsgItem is checked first, then the stored copy.
            assertEquals(Integer.valueOf(20), ((MsgBodyDuelInvite) rows.get(0).getMsgBody()).getState());
            // Clearing the session drops greenDAO's cached entities, so load returns a fresh read
            // of the row and not the body object changed above.
            db.clear();
            MsgBodyDuelInvite saved = db.getMsgBodyDuelInviteDao().load(body.getId());
            assertEquals(Integer.valueOf(20), saved.getState());
            // The command's winner URL must be stored on the body as the winner avatar.
            assertEquals("https://img.test/w.png", saved.getWinnerAvatar());
        }
    }

    @Test
    public void anEndedGameStoresEachCountingInviteUnderItsOwnSid() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            DBManager.getInstance().initDB();
            DaoSession db = DBManager.getInstance().getDaoSession();
            MsgBodyDuelInviteNew body = new MsgBodyDuelInviteNew();
            List<MsgItem> rows = new ArrayList<>();
            rows.add(stored(db, "invite-1", 30, body));
            body.setRid(rows.get(0).getId() + "_1");
            // The timeout is a minute ahead, so the invite is still counting down when its row is
            // bound.
            body.setTimeout(System.currentTimeMillis() + 60000);
            db.getMsgBodyDuelInviteNewDao().insert(body);
            RecyclerView list = chat(rows);
            AppRun.row(list, 0); // shown, the invite counts down
            MessageListAdapter adapter = (MessageListAdapter) list.getAdapter();

            // The command's sid "game-9" differs from the row's "invite-1", yet the row must still
            // move to state 18, both in memory and in storage.
            adapter.handleBattleCommand(command(2003, "game-9"));

            assertEquals(Integer.valueOf(18), ((MsgBodyDuelInviteNew) rows.get(0).getMsgBody()).getState());
            db.clear();
            // Reloading after clear reads the state the adapter wrote to the database, not the
            // in-memory object.
            assertEquals(Integer.valueOf(18), db.getMsgBodyDuelInviteNewDao().load(body.getId()).getState());
        }
    }
}
