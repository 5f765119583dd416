/*
 * Exercises the home game tab, the game centre page, the friends-playing-now page and the second
 * home page's game adapter, mostly against stubbed API answers. Several checks read a list by
 * making and binding a holder for every adapter position and joining the texts of its TextViews,
 * each followed by '|'. An expected string such as "Draw Guess|" therefore has to end where a
 * view's text ends. hasItem finds adapter items by simple class name. gif writes temporary GIF
 * files of a chosen width, so a bound image can be told apart by its intrinsic width. Two tests
 * bind one holder to two positions in turn to check that a reused view shows the newer item.
 */
package com.zalvotec.who.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.bean.SecondHomePagerBean;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.psm.common.bean.NewVersionHomeGameBean;
import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.R;
import com.zalvotec.who.RouteScan;
import com.zalvotec.who.activity.GameSecondaryPageActivity;
import com.zalvotec.who.activity.UserNowPlayGameActivity;
import com.zalvotec.who.adapter.SecondHomeGameRecylerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.time.Duration;

import stubs.server.Hosts;

/**
 * The home game tab lists the blocks of /v3/home/homePage (games, recommended players), the friends playing now and the
 * nearby players; a game centre's page, nothing cached yet, shows the list of /v3/game/getGameCenterList; the second home
 * page's game tiles show their games' GIF icons.
 */
@RunWith(AppTestRunner.class)
@Config(shadows = RouteScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class HomeGameFragmentTest {

    @Test
    public void showsGamesRecommendedPlayersFriendsAndNearby() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            // Two blocks, each with a title in extra and one item; the test later looks for their
            // titles and names among the bound texts.
            hosts.api.answer("/v3/home/homePage", "{\"data\":["
                    + "{\"extra\":{\"title\":\"Hot games\"},\"list\":[{\"type\":7,\"title\":\"Draw Guess\",\"subtitle\":\"Paint with friends\"}]},"
                    + "{\"extra\":{\"title\":\"Fun people\"},\"list\":[{\"type\":15,\"uid\":\"3003\",\"name\":\"Lily\",\"sign\":\"Let us play\"}]}]}");
            // The friend's icon URL is served by the same stub host, and the test later waits for
            // that exact URL to be stored as the friend-play value.
            hosts.api.answer("/api/v2/recommend/getUserFriendNowPlayGameNoPage",
                    "{\"friendList\":[{\"uid\":\"2001\",\"iconImage\":\"" + hosts.api.url("/img/alice.png") + "\"}]}");
            hosts.api.answer("/v3/recommend/nearby/playing", "{\"title\":\"Nearby\",\"hasMore\":0,\"list\":[{\"uid\":\"4004\",\"userName\":\"Noor\",\"distanceDesc\":\"1 km\"}]}");
            AppRun.login("1001", "Me");
            // Clearing the stored friend-play value before the fragment opens means that finding
            // the icon URL there later proves this run stored it.
            UserInfoSPManager.getInstance().setFriendPlay("");

            FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
            HomeGameFragment home = HomeGameFragment.newInstance();
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();

            hosts.api.awaitRequest("/v3/home/homePage", 10000);
            AppRun.await("the friends playing now", () -> hosts.api.lastRequest("/api/v2/recommend/getUserFriendNowPlayGameNoPage") != null
                    && hosts.api.url("/img/alice.png").equals(UserInfoSPManager.getInstance().getFriendPlay()));
            hosts.api.awaitRequest("/v3/recommend/nearby/playing", 10000);
            RecyclerView list = home.recyclerView.getRecyclerView();
            // Waiting until a NearbyPlayingBean is among the adapter's items means the nearby
            // answer has been added before the texts are read.
            AppRun.await("the nearby block", () -> list.getAdapter() != null && hasItem(list, "NearbyPlayingBean"));
            // boundTexts binds every position, not only those on screen, so rows outside the
            // visible area still count.
            String shown = boundTexts(list);
            // The assertion message is the whole collected text, so a failure shows everything
            // that was bound.
            assertTrue(shown, shown.contains("Hot games|"));
            assertTrue(shown, shown.contains("Draw Guess|"));
            assertTrue(shown, shown.contains("Fun people|"));
            assertTrue(shown, shown.contains("Lily|"));
            assertEquals("android", hosts.api.lastRequest("/v3/home/homePage").field("platform"));
        }
    }

    @Test
    public void gameCentreShowsTheNetworksListOnAFirstVisit() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            // Two items of the same type, whose texts must appear next to each other and in this
            // order, as "Daily tasks|Lucky wheel|".
            hosts.api.answer("/v3/game/getGameCenterList", "{\"data\":[{\"list\":[{\"type\":3,\"text\":\"Daily tasks\"},{\"type\":3,\"text\":\"Lucky wheel\"}]}]}");
            AppRun.login("1001", "Me");
            // The centre type given as an intent extra is expected back as the gameCenterType
            // field of the list request, as the string "1004".
            Intent intent = new Intent().putExtra(GameSecondaryPageActivity.GAME_CENTER_TYPE_KEY, 1004);
            GameSecondaryPageActivity page = Robolectric.buildActivity(GameSecondaryPageActivity.class, intent).setup().get();
            View list = page.findViewById(R.id.recycle_view);
            AppRun.await("the game centre's list", () -> AppRun.texts(list).contains("Daily tasks|Lucky wheel|"));
            assertEquals("1004", hosts.api.lastRequest("/v3/game/getGameCenterList").field("gameCenterType"));
        }
    }

    @Test
    public void friendsPlayingNowPageListsThem() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            hosts.api.answer("/api/v2/recommend/getUserFriendNowPlayGameNoPage", "{\"friendList\":[{\"type\":1,"
                    + "\"uid\":\"2002\",\"userName\":\"Bea\",\"gameName\":\"Draw and guess\",\"playGameType\":1}]}");
            AppRun.login("1001", "Me");
            UserNowPlayGameActivity page = Robolectric.buildActivity(UserNowPlayGameActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the list's own pull-down starts the first load
            View list = page.findViewById(R.id.recycle_view);
            AppRun.await("the friend playing now", () -> AppRun.texts(list).contains("Draw and guess"));
        }
    }

    @Test
    public void gameCentreHeaderShowsAStatWhoseColourHasNoHash() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            // The stat's colour is given without a leading '#'; the test only requires that the
            // header still shows the stat's title and value.
            hosts.api.answer("/v3/game/getGameCenterList", "{\"data\":[{\"list\":[{\"type\":1,"
                    + "\"userGameInfo\":[{\"title\":\"Wins\",\"desc\":\"12\",\"color\":\"FFC024\"}]}]}]}");
            AppRun.login("1001", "Me");
            Intent intent = new Intent().putExtra(GameSecondaryPageActivity.GAME_CENTER_TYPE_KEY, 1004);
            GameSecondaryPageActivity page = Robolectric.buildActivity(GameSecondaryPageActivity.class, intent).setup().get();
            View list = page.findViewById(R.id.recycle_view);
            AppRun.await("the header's stat", () -> AppRun.texts(list).contains("Wins|12|"));
        }
    }

    @SuppressWarnings("unchecked")
    @Test
    public void aSmallGameCardReusedForAQuickActionShowsItsImage() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            // Two items of the same type: Chess carries user icons, while Go has only a quick
            // action image. The same holder is bound to one and then the other.
            hosts.api.answer("/v3/home/homePage", "{\"data\":[{\"extra\":{\"title\":\"Small games\"},\"list\":["
                    + "{\"type\":4,\"title\":\"Chess\",\"userIcons\":[\"" + hosts.api.url("/img/a.png") + "\"]},"
                    + "{\"type\":4,\"title\":\"Go\",\"quickAction\":{\"imageUrl\":\"" + hosts.api.url("/img/go.png") + "\"}}]}]}");
            AppRun.login("1001", "Me");
            FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
            HomeGameFragment home = HomeGameFragment.newInstance();
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
            RecyclerView list = home.recyclerView.getRecyclerView();
            AppRun.await("the small games", () -> list.getAdapter() != null && hasItem(list, "ListBean"));
            RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
            java.util.List<?> items = ((com.zalvotec.sdk.widget.multitype.MultiTypeAdapter) adapter).getItems();
            // Scans forward for the ListBean titled Go; if there is none, items.get runs past the
            // end and throws, which fails the test.
            int go = 0;
            while (!(items.get(go) instanceof NewVersionHomeGameBean.GameListBean.ListBean)
                    || !"Go".equals(((NewVersionHomeGameBean.GameListBean.ListBean) items.get(go)).getTitle())) {
                go++;
            }
            // The holder is made for the view type of the item just before Go (Chess in this
            // answer), and both positions are bound into it, as happens to a recycled row.
            RecyclerView.ViewHolder card = adapter.createViewHolder(list, adapter.getItemViewType(go - 1));
            adapter.bindViewHolder(card, go - 1); // Chess, with a player's avatar
            adapter.bindViewHolder(card, go); // the same card scrolled on to Go
            ViewGroup right = card.itemView.findViewById(R.id.right_content);
            // After the rebind, the first child of the right-hand slot must be an ImageView,
            // whatever the Chess binding put there.
            assertTrue(right.getChildAt(0) instanceof android.widget.ImageView);
        }
    }

    /** tapping a game entry of a game centre's page opens it with the source page and the centre's type */
    @Test
    public void gameCentreEntryOpensWithItsSourceAndCentreType() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            // The entry's own option names a different centre type, yet the opened URI is expected
            // to carry the page's type, 1004, and the source page.
            hosts.api.answer("/v3/game/getGameCenterList", "{\"data\":[{\"list\":[{\"type\":4,\"image\":\"\",\"buttonName\":\"wolf\","
                    + "\"pageName\":\"center\",\"option\":\"wanba://gamecenter/gameCenter?gameCenterType=9\"}]}]}");
            AppRun.login("1001", "Me");
            Intent intent = new Intent().putExtra(GameSecondaryPageActivity.GAME_CENTER_TYPE_KEY, 1004);
            // visible() makes the activity's window visible, so the entry's view can take a tap.
            GameSecondaryPageActivity page = Robolectric.buildActivity(GameSecondaryPageActivity.class, intent).setup().visible().get();
            RecyclerView list = page.findViewById(R.id.recycle_view);
            AppRun.await("the game entry", () -> list.findViewHolderForAdapterPosition(0) != null);
            AppRun.tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img));
            Intent next = AppRun.nextStarted(page, 10000);
            String opened = next.getStringExtra(com.alibaba.android.arouter.launcher.ARouter.RAW_URI);
            // The router's raw URI extra is matched as plain text against the two lowercase query
            // parts.
            assertTrue(opened, opened.contains("page=secondhomepage") && opened.contains("gamecentertype=1004"));
        }
    }

    /** a second home page's game tile rebound to another game shows that game's icon, not the one it showed */
    @Test
    public void aGameTileReusedForAnotherGameShowsItsIcon() throws Exception {
        // No stub hosts are needed here, because the tiles' icons are local GIF files.
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(activity));
        SecondHomeGameRecylerAdapter adapter = new SecondHomeGameRecylerAdapter(activity);
        // Two games whose icons are 60 and 30 pixels wide, so the drawable's intrinsic width tells
        // which icon is shown.
        adapter.setData(java.util.Arrays.asList(secondGame(gif(60)), secondGame(gif(30))));
        list.setAdapter(adapter);
        // A single holder is created and bound first to position 0 and then to position 1, as a
        // recycled tile would be.
        com.zalvotec.sdk.core.base.adapter.BaseViewHolder tile = adapter.createViewHolder(list, adapter.getItemViewType(0));
        android.widget.ImageView image = tile.itemView.findViewById(R.id.game_image);
        adapter.bindViewHolder(tile, 0);
        // The icon may load after binding returns, so the width is awaited rather than read at
        // once; a width of 60 confirms the first game's icon.
        AppRun.await("the first game's icon", () -> image.getDrawable() != null && image.getDrawable().getIntrinsicWidth() == 60);
        adapter.bindViewHolder(tile, 1);
        // The wait can only succeed if the first game's 60-pixel icon is replaced by the 30-pixel
        // one.
        AppRun.await("the second game's icon", () -> image.getDrawable().getIntrinsicWidth() == 30);
    }

    private static SecondHomePagerBean.SecondGame secondGame(String icon) {
        // Gson fills a SecondGame from JSON with the given icon and a hotValue of "9", so the bean
        // needs no setters.
        return new com.google.gson.Gson().fromJson("{\"icon\":\"" + icon + "\",\"hotValue\":\"9\"}", SecondHomePagerBean.SecondGame.class);
    }

    /** a GIF file of that width */
    private static String gif(int width) throws Exception {
        // The temporary file keeps the .gif suffix. ImageIO writes a freshly made, all-black image
        // of the given width and 20 pixels high, so gif(60) gives a 60x20 file, returned as a file
        // URI.
        java.io.File file = java.io.File.createTempFile("game", ".gif");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(width, 20, java.awt.image.BufferedImage.TYPE_INT_RGB), "gif", file);
        return android.net.Uri.fromFile(file).toString();
    }

    private static boolean hasItem(RecyclerView list, String type) {
        // Matches simple class names only, so a nested class matches by its last name alone; for
        // example, "ListBean" matches NewVersionHomeGameBean.GameListBean.ListBean.
        for (Object item : ((com.zalvotec.sdk.widget.multitype.MultiTypeAdapter) list.getAdapter()).getItems()) {
            if (item.getClass().getSimpleName().equals(type)) {
                return true;
            }
        }
        return false;
    }

    /** the texts of every row as the list makes and binds it */
    @SuppressWarnings("unchecked")
    private static String boundTexts(RecyclerView list) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        StringBuilder out = new StringBuilder();
        for (int position = 0; position < adapter.getItemCount(); position++) {
            // Each position gets a fresh holder of its own view type, so the texts reflect what
            // binding writes, independent of what is laid out.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
            adapter.bindViewHolder(holder, position);
            collect(holder.itemView, out);
        }
        return out.toString();
    }

    /**
     * Walks the view tree depth-first: a view's own text comes before its children's, and children
     * are visited in index order. TextView subclasses such as buttons are included.
     */
    private static void collect(View view, StringBuilder out) {
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
