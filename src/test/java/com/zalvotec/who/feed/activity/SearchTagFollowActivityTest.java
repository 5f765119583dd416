/*
 * Checks the tag search screen and the topic page it leads to. Typing "Cat" sends a search after
 * the typing pause, the one scripted match is picked, and the started intent is built into
 * TopicActivity. That page loads tag 9 and its button sends the follow request, whose tag list the
 * test checks.
 */
package com.zalvotec.who.feed.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.RouteScan;
import com.zalvotec.who.feed.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.server.ApiServer;
import stubs.server.Hosts;

/** Searching tags lists the matches; a picked tag opens its topic page (/topic/enter), where the user follows it. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "h2000dp", shadows = RouteScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class SearchTagFollowActivityTest {

    @Test
    public void searchesATagOpensItsTopicAndFollowsIt() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            hosts.api.answer("/v3/feed/tag/search", "{\"tags\":[{\"id\":\"9\",\"name\":\"CatLovers\"}]}");
            // followFlag 0 marks the tag as not yet followed, so the topic's button leads to a
            // follow.
            hosts.api.answer("/v3/feed/tag/getTagInfoById", "{\"tag\":{\"id\":9,\"name\":\"CatLovers\",\"followFlag\":0}}");
            hosts.api.answer("/v3/feed/tag/follow", "{}");
            SearchTagFollowActivity search = Robolectric.buildActivity(SearchTagFollowActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), SearchTagFollowActivity.class)).setup().get();
            ((EditText) search.findViewById(R.id.input)).setText("Cat");
            // The main looper's clock is advanced by 600 ms instead of waiting in real time, which
            // is enough for the pause before the search is sent.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // the search waits for the typing to pause

            // The typed text reaches the server unchanged as inputStr.
            assertEquals("Cat", hosts.api.awaitRequest("/v3/feed/tag/search", 10000).field("inputStr"));
            ListView results = search.findViewById(R.id.tag_search_result);
            AppRun.await("the found tag", () -> AppRun.texts(results).contains("CatLovers"));
            // Clicking the first row picks the only match, CatLovers.
            results.performItemClick(results.getChildAt(0), 0, 0);

            Intent open = AppRun.nextStarted(search, 10000);
            assertNotNull("the topic page", open);
            assertEquals(TopicActivity.class.getName(), open.getComponent().getClassName());
            // Robolectric only records the started intent, so the topic page is built from it by
            // the test.
            TopicActivity topic = Robolectric.buildActivity(TopicActivity.class, open).setup().get();
            assertEquals("9", hosts.api.awaitRequest("/v3/feed/tag/getTagInfoById", 10000).field("id"));
            AppRun.await("the topic name", () -> AppRun.texts(topic.getWindow().getDecorView()).contains("CatLovers"));

            AppRun.tap(topic.findViewById(R.id.post_feed_btn));
            ApiServer.Recorded follow = hosts.api.awaitRequest("/v3/feed/tag/follow", 10000);
            // tagIds is a JSON array of id strings, so tag 9, numeric in the tag info answer, is
            // sent as ["9"].
            assertEquals("[\"9\"]", follow.field("tagIds"));
        }
    }
}
