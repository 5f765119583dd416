/*
 * Exercises the room list screen with a tall screen qualifier, h2000dp, so more of the list lays
 * out at once. Each test scripts the room list with ROOMS, the shop action list and the
 * create-room type list before RoomActivity starts, then waits for the list adapter to fill.
 * Dialogs are found by fragment tag, or through ShadowDialog for the password prompt. Game
 * launcher fragments are caught by a FragmentLifecycleCallbacks registered just before the tap
 * that opens them; it records every fragment created after that point. Each check reads requests
 * from the recorded API traffic rather than from view state alone.
 */
package com.zalvotec.who.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.psm.game.dialog.InputDialog;
import com.zalvotec.sdk.psm.game.newgamestart.core.fragment.WBGameLauncherCreateRoomFragment;
import com.zalvotec.sdk.psm.game.newgamestart.core.fragment.WBGameLauncherJoinRoomFragment;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.router.util.URIProtocol;
import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.R;
import com.zalvotec.who.RouteScan;
import com.zalvotec.widget.RefreshRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubs.server.ApiServer;
import stubs.server.Hosts;

/** The room list (/home/room): browse rooms, create (game types) and join by code; buy a VIP room. */
@RunWith(AppTestRunner.class)
@Config(shadows = RouteScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils", qualifiers = "h2000dp")
public class RoomActivityTest {

    /**
     * Three groups, own, follow and pub, with one room each, 6001 to 6003; the claims "Mine",
     * "Friends" and "Everyone" are the texts the browse test searches for.
     */
    private static final String ROOMS = "{\"own\":{\"desc\":\"My rooms\",\"roomList\":[{\"room_id\":\"6001\",\"claim\":\"Mine\",\"gameType\":\"Werewolf\",\"status\":\"idle\"}]},"
            + "\"follow\":{\"desc\":\"Followed\",\"roomList\":[{\"room_id\":\"6002\",\"claim\":\"Friends\",\"gameType\":\"Draw\",\"status\":\"idle\"}]},"
            + "\"pub\":{\"desc\":\"Public\",\"roomList\":[{\"room_id\":\"6003\",\"claim\":\"Everyone\",\"gameType\":\"Guess\",\"status\":\"idle\"}]}}";

    @Test
    public void browsesRoomsCreatesAndJoinsByCode() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            // An empty history room is set before the list is built.
            UserInfoSPManager.getInstance().setHistoryRoom("");
            hosts.api.answer("/v3/room/getRoomList", ROOMS);
            hosts.api.answer("/v3/shop/getActionList", "{\"list\":[]}");
            hosts.api.answer("/api/v2/game/createRoomTypeList", "{\"gameTypeList\":[]}");
            // Two game types; "Draw and guess" is second, so it sits at adapter position 1 in the
            // chooser.
            hosts.api.answer("/api/v2/game/getGameTypeList", "{\"gameTypeList\":[{\"gameType\":\"1005\",\"gameName\":\"wolf\",\"title\":\"Werewolf\"},"
                    + "{\"gameType\":\"101\",\"gameName\":\"draw\",\"title\":\"Draw and guess\"}]}");
            RoomActivity rooms = Robolectric.buildActivity(RoomActivity.class).setup().get();
            View list = rooms.findViewById(R.id.lv);
            // The lv view is a RefreshRecyclerView, and its inner RecyclerView holds the rows.
            RecyclerView rows = ((RefreshRecyclerView) list).getRecyclerView();
            // At least three items, one per room; the adapter may hold more rows than that.
            AppRun.await("the room list", () -> rows.getAdapter().getItemCount() >= 3);
            StringBuilder shown = new StringBuilder();
            for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
                // Only laid-out rows have views. Each position is scrolled into place and the main
                // looper idled so that row is bound, and texts accumulate across all positions.
                rows.scrollToPosition(i); // the user scrolls down the list
                shadowOf(Looper.getMainLooper()).idle();
                shown.append(AppRun.texts(rows));
            }
            for (String room : new String[] {"Mine|", "Friends|", "Everyone|"}) {
                assertTrue(room + " not in " + shown, shown.toString().contains(room));
            }
            // Scrolling back to the top brings back the create and search frames that are looked
            // up inside the list.
            rows.scrollToPosition(0);
            shadowOf(Looper.getMainLooper()).idle();
            // The create-room type list must already have been requested while the room list
            // loaded.
            assertNotNull(AppRun.request(hosts, "/api/v2/game/createRoomTypeList")); // asked beside the room list, not after it

            AppRun.tap(list.findViewById(R.id.create_room_frame)); // "create a room"
            AppRun.await("the game type dialog", () -> rooms.getSupportFragmentManager().findFragmentByTag("choosegame") != null);
            DialogFragment choose = (DialogFragment) rooms.getSupportFragmentManager().findFragmentByTag("choosegame");
            AppRun.await("the game types", () -> AppRun.texts(choose.getDialog().getWindow().getDecorView()).contains("Draw and guess|"));
            // The chooser's game type request is expected to send type "1".
            assertEquals("1", hosts.api.lastRequest("/api/v2/game/getGameTypeList").field("type"));
            // Dismissed so the room number dialog can open next without this one on top.
            choose.dismiss();

            List<Fragment> opened = new ArrayList<>();
            // Registered only now, and not recursive, so the list collects fragments created by
            // this tap and not earlier ones or nested children.
            rooms.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
                @Override
                public void onFragmentCreated(FragmentManager fm, Fragment f, Bundle saved) {
                    opened.add(f);
                }
            }, false);
            AppRun.tap(list.findViewById(R.id.search_room_frame)); // "enter a room number"
            AppRun.await("the room number dialog", () -> rooms.getSupportFragmentManager().findFragmentByTag("dialog_search_room") != null);
            View input = ((DialogFragment) rooms.getSupportFragmentManager().findFragmentByTag("dialog_search_room")).getDialog().getWindow().getDecorView();
            ((EditText) input.findViewById(R.id.input)).setText("6003");
            AppRun.tap(input.findViewById(R.id.button_positive));
            // Joining by code is seen as a join-room launcher fragment created with "6003" as its
            // roomId argument.
            AppRun.await("the game launcher joining room 6003", () -> opened.stream().anyMatch(f -> f instanceof WBGameLauncherJoinRoomFragment
                    && "6003".equals(f.getArguments().getString("roomId"))));
        }
    }

    /** "create a room", then a game: the create-room launcher gets the game and starts its checks */
    @Test
    public void createsARoomOfTheChosenGame() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            hosts.api.answer("/v3/room/getRoomList", ROOMS);
            hosts.api.answer("/v3/shop/getActionList", "{\"list\":[]}");
            hosts.api.answer("/api/v2/game/createRoomTypeList", "{\"gameTypeList\":[]}");
            hosts.api.answer("/api/v2/game/getGameTypeList", "{\"gameTypeList\":[{\"gameType\":\"1005\",\"gameName\":\"wolf\",\"title\":\"Werewolf\"},"
                    + "{\"gameType\":\"101\",\"gameName\":\"draw\",\"title\":\"Draw and guess\"}]}");
            // gameCheck answers empty so the launcher's checks can proceed.
            hosts.api.answer("/v3/game/gameCheck", "{}");
            RoomActivity rooms = Robolectric.buildActivity(RoomActivity.class).setup().get();
            View list = rooms.findViewById(R.id.lv);
            AppRun.await("the room list", () -> ((RefreshRecyclerView) list).getRecyclerView().getAdapter().getItemCount() >= 3);
            AppRun.tap(list.findViewById(R.id.create_room_frame));
            // The fragment is added before its dialog exists, so both must be non-null before the
            // dialog's views are read.
            AppRun.await("the game types", () -> rooms.getSupportFragmentManager().findFragmentByTag("choosegame") != null
                    && ((DialogFragment) rooms.getSupportFragmentManager().findFragmentByTag("choosegame")).getDialog() != null);
            RecyclerView games = ((DialogFragment) rooms.getSupportFragmentManager().findFragmentByTag("choosegame")).getDialog().findViewById(R.id.rv_data);
            // Waits until position 1, "Draw and guess", has a bound view holder that can be
            // tapped.
            AppRun.await("Draw and guess shown", () -> games.findViewHolderForAdapterPosition(1) != null);
            List<Fragment> opened = new ArrayList<>();
            rooms.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
                @Override
                public void onFragmentCreated(FragmentManager fm, Fragment f, Bundle saved) {
                    opened.add(f);
                }
            }, false);
            // Tapping the second game type is expected to open the create-room launcher for
            // gameType "101".
            AppRun.tap(games.findViewHolderForAdapterPosition(1).itemView);

            AppRun.await("the create-room launcher for game 101", () -> opened.stream().anyMatch(f -> f instanceof WBGameLauncherCreateRoomFragment
                    && "101".equals(f.getArguments().getString("gameType"))));
            // The launcher's check request carries the chosen game type.
            assertEquals("101", AppRun.request(hosts, "/v3/game/gameCheck").field("gameType"));
            // Dismissed with state loss allowed so no launcher stays behind for the next test in
            // this process.
            AppRun.find(rooms, WBGameLauncherCreateRoomFragment.class).dismissAllowingStateLoss(); // the user leaves: one launch at a time per process
            // Waits until the launcher fragment is actually removed.
            AppRun.await("the launcher gone", () -> AppRun.find(rooms, WBGameLauncherCreateRoomFragment.class) == null);
        }
    }

    /** a room link (/inner/joingamebyid) to a room with a password: asks the join type and game type, then checks the typed password */
    @Test
    public void joinsARoomByIdWithItsPassword() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            hosts.api.answer("/v3/room/getRoomList", ROOMS);
            hosts.api.answer("/v3/shop/getActionList", "{\"list\":[]}");
            hosts.api.answer("/api/v2/game/createRoomTypeList", "{\"gameTypeList\":[]}");
            hosts.api.answer("/v3/game/gameCheck", "{}");
            // The join type reply is 0, and this test expects it to lead on to the game type
            // request.
            hosts.api.answer("/v3/game/joinRoomType", "{\"joinRoomType\":0}");
            // password_enable 1 is what leads to the password input dialog.
            hosts.api.answer("/api/v2/game/getGameType", "{\"gameType\":\"1005\",\"gameName\":\"wolf\",\"password_enable\":1,\"ext\":\"\"}");
            // The password check fails with 20001, so the join must be abandoned.
            hosts.api.fail("/v3/room/checkRoomPassword", 20001, "Wrong password");
            RoomActivity rooms = Robolectric.buildActivity(RoomActivity.class).setup().get();
            // The room link is routed through WBRouter with roomId 7001, as a room link would be.
            WBRouter.navigate(rooms, URIProtocol.TARGET_URI_INNERJOINGAMEBYID + "?roomId=7001");

            // The join type request identifies the room, the join kind "joinRoom", and the
            // logged-in uid.
            ApiServer.Recorded type = AppRun.request(hosts, "/v3/game/joinRoomType");
            assertEquals("7001", type.field("roomId"));
            assertEquals("joinRoom", type.field("joinType"));
            assertEquals("1001", type.field("uid"));
            // The password prompt is an InputDialog and must be showing, not only created.
            AppRun.await("the password dialog", () -> ShadowDialog.getLatestDialog() instanceof InputDialog && ShadowDialog.getLatestDialog().isShowing());
            assertEquals("7001", hosts.api.lastRequest("/api/v2/game/getGameType").field("roomId"));
            View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            ((EditText) dialog.findViewById(R.id.input_et)).setText("1234");
            AppRun.tap(dialog.findViewById(R.id.confirm_btn));
            ApiServer.Recorded check = AppRun.request(hosts, "/v3/room/checkRoomPassword");
            assertEquals("7001", check.field("roomId"));
            assertEquals("1234", check.field("password"));
            // After the wrong-password reply, the joingamebyid fragment is removed.
            AppRun.await("the join given up on a wrong password", () -> rooms.getSupportFragmentManager().findFragmentByTag("joingamebyid") == null);
        }
    }

    @Test
    public void buysAVipRoom() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            hosts.api.answer("/v3/room/getRoomList", ROOMS);
            // One house type, houseType 2 priced 500, so the picker lists exactly one row.
            hosts.api.answer("/v3/shop/getActionList", "{\"list\":[{\"name\":\"Small house\",\"houseType\":2,\"money\":500,\"moneyDesc\":\"500 coins\"}]}");
            hosts.api.answer("/api/v2/game/createRoomTypeList", "{\"gameTypeList\":[]}");
            hosts.api.answer("/v3/room/canBuyHouse", "{}");
            hosts.api.answer("/api/v2/buyHouse", "{}");
            // The clickToBuyRoom extra makes the activity open the buy flow straight away.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), RoomActivity.class).putExtra("clickToBuyRoom", 1);
            RoomActivity rooms = Robolectric.buildActivity(RoomActivity.class, intent).setup().get();
            // Both the action list request and the picker fragment must exist before the picker's
            // views are read.
            AppRun.await("the house types", () -> hosts.api.lastRequest("/v3/shop/getActionList") != null
                    && rooms.getSupportFragmentManager().findFragmentByTag("ActionDialogFragment") != null);
            // The shop action list is requested with type "BUY_HOUSE".
            assertEquals("BUY_HOUSE", hosts.api.lastRequest("/v3/shop/getActionList").field("type"));
            View picker = ((DialogFragment) rooms.getSupportFragmentManager().findFragmentByTag("ActionDialogFragment")).getDialog().getWindow().getDecorView();
            ListView types = picker.findViewById(R.id.action_list_view);
            AppRun.await("the house type listed", () -> types.getAdapter().getCount() == 1);
            // Clicks position 0 without a view, which picks houseType 2.
            types.performItemClick(null, 0, 0);

            // Choosing a type first asks canBuyHouse for this uid and houseType 2.
            ApiServer.Recorded can = AppRun.request(hosts, "/v3/room/canBuyHouse");
            assertEquals("1001", can.field("uid"));
            assertEquals("2", can.field("houseType"));
            AppRun.await("the room name dialog", () -> rooms.getSupportFragmentManager().findFragmentByTag("dialog") != null);
            View name = ((DialogFragment) rooms.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog().getWindow().getDecorView();
            ((EditText) name.findViewById(R.id.input)).setText("Fun house");
            // Clears recorded requests so that the getRoomList awaited below can only be the
            // reload after buying, not the request made on first load.
            hosts.api.clearRequests();
            AppRun.tap(name.findViewById(R.id.button_accept));
            // The purchase carries the uid, the house type and the name typed as the room's claim.
            ApiServer.Recorded buy = AppRun.request(hosts, "/api/v2/buyHouse");
            assertEquals("1001", buy.field("uid"));
            assertEquals("2", buy.field("houseType"));
            assertEquals("Fun house", buy.field("claim"));
            AppRun.await("the room list reloaded", () -> hosts.api.lastRequest("/v3/room/getRoomList") != null);
        }
    }
}
