/*
 * Opens the VIP room page for room 6001, owned by the logged-in user 1001. The room info, the game
 * type list, the change call and the shop action list are all stubbed before the activity is
 * built. Once the room info and the game types have arrived, a tap on the game type row opens a
 * dialog fragment. A list item in that dialog picks the new type, and the test checks the posted
 * change and the updated label.
 */
package com.zalvotec.who.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.R;
import com.zalvotec.who.RouteScan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.server.ApiServer;
import stubs.server.Hosts;

/** The owner's VIP room page shows /api/v2/vipRoom/getRoomInfo; changing the game type posts /api/v2/vipRoom/changeGameType. */
@RunWith(AppTestRunner.class)
@Config(shadows = RouteScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class VipRoomActivityTest {

    @Test
    public void showsTheRoomAndChangesItsGameType() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            hosts.api.answer("/api/v2/vipRoom/getRoomInfo", "{\"room_id\":\"6001\",\"owner_id\":\"1001\",\"host_name\":\"Me\",\"claim\":\"Welcome all\","
                    + "\"title\":\"Werewolf\",\"level\":\"3\",\"due_date\":\"2027-01-01\",\"follower_count\":\"12\",\"bank_money\":\"800\",\"isVip\":true,"
                    + "\"allow_quick_join\":\"1\"}");
            // Two game types. Position 0 is Werewolf, the room's current title. Position 1 is Draw
            // and guess, with gameType 101 and subType 2, and it is the one picked below.
            hosts.api.answer("/api/v2/vipRoom/vipRoomTypeList", "{\"gameTypeList\":[{\"gameType\":\"1005\",\"title\":\"Werewolf\"},"
                    + "{\"gameType\":\"101\",\"subType\":\"2\",\"title\":\"Draw and guess\"}]}");
            hosts.api.answer("/api/v2/vipRoom/changeGameType", "\"ok\"");
            hosts.api.answer("/v3/shop/getActionList", "{\"list\":[]}");
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), VipRoomActivity.class).putExtra("roomId", "6001");
            VipRoomActivity page = Robolectric.buildActivity(VipRoomActivity.class, intent).setup().get();
            TextView gameType = page.findViewById(R.id.tv_game_type);
            AppRun.await("the room info", () -> "Welcome all".contentEquals(((TextView) page.findViewById(R.id.tv_claim)).getText())
                    && "Werewolf".contentEquals(gameType.getText()) && gameTypesLoaded(page)); // the game type list opens with what came by then
            // The room id from the roomId extra is sent as roomId.
            assertEquals("6001", hosts.api.lastRequest("/api/v2/vipRoom/getRoomInfo").field("roomId"));
            assertEquals("800", ((TextView) page.findViewById(R.id.tv_bank_money)).getText().toString());

            AppRun.tap(page.findViewById(R.id.game_type_layout));
            AppRun.await("the game type list", () -> page.getSupportFragmentManager().findFragmentByTag("GameTypeDialogFragment") != null);
            // The list lives in the dialog's own window, so it is reached through the fragment's
            // Dialog rather than the activity's views.
            View dialog = ((DialogFragment) page.getSupportFragmentManager().findFragmentByTag("GameTypeDialogFragment")).getDialog().getWindow().getDecorView();
            ListView types = dialog.findViewById(R.id.action_list_view);
            // Clicks position 1 with id 1. The view argument is null, so this works only while the
            // click handling reads the position and not the view.
            types.performItemClick(null, 1, 1);
            ApiServer.Recorded change = AppRun.request(hosts, "/api/v2/vipRoom/changeGameType");
            // The change post carries the picked type's gameType and subType, plus the room id.
            assertEquals("101", change.field("gameType"));
            assertEquals("2", change.field("subType"));
            assertEquals("6001", change.field("roomId"));
            // The label then shows the title of the picked type.
            AppRun.await("the new game type shown", () -> "Draw and guess".contentEquals(gameType.getText()));
        }
    }

    /** whether the screen has the game types of /api/v2/vipRoom/vipRoomTypeList (it shows them nowhere before the list opens) */
    private static boolean gameTypesLoaded(VipRoomActivity page) {
        // Reads the private gameTypes field by reflection. A missing field or denied access
        // becomes an AssertionError, so the test fails instead of reading a wrong value.
        try {
            java.lang.reflect.Field types = VipRoomActivity.class.getDeclaredField("gameTypes");
            types.setAccessible(true);
            return types.get(page) != null;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
