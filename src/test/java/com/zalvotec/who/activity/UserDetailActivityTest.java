package com.zalvotec.who.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.server.Hosts;

/** U1: another user's profile loads that user from the API and shows the nickname. */
@RunWith(AppTestRunner.class)
public class UserDetailActivityTest {

    @Test
    public void showsTheOtherUsersNickname() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            hosts.api.answer("/v3/user/userProfileOrder", "{\"uid\":\"2001\",\"username\":\"Alice Wonder\",\"gender\":\"2\"}");
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserDetailActivity.class)
                    .putExtra(UserDetailActivity.KEY_UID, "2001");
            UserDetailActivity activity = Robolectric.buildActivity(UserDetailActivity.class, intent).setup().get();
            AppRun.await("the nickname", () -> AppRun.texts(activity.getWindow().getDecorView()).contains("Alice Wonder|"));
            assertEquals("2001", hosts.api.lastRequest("/v3/user/userProfileOrder").field("uidStr"));
        }
    }
}
