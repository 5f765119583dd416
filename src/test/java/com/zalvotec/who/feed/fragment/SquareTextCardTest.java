package com.zalvotec.who.feed.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.RouteScan;
import com.zalvotec.who.feed.R;
import com.zalvotec.who.feed.activity.TextCardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import stubs.server.Hosts;

/** F9: the text-card button of a square voice feed read from a card opens that card's page (/text_card/enter), which loads and shows the card and its feeds. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "h2000dp", shadows = RouteScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class SquareTextCardTest {

    @Test
    public void aCardFeedOpensItsTextCard() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            hosts.api.answer("/v3/feed/square/getSquareFeeds", "{\"feeds\":["
                    + "{\"id\":\"21\",\"uid\":\"2001\",\"feedType\":12,\"username\":\"Alice\",\"message\":\"I read it\","
                    + "\"audio\":{\"audioUrl\":\"http://127.0.0.1:1/voice/21.mp3\",\"audioLength\":7},"
                    + "\"sceneType\":1,\"sceneParam\":{\"cardId\":42,\"cardName\":\"Spring\"}}]}");
            hosts.api.answer("/v3/playCard/getTextCardById", "{\"card\":{\"id\":42,\"title\":\"Spring words\",\"prefix\":\"Read:\","
                    + "\"content\":\"The rain falls softly\",\"creatorName\":\"Bob\",\"fromColor\":\"#F75290\",\"toColor\":\"#933DED\",\"playCount\":\"12\",\"status\":1,"
                    + "\"tabList\":[{\"tabName\":\"Newest\",\"apiURI\":\"/v3/playCard/getCardFeeds\"}]}}");
            hosts.api.answer("/v3/playCard/getCardFeeds", "{\"feeds\":[{\"id\":\"22\",\"uid\":\"2002\",\"feedType\":0,"
                    + "\"username\":\"Carol\",\"message\":\"My reading\"}]}");
            FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
            SquareFragment square = SquareFragment.newInstance(SquareFragment.LoadType.LATEST, 1);
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, square).commitNow();
            square.commonRv.getRefreshFrame().autoRefresh();
            RecyclerView list = square.commonRv.getRecyclerView();
            AppRun.await("the card button", () -> list.findViewById(R.id.m_feed_voice_card) != null);
            list.findViewById(R.id.m_feed_voice_card).performClick();

            Intent open = AppRun.nextStarted(activity, 10000);
            assertNotNull("no text card opened", open);
            assertEquals(TextCardActivity.class.getName(), open.getComponent().getClassName());
            TextCardActivity card = Robolectric.buildActivity(TextCardActivity.class, open).setup().get();
            assertEquals("42", hosts.api.awaitRequest("/v3/playCard/getTextCardById", 10000).field("id"));
            AppRun.await("the card", () -> "Spring words".equals(((TextView) card.findViewById(R.id.feed_topic_name)).getText().toString())
                    && AppRun.texts(card.findViewById(R.id.feed_card_view)).contains("The rain falls softly|"));
            AppRun.await("the card's feeds", () -> AppRun.texts(card.findViewById(R.id.content_vp)).contains("My reading|"));
            assertEquals("42", hosts.api.lastRequest("/v3/playCard/getCardFeeds").field("tagId"));
        }
    }
}
