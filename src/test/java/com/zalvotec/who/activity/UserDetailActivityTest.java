/*
 * Drives the other user's profile screen against a stubbed API. It logs in as 1001 and answers the
 * profile request with a canned user 2001. That answer is held while the activity is built, then
 * released, and the test waits for the details to render. The checks read the whole screen as one
 * string from AppRun.texts, where each shown text is followed by a bar, plus the recorded request
 * to see which uid was asked for.
 */
package com.zalvotec.who.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;

import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.server.Hosts;

/** Another user's profile loads that user from the API and shows the nickname, signature, guardian, titles, game now played and details (album, family). */
@RunWith(AppTestRunner.class)
public class UserDetailActivityTest {

    @Test
    public void showsTheOtherUsersProfile() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            // The canned profile has one title, a game being played and two detail modules. Its
            // image URLs come from hosts.api.url, so image loads also go to the stub server.
            hosts.api.answer("/v3/user/userProfileOrder", "{\"uid\":\"2001\",\"username\":\"Alice Wonder\",\"gender\":\"2\","
                    + "\"signature\":\"Hello there\",\"protect\":{\"uid\":\"3003\",\"roseText\":\"520 roses\",\"roseCount\":520},"
                    + "\"titleList\":[{\"title\":\"Star\",\"vipLevelIconUrl\":\"" + hosts.api.url("/img/star.png") + "\"}],"
                    + "\"nowPlas\":{\"element\":{\"playGameType\":1,\"prefix\":\"Playing\",\"gameName\":\"Draw Guess\"}},"
                    + "\"userDatum\":{\"customInfo\":[{\"key\":\"Hobby\",\"value\":\"Chess\"}],\"modelOrders\":["
                    + "{\"moduleName\":\"albumImages\",\"element\":[\"" + hosts.api.url("/img/a1.png") + "\"]},"
                    + "{\"moduleName\":\"family\",\"element\":{\"isJoin\":1,\"name\":\"Night Owls\",\"tag\":\"" + hosts.api.url("/img/tag.png") + "\"}}]}}");
            hosts.api.hold("/v3/user/userProfileOrder"); // the screen lays out its pages before the user arrives
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserDetailActivity.class)
                    .putExtra(UserDetailActivity.KEY_UID, "2001");
            UserDetailActivity activity = Robolectric.buildActivity(UserDetailActivity.class, intent).setup().get();
            hosts.api.release("/v3/user/userProfileOrder");
            // Waits for the custom info pair and the family module before reading the rest of the
            // profile.
            AppRun.await("the profile's details", () -> AppRun.texts(activity.getWindow().getDecorView()).contains("Hobby|Chess|") && AppRun.texts(activity.getWindow().getDecorView()).contains("Night Owls|"));
            String shown = AppRun.texts(activity.getWindow().getDecorView());
            for (String part : new String[]{"Alice Wonder|", "Hello there|", "520 roses|", "Playing|", "Draw Guess|"}) {
                // The whole screen text is the failure message, so a missing part prints what was
                // rendered instead.
                assertEquals(shown, true, shown.contains(part));
            }
            // One child, matching the single entry in titleList.
            assertEquals(1, ((ViewGroup) activity.findViewById(R.id.title_layout)).getChildCount());
            // The uid from the KEY_UID extra travels in the request's uidStr field.
            assertEquals("2001", hosts.api.lastRequest("/v3/user/userProfileOrder").field("uidStr"));
        }
    }
}
