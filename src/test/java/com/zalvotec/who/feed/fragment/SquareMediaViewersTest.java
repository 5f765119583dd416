/*
 * Checks that each kind of square feed opens its own viewer on what the feed names. The helpers
 * build a square showing one given feed, find the first row's content slot where the feed type's
 * binder puts its card, tap the card's control and return the next started intent. That intent is
 * checked for its target class and, where the test builds the target activity, for what it loads.
 * The image test also runs a local HTTP server, so the image binder really loads a picture and
 * records its size.
 */
package com.zalvotec.who.feed.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;
import com.zalvotec.sdk.widget.imagepreview.previewlibrary.WBPreviewActivity;
import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.RouteScan;
import com.zalvotec.who.activity.PlayPaintAcitivity;
import com.zalvotec.who.feed.R;
import com.zalvotec.who.feed.activity.TextCardActivity;
import com.zalvotec.who.feed.activity.VideoActivity;
import com.zalvotec.who.feed.bean.FeedModel;
import com.zalvotec.sdk.widget.multitype.MultiTypeAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;

import stubs.server.Hosts;

/**
 * The viewers a feed in the square opens — its image in the big-image viewer (WBPreviewActivity), its text card
 * (/text_card/enter), its paint replay (/play/paint), its video (/video/enter) — each on what the feed names.
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "h2000dp", shadows = RouteScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class SquareMediaViewersTest {

    @Test
    public void tappingAFeedImageOpensTheBigImageViewer() throws Exception {
        // Started before the hosts, so the finally block stops it even if the test fails.
        HttpServer cdn = cdn();
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            String image = "http://127.0.0.1:" + cdn.getAddress().getPort() + "/feed/photo-7.png";
            // feed_type 1 is an image feed; iconImg and iconImgLarge are both the server's image.
            FragmentActivity activity = square(hosts, "{\"id\":\"21\",\"uid\":\"2001\",\"feed_type\":1,\"username\":\"Alice\","
                    + "\"message\":\"My photo\",\"imageInfo\":{\"iconImg\":\"" + image + "\",\"iconImgLarge\":\"" + image + "\"}}");
            // The tap needs the image's size noted on the feed, so the await checks imgHeight on
            // the adapter's first item as well as the view.
            RecyclerView list = list(activity);
            // the image view the image binder put into the row's content slot, once its picture has loaded (the binder
            // then notes its size on the feed, which a tap needs)
            AppRun.await("the feed's image", () -> photo(content(list)) != null
                    && ((FeedModel) ((MultiTypeAdapter) list.getAdapter()).getItems().get(0)).imageInfo.imgHeight > 0);
            // The feed is expected to show exactly one picture in the row, counting only image
            // views more than half as wide as the screen.
            assertEquals("pictures shown in the row", 1, pictures(list.getLayoutManager().findViewByPosition(0)));
            AppRun.tap(photo(content(list)));

            Intent open = nextScreen(activity);
            assertNotNull("no viewer opened", open);
            assertEquals(WBPreviewActivity.class.getName(), open.getComponent().getClassName());
            WBPreviewActivity viewer = Robolectric.buildActivity(WBPreviewActivity.class, open).setup().get();
            // One image on the feed gives the viewer one page.
            assertEquals(1, viewer.getFragments().size());
            View page = viewer.getFragments().get(0).getView();
            // The page's root view is tagged with the URL it shows, which must be the feed's large
            // image.
            assertEquals(image, page.findViewById(com.zalvotec.business.base.R.id.rootView).getTag());
            // Either view counts, since the page may show its thumbnail or the full photo view
            // first.
            AppRun.await("the image shown", () -> shown(page.findViewById(com.zalvotec.business.base.R.id.photo_thumbnail))
                    || shown(page.findViewById(com.zalvotec.business.base.R.id.photoView)));
        } finally {
            // stop(0) closes the server right away, without waiting on open exchanges.
            cdn.stop(0);
        }
    }

    @Test
    public void aCardFeedOpensItsTextCard() throws Exception {
        // Stubs the card and the card's feed tab; the tab's apiURI is the endpoint the card screen
        // loads its feeds from.
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            hosts.api.answer("/v3/playCard/getTextCardById", "{\"card\":{\"id\":42,\"title\":\"Spring words\",\"prefix\":\"Read:\","
                    + "\"content\":\"The rain falls softly\",\"creatorName\":\"Bob\",\"fromColor\":\"#F75290\",\"toColor\":\"#933DED\","
                    + "\"playCount\":\"12\",\"status\":1,\"tabList\":[{\"tabName\":\"Newest\",\"apiURI\":\"/v3/playCard/getCardFeeds\"}]}}");
            hosts.api.answer("/v3/playCard/getCardFeeds", "{\"feeds\":[{\"id\":\"22\",\"uid\":\"2002\",\"feed_type\":0,"
                    + "\"username\":\"Carol\",\"message\":\"My reading\"}]}");
            // A voice feed (feed_type 12) with sceneType 1 and cardId 42; the voice card shows its
            // card button for this scene.
            FragmentActivity activity = square(hosts, "{\"id\":\"21\",\"uid\":\"2001\",\"feed_type\":12,\"username\":\"Alice\","
                    + "\"message\":\"I read it\",\"audio\":{\"audioUrl\":\"http://127.0.0.1:1/voice/21.mp3\",\"audioLength\":7},"
                    + "\"sceneType\":1,\"sceneParam\":{\"cardId\":42,\"cardName\":\"Spring\"}}");
            RecyclerView list = list(activity);
            // the card button of the voice card the voice binder put into the row's content slot
            AppRun.await("the card button", () -> content(list) != null && content(list).findViewById(R.id.m_feed_voice_card) != null
                    && content(list).findViewById(R.id.m_feed_voice_card).getVisibility() == View.VISIBLE);
            // The button is tapped only once it is visible, since the binder sets its visibility
            // after binding.
            AppRun.tap(content(list).findViewById(R.id.m_feed_voice_card));

            Intent open = nextScreen(activity);
            assertNotNull("no text card opened", open);
            assertEquals(TextCardActivity.class.getName(), open.getComponent().getClassName());
            TextCardActivity card = Robolectric.buildActivity(TextCardActivity.class, open).setup().get();
            // The card screen asks for card 42, the id taken from the feed's sceneParam.
            assertEquals("42", hosts.api.awaitRequest("/v3/playCard/getTextCardById", 10000).field("id"));
            AppRun.await("the card", () -> "Spring words".equals(((TextView) card.findViewById(R.id.feed_topic_name)).getText().toString())
                    && AppRun.texts(card.findViewById(R.id.feed_card_view)).contains("The rain falls softly|"));
            AppRun.await("the card's feeds", () -> AppRun.texts(card.findViewById(R.id.content_vp)).contains("My reading|"));
            // The feeds tab sends the card id as tagId.
            assertEquals("42", hosts.api.lastRequest("/v3/playCard/getCardFeeds").field("tagId"));
        }
    }

    @Test
    public void aPaintFeedReplaysItsDrawing() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            // Each stroke's points run x from 0 to 190 in steps of 10 at y 100 for the first
            // stroke and y 150 for the second; 40 points at 25 ms each make 1000 ms of replay.
            StringBuilder strokes = new StringBuilder("["); // two strokes of 20 points: 40 points, 25 ms apiece
            for (int s = 0; s < 2; s++) {
                strokes.append(s == 0 ? "" : ",").append("{\"color\":\"#FF0000\",\"linewidth\":4,\"width\":400,\"path\":[");
                for (int p = 0; p < 20; p++) {
                    strokes.append(p == 0 ? "" : ",").append('[').append(10 * p).append(',').append(100 + 50 * s).append(']');
                }
                strokes.append("]}");
            }
            JsonObject paint = new JsonObject();
            paint.addProperty("uid", "2001");
            paint.addProperty("username", "Alice");
            paint.addProperty("imgUrl", "http://127.0.0.1:1/p.png");
            paint.addProperty("pathType", 0);
            // pathArr is added as a string holding the JSON array, not as a nested array.
            paint.addProperty("pathArr", strokes.append(']').toString());
            hosts.api.answer("/v3/feed/getPaintById", paint);
            // feed_type 6 is the paint feed; its paintInfo.paintId, "p-77", is what the player
            // must request.
            FragmentActivity activity = square(hosts, "{\"id\":\"31\",\"uid\":\"2001\",\"feed_type\":6,\"username\":\"Alice\","
                    + "\"message\":\"Guess my drawing\",\"imageInfo\":{\"iconImgLarge\":\"http://127.0.0.1:1/p.png\"},"
                    + "\"paintInfo\":{\"paintId\":\"p-77\",\"username\":\"Alice\"}}");
            RecyclerView list = list(activity);
            // the play button of the paint card the paint binder put into the row's content slot
            AppRun.await("the play button", () -> content(list) != null && content(list).findViewById(R.id.play_beldavia) != null
                    && content(list).findViewById(R.id.play_beldavia).getVisibility() == View.VISIBLE);
            AppRun.tap(content(list).findViewById(R.id.play_beldavia));

            Intent open = nextScreen(activity);
            assertNotNull("no paint player opened", open);
            assertEquals(PlayPaintAcitivity.class.getName(), open.getComponent().getClassName());
            PlayPaintAcitivity player = Robolectric.buildActivity(PlayPaintAcitivity.class, open).setup().get();
            // The player must fetch the drawing by the feed's paintId.
            assertEquals("p-77", hosts.api.awaitRequest("/v3/feed/getPaintById", 10000).field("paintId"));
            AppRun.await("the painter", () -> "Alice".equals(((TextView) player.findViewById(com.zalvotec.who.R.id.user_name)).getText().toString()));
            // played to its end: the progress full, the finished picture shown, its button turned to "save"
            String save = player.getString(com.zalvotec.who.R.string.saved_image);
            // The replay is awaited until the progress reaches 100 and the button reads the
            // saved-image text.
            AppRun.await("the replay to its end", () -> ((ProgressBar) player.findViewById(com.zalvotec.who.R.id.progress)).getProgress() == 100
                    && save.equals(((TextView) player.findViewById(com.zalvotec.who.R.id.opration_image)).getText().toString()));
            assertEquals(View.VISIBLE, player.findViewById(com.zalvotec.who.R.id.result_iamge).getVisibility());
            // 1000 ms of replay shows as "00: 01".
            assertEquals("00: 01", ((TextView) player.findViewById(com.zalvotec.who.R.id.al_playe_time)).getText().toString());
        }
    }

    @Test
    public void tappingAVideoFeedOpensThePlayer() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            String video = hosts.api.url("/media/clip-31.mp4");
            FragmentActivity activity = square(hosts, "{\"id\":\"41\",\"uid\":\"2001\",\"feed_type\":7,\"username\":\"Alice\","
                    + "\"message\":\"Watch this\",\"videoInfo\":{\"videoImageUrl\":\"http://127.0.0.1:1/cover.png\",\"videoPlayUrl\":\"" + video + "\"}}");
            RecyclerView list = list(activity);
            // the cover of the video card the video binder put into the row's content slot
            AppRun.await("the video cover", () -> content(list) != null && content(list).findViewById(R.id.img_feed_video_play) != null
                    && content(list).findViewById(R.id.img_feed_video_play).getVisibility() == View.VISIBLE);
            AppRun.tap(content(list).findViewById(R.id.image_iv));

            Intent open = nextScreen(activity);
            assertNotNull("no player opened", open);
            assertEquals(VideoActivity.class.getName(), open.getComponent().getClassName());
            // The route carries the feed's videoPlayUrl as the videoUrl extra.
            assertEquals(video, open.getStringExtra("videoUrl")); // the player's routed field (VideoActivityTest: it plays it)
        }
    }

    /** the square tab holding the one feed given, pulled to refresh */
    private static FragmentActivity square(Hosts hosts, String feed) {
        // The stubbed answer must be set before the fragment refreshes, since autoRefresh below
        // sends the first request.
        hosts.api.answer("/v3/feed/square/getSquareFeeds", "{\"feeds\":[" + feed + "]}");
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        SquareFragment square = SquareFragment.newInstance(SquareFragment.LoadType.LATEST, 1);
        // The tag lets list() find this fragment again from the activity alone.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, square, "square").commitNow();
        square.commonRv.getRefreshFrame().autoRefresh();
        return activity;
    }

    private static RecyclerView list(FragmentActivity activity) {
        return ((SquareFragment) activity.getSupportFragmentManager().findFragmentByTag("square")).commonRv.getRecyclerView();
    }

    /** the first row's content slot, where the feed type's binder puts its card */
    private static ViewGroup content(RecyclerView list) {
        // Null until the first row is laid out, so callers inside awaits must allow for it.
        View row = list.getLayoutManager().findViewByPosition(0);
        return row == null ? null : (ViewGroup) row.findViewById(R.id.feedRootContent);
    }

    /** the image view the image binder adds to its slot */
    private static ImageView photo(ViewGroup content) {
        // Returns null when there is no slot, the slot is not a ViewGroup, it is empty, or its
        // first child is not an ImageView, so it can be polled before binding ends.
        View slot = content == null ? null : content.findViewById(R.id.root_layout);
        return slot instanceof ViewGroup && ((ViewGroup) slot).getChildCount() > 0 && ((ViewGroup) slot).getChildAt(0) instanceof ImageView
                ? (ImageView) ((ViewGroup) slot).getChildAt(0) : null;
    }

    /** the shown image views under the view wider than half the screen: the feed's pictures */
    private static int pictures(View view) {
        // Only shown image views more than half the root's width count; with a 400-pixel-wide
        // root, a 201-pixel image counts and a 200-pixel icon does not. Counts add up over the
        // whole subtree.
        int count = view instanceof ImageView && view.isShown() && view.getWidth() * 2 > view.getRootView().getWidth() ? 1 : 0;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            count += pictures(((ViewGroup) view).getChildAt(i));
        }
        return count;
    }

    private static boolean shown(ImageView view) {
        return view.getVisibility() == View.VISIBLE && view.getDrawable() != null;
    }

    /** the next screen the square starts, past the location prompt it may raise first (once a week) */
    private static Intent nextScreen(FragmentActivity square) throws InterruptedException {
        Intent next = AppRun.nextStarted(square, 10000);
        // Permission requests are started as intents with no component and the REQUEST_PERMISSIONS
        // action; these are skipped, and each skip waits up to another 10000 ms.
        while (next != null && next.getComponent() == null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
            next = AppRun.nextStarted(square, 10000);
        }
        return next;
    }

    /** the image CDN: one PNG at any path */
    private static HttpServer cdn() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 60x40 RGB image encoded as PNG, so the image loader gets a picture it can
        // decode.
        ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "png", png);
        byte[] body = png.toByteArray();
        // Port 0 lets the system pick a free port; tests read it back from getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path gets the same PNG with status 200 and a fixed length matching the body.
        server.createContext("/", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }
}
