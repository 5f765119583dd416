/*
 * Follows friends from the API into the local store and onto the list. Answers for the sync-flag
 * and paged friend-list calls are registered before login. The store is opened and the friend-list
 * request awaited until FriendService holds both uids. Then a FriendListFragment is added and the
 * test waits for both names.
 */
package com.zalvotec.who.friend.fragment;

import androidx.fragment.app.FragmentActivity;

import com.zalvotec.sdk.core.storage.db.dao.DBManager;
import com.zalvotec.sdk.core.storage.db.service.FriendService;
import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import stubs.server.Hosts;

/** After login the friends are synced from the API into the local store; the friend list shows them. */
@RunWith(AppTestRunner.class)
public class FriendListFragmentTest {

    @Test
    public void showsTheSyncedFriends() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            // An isSync of 0 is the reply the sync-flag call gets in this test.
            hosts.api.answer("/v3/friend/friendRemark/isSync", "{\"isSync\":0}");
            // The two friends are keyed by uid, and hasMore 0 ends paging after this page.
            hosts.api.answer("/v3/friend/getFriendListByPage", "{\"hasMore\":0,\"friendList\":{"
                    + "\"2001\":{\"uid\":\"2001\",\"username\":\"Alice\",\"iconImg\":\"http://127.0.0.1/a.png\"},"
                    + "\"2002\":{\"uid\":\"2002\",\"username\":\"Bob\",\"iconImg\":\"http://127.0.0.1/b.png\"}}}");
            // Login comes after the answers, so requests that start from login or from initDB find
            // them ready.
            AppRun.login("1001", "Me");
            DBManager.getInstance().initDB(); // as LoginHandler.completeLogin does
            // The store is waited on next, because receiving the request does not mean the rows
            // are written yet.
            hosts.api.awaitRequest("/v3/friend/getFriendListByPage", 10000);
            AppRun.await("the friends stored", () -> FriendService.getInstance().getFriend("2001") != null
                    && FriendService.getInstance().getFriend("2002") != null);

            // The fragment is created only after both friends are stored, so its first load can
            // read them.
            FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
            FriendListFragment friends = new FriendListFragment();
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, friends).commitNow();
            // Both names must appear, each ending at "|" as a whole text.
            AppRun.await("both friends listed", () -> AppRun.texts(friends.requireView()).contains("Alice|")
                    && AppRun.texts(friends.requireView()).contains("Bob|"));
        }
    }
}
