/*
 * Puts AudioRoomNewRankFragment alone into a bare FragmentActivity for logged-in user 1001 and
 * answers the bless-rank endpoint from the stub server, once with an empty list and once with one
 * ranked user plus selfInfo. Each test waits for the fragment's views to show the expected texts,
 * then checks what the request or the self row carries.
 */
package com.zalvotec.who.voiceroom.fragment;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.FragmentActivity;

import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.voiceroom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import stubs.server.Hosts;

/** The rank page of a live room's rank dialog loads /v3/liveroom/contribution/getTemplateBlessRank for the room. */
@RunWith(AppTestRunner.class)
public class AudioRoomNewRankFragmentTest {

    @Test
    public void aRoomWithNoRankingsShowsTheEmptyTip() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            hosts.api.answer("/v3/liveroom/contribution/getTemplateBlessRank", "{\"list\":[]}");
            FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
            // newInstance takes the room id "r9" first; the empty-list test finds it again as the
            // request's roomId field.
            AudioRoomNewRankFragment rank = AudioRoomNewRankFragment.newInstance("r9", "2002");
            // commitNow adds the fragment to the resumed activity at once, so requireView has a
            // view for the await below.
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, rank).commitNow();

            AppRun.await("the empty tip", () -> AppRun.texts(rank.requireView().findViewById(R.id.rl_container)).contains("No rankings yet|"));
            assertEquals("r9", hosts.api.lastRequest("/v3/liveroom/contribution/getTemplateBlessRank").field("roomId"));
        }
    }

    @Test
    public void showsTheRankingsWithMyOwnRow() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            hosts.api.answer("/v3/liveroom/contribution/getTemplateBlessRank", "{\"list\":[{\"uid\":\"7\",\"username\":\"Alice\",\"rank\":1,\"score\":\"900\"}],"
                    + "\"selfInfo\":{\"uid\":\"1001\",\"username\":\"Me\",\"rank\":3,\"score\":\"20\"}}");
            FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
            AudioRoomNewRankFragment rank = AudioRoomNewRankFragment.newInstance("r9", "2002");
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, rank).commitNow();

            // "900|1|Alice|" is the row's texts joined with "|": score, rank, then name.
            AppRun.await("the ranked people", () -> AppRun.texts(rank.requireView().findViewById(R.id.contribute_recycler)).contains("900|1|Alice|"));
            assertEquals("3", rank.rankNumTv.getText().toString()); // my own place below the list
        }
    }
}
