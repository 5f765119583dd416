package com.zalvotec.who.feed.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.widget.imagepreview.previewlibrary.WBPreviewActivity;
import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;

import stubs.server.Hosts;

/** F9: tapping a square feed's image opens the big-image viewer (WBPreviewActivity) on that image. */
@RunWith(AppTestRunner.class)
public class FeedImagePreviewTest {

    @Test
    public void tappingAFeedImageOpensThePreview() throws Exception {
        HttpServer cdn = cdn();
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            String image = "http://127.0.0.1:" + cdn.getAddress().getPort() + "/feed/photo-7.png";
            hosts.api.answer("/v3/feed/square/getSquareFeeds", "{\"feeds\":["
                    + "{\"id\":\"21\",\"uid\":\"2001\",\"feedType\":1,\"username\":\"Alice\",\"message\":\"My photo\","
                    + "\"imageInfo\":{\"iconImg\":\"" + image + "\",\"iconImgLarge\":\"" + image + "\"}}]}");
            FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
            SquareFragment square = SquareFragment.newInstance(SquareFragment.LoadType.LATEST, 1);
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, square).commitNow();
            square.commonRv.getRefreshFrame().autoRefresh();
            RecyclerView list = square.commonRv.getRecyclerView();
            AppRun.await("the feed", () -> AppRun.texts(list).contains("My photo|"));
            AppRun.await("its image", () -> photo(list) != null && photo(list).getDrawable() != null);
            photo(list).performClick();
            Intent open = AppRun.nextStarted(activity, 10000);
            assertNotNull("no preview opened", open);
            assertEquals(WBPreviewActivity.class.getName(), open.getComponent().getClassName());

            WBPreviewActivity preview = Robolectric.buildActivity(WBPreviewActivity.class, open).setup().get();
            View page = preview.getFragments().get(0).getView(); // the one page: the tapped image
            assertEquals(image, page.findViewById(R.id.rootView).getTag());
            AppRun.await("the image shown", () -> shown(page.findViewById(R.id.photo_thumbnail)) || shown(page.findViewById(R.id.photoView)));
        } finally {
            cdn.stop(0);
        }
    }

    private static boolean shown(ImageView view) {
        return view.getVisibility() == View.VISIBLE && view.getDrawable() != null;
    }

    private static ImageView photo(RecyclerView list) {
        View row = list.getLayoutManager().findViewByPosition(0);
        return row == null ? null : first(row);
    }

    private static ImageView first(View v) {
        if (v instanceof ImageView && v.getId() == View.NO_ID) return (ImageView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ImageView found = first(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The image CDN: serves one PNG at any path. */
    private static HttpServer cdn() throws Exception {
        BufferedImage img = new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        byte[] body = png.toByteArray();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            ex.getResponseHeaders().add("Content-Type", "image/png");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        return server;
    }
}
