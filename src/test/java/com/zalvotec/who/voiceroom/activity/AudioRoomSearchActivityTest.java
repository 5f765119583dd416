/*
 * Builds the search screen against canned init and search replies, then reads its hint, its list
 * and the fields it posts. Each test first waits for the placeholder from
 * /v3/liveroom/search/init, which shows the screen has loaded before text is typed or a tag is
 * tapped. Searches are fired by calling the edit's onEditorAction with IME_ACTION_SEARCH. The
 * third test follows a three-tag init list with a one-tag search reply, then checks that a tap on
 * the new list searches the new tag.
 */
package com.zalvotec.who.voiceroom.activity;

import static org.junit.Assert.assertEquals;

import android.view.inputmethod.EditorInfo;

import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.RouteScan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import stubs.server.Hosts;

/** Room search: the screen shows the server's placeholder; a typed word, searched from the keyboard, posts /v3/liveroom/search and shows the rooms found, or the section's "nothing found" row. */
@RunWith(AppTestRunner.class)
@Config(shadows = RouteScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class AudioRoomSearchActivityTest {

    @Test
    public void searchesATypedWordAndShowsTheRooms() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            hosts.api.answer("/v3/liveroom/search/init", "{\"placeholder\":\"Room name or id\",\"infoList\":[]}");
            hosts.api.answer("/v3/liveroom/search", "{\"isGame\":0,\"infoList\":[{\"type\":1,\"label\":\"Rooms\",\"roomEntrance\":\"search\",\"list\":["
                    + "{\"roomId\":\"r1\",\"roomUid\":\"2001\",\"title\":\"Night Talk\",\"username\":\"Alice\",\"userCount\":12,\"heat\":\"99\",\"gameTypeId\":2000}]}]}");
            AudioRoomSearchActivity search = Robolectric.buildActivity(AudioRoomSearchActivity.class).setup().get();
            // getHint returns a CharSequence that may be null. String.valueOf turns null into the
            // text "null", which simply fails to match, so the poll never throws.
            AppRun.await("the server's placeholder shown", () -> "Room name or id".contentEquals(String.valueOf(search.searchEdit.getHint())));

            search.searchEdit.setText("night");
            search.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            AppRun.await("the room found shown", () -> AppRun.texts(search.recyclerView).contains("Night Talk|"));
            String shown = AppRun.texts(search.recyclerView);
            // The section label Rooms must come first, ahead of the room's rows.
            assertEquals(shown, true, shown.startsWith("Rooms|") && shown.contains("Alice|"));
            assertEquals("night", hosts.api.lastRequest("/v3/liveroom/search").field("keyword"));
            // A word typed and searched from the keyboard is posted with keywordSource 0.
            assertEquals("0", hosts.api.lastRequest("/v3/liveroom/search").field("keywordSource"));
        }
    }

    @Test
    public void aSearchWithNoRoomShowsTheEmptyRowWithItsText() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            hosts.api.answer("/v3/liveroom/search/init", "{\"placeholder\":\"Room name or id\",\"infoList\":[]}");
            // A section with an empty list and a desc should render as one row showing the desc.
            hosts.api.answer("/v3/liveroom/search", "{\"isGame\":0,\"infoList\":[{\"type\":1,\"label\":\"Rooms\",\"desc\":\"No room found\",\"list\":[]}]}");
            AudioRoomSearchActivity search = Robolectric.buildActivity(AudioRoomSearchActivity.class).setup().get();
            AppRun.await("the server's placeholder shown", () -> "Room name or id".contentEquals(String.valueOf(search.searchEdit.getHint())));

            search.searchEdit.setText("zzz");
            search.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            AppRun.await("the empty row shown", () -> AppRun.texts(search.recyclerView).contains("No room found|"));
            // Equality rather than contains shows that no other row, not even the Rooms label, is
            // rendered.
            assertEquals("No room found|", AppRun.texts(search.recyclerView));
        }
    }

    @Test
    public void aTagTappedAfterAShorterTagListSearchesIt() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            hosts.api.answer("/v3/liveroom/search/init", "{\"placeholder\":\"Room name or id\",\"infoList\":[{\"type\":0,\"label\":\"Tags\","
                    + "\"list\":[{\"name\":\"Music\"},{\"name\":\"Chat\"},{\"name\":\"Games\"}]}]}");
            // Tapping Games, at index 2 of three tags, brings a reply holding one tag, Dance at
            // index 0. The next tap must search the tag from this shorter list.
            hosts.api.answer("/v3/liveroom/search", "{\"isGame\":0,\"infoList\":[{\"type\":0,\"label\":\"Tags\",\"list\":[{\"name\":\"Dance\"}]}]}");
            AudioRoomSearchActivity search = Robolectric.buildActivity(AudioRoomSearchActivity.class).setup().get();
            AppRun.await("the tags shown", () -> AppRun.textView(search.recyclerView, "Games") != null);
            AppRun.tap(AppRun.textView(search.recyclerView, "Games"));
            AppRun.await("the shorter tag list shown", () -> AppRun.textView(search.recyclerView, "Dance") != null);
            AppRun.tap(AppRun.textView(search.recyclerView, "Dance"));
            // The wait ends only when the last search posted Dance as its keyword.
            AppRun.await("the tag searched", () -> "Dance".equals(hosts.api.lastRequest("/v3/liveroom/search").field("keyword")));
        }
    }
}
