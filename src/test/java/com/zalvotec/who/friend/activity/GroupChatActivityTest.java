package com.zalvotec.who.friend.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.base.fragment.dialog.BaseOptionDialogFragment;
import com.zalvotec.sdk.core.protocol.mqtt.bean.BattleGameOpponentBean;
import com.zalvotec.sdk.core.storage.db.dao.DBManager;
import com.zalvotec.sdk.core.storage.db.dao.GroupMemeber;
import com.zalvotec.sdk.core.storage.db.service.FriendService;
import com.zalvotec.sdk.core.storage.db.service.GroupService;
import com.zalvotec.sdk.psm.msgpanel.plugin.GameInvitePluginFragment;
import com.zalvotec.sdk.psm.msgpanel.sendpanel.ait.AitedContacts;
import com.zalvotec.sdk.psm.game.team.chatmatch.ChatMatchTeamService;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.RouteScan;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.server.ApiServer;
import stubs.server.Hosts;

/** /chat/group opens a group chat, loads the group from /v3/groupChat/getGroupInfo; a typed text goes out as a group message on the chat MQTT. */
@RunWith(AppTestRunner.class)
@Config(shadows = RouteScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class GroupChatActivityTest {

    /**
     * Runs four steps in one session, each on the state the last one left: load the group, send a
     * text, show an incoming text, and pick a member after an @.
     */
    @Test
    public void loadsTheGroupAndSendsAText() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            // Two members give the title count of (2) checked below; 1001 among them is the
            // logged-in user.
            hosts.api.answer("/v3/groupChat/getGroupInfo", "{\"id\":501,\"name\":\"Night owls\",\"ownerId\":\"2001\",\"type\":0,\"chId\":501,"
                    + "\"userList\":[{\"uid\":\"1001\",\"groupId\":501,\"nickname\":\"Me\"},{\"uid\":\"2001\",\"groupId\":501,\"nickname\":\"Alice\",\"memberLevel\":1}]}");
            AppRun.login("1001", "Me");
            DBManager.getInstance().initDB(); // as LoginHandler.completeLogin does
            AppRun.connectChat(hosts);

            Application app = RuntimeEnvironment.getApplication();
            // the host's part of bindService: the match service the chat binds, created as Android creates it
            ChatMatchTeamService matchService = Robolectric.setupService(ChatMatchTeamService.class);
            // Maps the service's ComponentName to its binder, so the chat's bindService returns
            // this instance.
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ChatMatchTeamService.class),
                    matchService.onBind(new Intent(app, ChatMatchTeamService.class)));
            WBRouter.navigate(app, "wanba://chat/group?groupId=501");
            // Runs the route's queued main-thread work, so the started Intent is recorded before
            // it is read.
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            assertNotNull("the group chat did not open", next);
            // windowFocusChanged(true) gives the built activity window focus, as a shown window
            // has.
            GroupChatActivity chat = Robolectric.buildActivity(GroupChatActivity.class, next).setup().windowFocusChanged(true).get();
            // The request carries the group id from the route's query as the field groupId.
            assertEquals("501", hosts.api.awaitRequest("/v3/groupChat/getGroupInfo", 10000).field("groupId"));
            // The title joins the group name with the member count, which is two here.
            AppRun.await("the group title", () -> String.valueOf(chat.getTitle()).contains("Night owls(2)"));

            hosts.mqtt.clearPublished(); // the app's own state messages so far
            ((EditText) chat.findViewById(R.id.edit_chat)).setText("Evening all");
            AppRun.tap(chat.findViewById(R.id.send));
            AppRun.await("the group text published", () -> AppRun.sent(hosts, 0) != null);
            JSONObject message = AppRun.sent(hosts, 0);
            // A group text is addressed to the group id, not to a user.
            assertEquals("501", message.getString("to"));
            // chatType is 2 here, against 1 on the one-to-one invite in ChatGameInviteTest.
            assertEquals(2, message.getInt("chatType"));
            assertEquals("Evening all", message.getJSONObject("body").getString("message"));

            // a member's message shows in the list with an area a user can read, inside the list's on-screen area
            JSONObject said = new JSONObject().put("v", 1).put("sid", "srv-g1").put("bizType", 1).put("format", 0)
                    .put("chatType", 2).put("msgType", 0).put("ackFlg", 1).put("from", "2001").put("to", "501")
                    .put("time", System.currentTimeMillis()).put("body", new JSONObject().put("message", "Who is up for a game?"));
            // Alice's message reaches the user on the same wChat topic, with chatType 2 and the
            // group id as its to.
            hosts.mqtt.publishGzip("/PT/1001/wChat/s2c", new JSONObject().put("cd", "0").put("cmd", "chat").put("body", said).toString());
            // The list view itself, whose visible rect bounds the message below.
            View list = chat.findViewById(R.id.message_list);
            AppRun.await("Alice's message in the list", () -> AppRun.shows(list, "Who is up for a game?"));
            TextView text = AppRun.textView(list, "Who is up for a game?");
            Rect shown = new Rect();
            Rect area = new Rect();
            // isShown only follows the visibility of the view and its parents, so width and height
            // above zero are checked as well.
            assertTrue("the message is not shown", text.isShown() && text.getWidth() > 0 && text.getHeight() > 0);
            // getGlobalVisibleRect returns false when a view has no visible part, and otherwise
            // fills the rect.
            assertTrue("the message has no area on screen", text.getGlobalVisibleRect(shown) && list.getGlobalVisibleRect(area));
            // Rect.contains checks that the message's visible rect lies wholly inside the list's
            // visible rect.
            assertTrue("the message " + shown + " lies outside the list " + area, area.contains(shown));

            // an "@" typed in the box opens the member picker, which lists the group's others
            ((EditText) chat.findViewById(R.id.edit_chat)).append("@");
            // The '@' must start the picker activity, which is read here as the chat's next
            // started Intent.
            Intent ait = AppRun.nextStarted(chat, 5000);
            assertNotNull("the @mention picker did not open", ait);
            AitContactSelectorActivity picker = Robolectric.buildActivity(AitContactSelectorActivity.class, ait).setup().get();
            RecyclerView members = picker.findViewById(R.id.recycler_view);
            // Of the two members only Alice may be listed, so the count must be exactly one.
            AppRun.await("Alice in the picker", () -> members.getChildCount() == 1 && AppRun.texts(members).contains("Alice|"));
            AppRun.tap(members.getChildAt(0));
            // The pick lands in the AitedContacts singleton, keyed by uid.
            assertTrue(AitedContacts.getInstance().getAitedContacts().containsKey("2001"));
        }
    }

    /** A group whose info lists neither labels nor the user is stored with its members, and a text in it is refused */
    @Test
    public void aGroupWithoutTheUserRefusesATextAndKeepsItsMembers() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            // userList holds Alice alone; uid 1001 is absent.
            hosts.api.answer("/v3/groupChat/getGroupInfo", "{\"id\":503,\"name\":\"Old friends\",\"ownerId\":\"2001\",\"type\":0,\"chId\":503,"
                    + "\"userList\":[{\"uid\":\"2001\",\"groupId\":503,\"nickname\":\"Alice\"}]}");
            AppRun.login("1001", "Me");
            DBManager.getInstance().initDB(); // as LoginHandler.completeLogin does
            AppRun.connectChat(hosts);
            Application app = RuntimeEnvironment.getApplication();
            ChatMatchTeamService matchService = Robolectric.setupService(ChatMatchTeamService.class);
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ChatMatchTeamService.class),
                    matchService.onBind(new Intent(app, ChatMatchTeamService.class)));
            WBRouter.navigate(app, "wanba://chat/group?groupId=503");
            shadowOf(Looper.getMainLooper()).idle();
            GroupChatActivity chat = Robolectric.buildActivity(GroupChatActivity.class, shadowOf(app).getNextStartedActivity()).setup().windowFocusChanged(true).get();

            // Polls the database until the stored members are exactly Alice.
            AppRun.await("the group's members stored", () -> {
                List<GroupMemeber> members = GroupService.getInstance().getMembersByGroupId(503);
                return members != null && members.size() == 1 && "2001".equals(members.get(0).getUid());
            });
            Thread.sleep(500); // the save's answer is posted to the main looper as its last step
            // Running the looper delivers that posted answer before the send is tried.
            shadowOf(Looper.getMainLooper()).idle();
            hosts.mqtt.clearPublished(); // the app's own state messages so far
            ((EditText) chat.findViewById(R.id.edit_chat)).setText("Anyone here?");
            AppRun.tap(chat.findViewById(R.id.send));
            // The latest toast carries the refusal text.
            assertEquals("This group is unavailable", ShadowToast.getTextOfLatestToast());
            // Nothing reached MQTT after the clear, so the text was not sent.
            assertNull(AppRun.sent(hosts, 0));
        }
    }

    /** The game plugin lists the game types; a type whose entry also names a toUid creates a room with its own ext. */
    @Test
    public void aGameTypeWithAToUidKeepsItsExt() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            hosts.api.answer("/v3/groupChat/getGroupInfo", "{\"id\":501,\"name\":\"Night owls\",\"ownerId\":\"2001\",\"type\":0,\"chId\":501,"
                    + "\"userList\":[{\"uid\":\"1001\",\"groupId\":501,\"nickname\":\"Me\"},{\"uid\":\"2001\",\"groupId\":501,\"nickname\":\"Alice\"}]}");
            // ext is a JSON string inside the JSON answer, escaped twice, and holds mode 2; toUid
            // names Alice.
            hosts.api.answer("/api/v2/game/createRoomTypeList", "{\"gameTypeList\":[{\"gameType\":\"105\",\"gameName\":\"ludo\","
                    + "\"title\":\"Ludo\",\"ext\":\"{\\\"mode\\\":2}\",\"toUid\":\"2001\"}]}");
            // An empty object answers the gameCheck request that the option tap makes.
            hosts.api.answer("/v3/game/gameCheck", "{}");
            AppRun.login("1001", "Me");
            DBManager.getInstance().initDB(); // as LoginHandler.completeLogin does
            Application app = RuntimeEnvironment.getApplication();
            ChatMatchTeamService matchService = Robolectric.setupService(ChatMatchTeamService.class);
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ChatMatchTeamService.class),
                    matchService.onBind(new Intent(app, ChatMatchTeamService.class)));
            WBRouter.navigate(app, "wanba://chat/group?groupId=501");
            shadowOf(Looper.getMainLooper()).idle();
            GroupChatActivity chat = Robolectric.buildActivity(GroupChatActivity.class, shadowOf(app).getNextStartedActivity()).setup().windowFocusChanged(true).get();
            // Waiting for the title ensures the group info is loaded before the plugin is used.
            AppRun.await("the group title", () -> String.valueOf(chat.getTitle()).contains("Night owls(2)"));

            GameInvitePluginFragment games = AppRun.find(chat, GameInvitePluginFragment.class);
            games.handleClick(null, 3, null);
            // A one-element array lets the lambda hand out the view, since a lambda can only read
            // effectively final locals.
            RecyclerView[] options = new RecyclerView[1];
            AppRun.await("the game types", () -> {
                for (Fragment f : games.getChildFragmentManager().getFragments()) {
                    // The dialog fragment counts only once its Dialog exists, because the options
                    // list lives in that dialog's views.
                    if (f instanceof BaseOptionDialogFragment && ((BaseOptionDialogFragment) f).getDialog() != null) {
                        options[0] = ((BaseOptionDialogFragment) f).getDialog().findViewById(R.id.options_rv);
                    }
                }
                // One child for the one type in the answered list.
                return options[0] != null && options[0].getChildCount() == 1;
            });
            AppRun.tap(options[0].getChildAt(0));
            // Reads the recorded request that the tap made.
            ApiServer.Recorded check = AppRun.request(hosts, "/v3/game/gameCheck");
            assertEquals("105", check.field("gameType"));
            // ext arrives as a JSON string; parsing it shows mode 2, kept from the type's own
            // entry.
            assertEquals(2, new JSONObject(check.field("ext")).getInt("mode"));
        }
    }

    /** Group settings -> invite: the friends picker lists the friends, a picked one is invited to the group. */
    @Test
    public void invitesAFriendToTheGroup() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            hosts.api.answer("/v3/friend/friendRemark/isSync", "{\"isSync\":0}");
            hosts.api.answer("/v3/friend/getFriendListByPage", "{\"hasMore\":0,\"friendList\":{"
                    + "\"2003\":{\"uid\":\"2003\",\"username\":\"Carol\",\"iconImg\":\"http://127.0.0.1/c.png\",\"memberLevel\":1}}}");
            // An empty object answers the invite request.
            hosts.api.answer("/v3/groupChat/inviteUser", "{}");
            AppRun.login("1001", "Me");
            DBManager.getInstance().initDB(); // as LoginHandler.completeLogin does
            FriendService.getInstance().syncFriends(); // the friend-list sync, which initDB starts once a process
            AppRun.await("the friends stored", () -> FriendService.getInstance().getFriend("2003") != null);

            // the extras GroupSettingFragment gives the picker
            Intent open = new Intent(RuntimeEnvironment.getApplication(), SelectFriendListActivity.class).putExtra("group_id", 501L)
                    .putExtra("group_member", new ArrayList<>(Arrays.asList("1001", "2001"))).putExtra("count", 50);
            // Built straight from the Intent, so no routing or looper idle is needed.
            SelectFriendListActivity picker = Robolectric.buildActivity(SelectFriendListActivity.class, open).setup().get();
            RecyclerView friends = picker.findViewById(R.id.list_view);
            // Waits until the list has laid out children and one of them shows Carol.
            AppRun.await("Carol in the picker", () -> friends.getChildCount() > 0 && AppRun.texts(friends).contains("Carol|"));
            for (int i = 0; i < friends.getChildCount(); i++) { // friends stored by earlier tests may be listed too
                if (AppRun.texts(friends.getChildAt(i)).contains("Carol|")) {
                    // Every row that shows Carol is tapped.
                    AppRun.tap(friends.getChildAt(i));
                }
            }
            // Confirming sends the picked friends in one request.
            AppRun.tap(picker.findViewById(R.id.confirm_btn));
            ApiServer.Recorded invite = hosts.api.awaitRequest("/v3/groupChat/inviteUser", 10000);
            assertEquals("501", invite.field("groupId"));
            // toUids is a JSON array of the picked uids only; 1001 and 2001 were passed in as
            // members.
            assertEquals("[\"2003\"]", invite.field("toUids"));
        }
    }

    /** The temporary group chat after a match shows its input panel; a typed text goes out on the chat MQTT. */
    @Test
    public void theTemporaryGroupChatSendsAText() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            DBManager.getInstance().initDB(); // as LoginHandler.completeLogin does
            AppRun.connectChat(hosts);

            // the extras BattleMatchFragment gives the screen for a matched player who is no friend
            BattleGameOpponentBean match = new BattleGameOpponentBean();
            // chId 701 is the temporary group that the text must be addressed to.
            match.chId = 701;
            match.type = 1;
            match.opponent = new BattleGameOpponentBean.Opponent();
            match.opponent.uid = "2002";
            match.opponent.name = "Bob";
            Intent open = new Intent(RuntimeEnvironment.getApplication(), TempGroupChatActivity.class).putExtra("battle_msg", match);
            // Built straight from the Intent; no HTTP answers are set for this test.
            TempGroupChatActivity chat = Robolectric.buildActivity(TempGroupChatActivity.class, open).setup().get();

            hosts.mqtt.clearPublished(); // the app's own state messages so far
            EditText box = chat.findViewById(R.id.edit_chat);
            box.setText("Good game");
            AppRun.tap(chat.findViewById(R.id.send));
            // Searches every published message for the text rather than taking a given one.
            AppRun.await("the text published", () -> hosts.mqtt.published().stream().anyMatch(p -> p.text().contains("Good game")));
            // Takes the first published message that holds the text and parses it as JSON.
            JSONObject message = new JSONObject(hosts.mqtt.published().stream().filter(p -> p.text().contains("Good game")).findFirst().get().text());
            // Here the addressee sits inside body, whereas the group test read it at the top
            // level.
            assertEquals("701", message.getJSONObject("body").getString("to"));
        }
    }

    /** In a club group (type 1) a menu item without a link opens the club drawer */
    @Test
    public void aMenuItemWithoutALinkOpensTheClubDrawer() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            hosts.api.answer("/v3/groupChat/getGroupInfo", "{\"id\":501,\"name\":\"Night owls\",\"ownerId\":\"2001\",\"type\":1,\"chId\":501,"
                    + "\"userList\":[{\"uid\":\"1001\",\"groupId\":501,\"nickname\":\"Me\"},{\"uid\":\"2001\",\"groupId\":501,\"nickname\":\"Alice\"}]}");
            // The single menu entry has a name and a buttonName but no link field.
            hosts.api.answer("/v3/club/group/chat/menu/list", "{\"list\":[{\"name\":\"Club\",\"buttonName\":\"club\"}]}");
            AppRun.login("1001", "Me");
            DBManager.getInstance().initDB(); // as LoginHandler.completeLogin does
            Application app = RuntimeEnvironment.getApplication();
            ChatMatchTeamService matchService = Robolectric.setupService(ChatMatchTeamService.class);
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ChatMatchTeamService.class),
                    matchService.onBind(new Intent(app, ChatMatchTeamService.class)));
            WBRouter.navigate(app, "wanba://chat/group?groupId=501");
            shadowOf(Looper.getMainLooper()).idle();
            GroupChatActivity chat = Robolectric.buildActivity(GroupChatActivity.class, shadowOf(app).getNextStartedActivity()).setup().windowFocusChanged(true).get();

            RecyclerView menu = chat.findViewById(R.id.group_chat_menu_rv);
            // One child for the one answered entry.
            AppRun.await("the group menu", () -> menu.getChildCount() == 1);
            AppRun.tap(menu.getChildAt(0));
            // The DrawerLayout is reached as drawer_view's parent.
            DrawerLayout drawer = (DrawerLayout) chat.findViewById(R.id.drawer_view).getParent();
            // settle polls until the check holds; END is the layout's end edge.
            AppRun.settle("the club drawer open", () -> {
                drawer.computeScroll(); // the drawer's slide runs from its drawing passes
                return drawer.isDrawerOpen(GravityCompat.END);
            });
        }
    }
}
