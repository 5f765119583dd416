/*
 * Serves a zipped Cocos package from a local HttpServer while stub hosts answer the mini-game list
 * and the version check. play() opens a private chat's game panel, taps the first game and waits
 * for the version check, then returns the directory the game would unpack into. A RxBus
 * subscription on this test collects game start events, so an empty list shows that the game never
 * started. The @After method stops the server and the hosts that play() stored.
 */
package com.zalvotec.sdk.psm.game.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.GridView;

import androidx.fragment.app.FragmentActivity;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.sun.net.httpserver.HttpServer;
import com.zalvotec.sdk.psm.game.CocosFileUtils;
import com.zalvotec.sdk.psm.game.event.BattleChatGameEvent;
import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.RouteScan;
import com.zalvotec.who.friend.fragment.BattleChatMsgFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubs.server.Hosts;

/**
 * Tapping a Cocos mini-game in the chat game panel asks /api/v2/game/checkVersion, downloads the
 * package (FileDownloader) and checks its md5; a package whose md5 differs from the server's is refused, not unpacked,
 * and the user is offered the download again. The Cocos engine itself is a stand-in and not reached here.
 */
@RunWith(AppTestRunner.class)
@Config(shadows = RouteScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils", qualifiers = "h2000dp") // room for the game grid below the fight record
public class CocosDownloadTest {

    /**
     * Filled by onGame for each BattleChatGameEvent posted after play registers this test on
     * RxBus.
     */
    private final List<BattleChatGameEvent> started = new ArrayList<>();
    /**
     * Both are set in play and closed in stopHosts. Each stays null if the test fails before play
     * reaches it.
     */
    private Hosts hosts;
    private HttpServer cdn;

    @After
    public void stopHosts() {
        // stop(0) closes the server without waiting for open exchanges.
        if (cdn != null) {
            cdn.stop(0);
        }
        if (hosts != null) {
            hosts.close();
        }
    }

    /**
     * Runs for each BattleChatGameEvent posted on RxBus once play has registered this object.
     */
    @Subscribe
    public void onGame(BattleChatGameEvent event) {
        started.add(event);
    }

    @Test
    public void refusesAPackageWhoseMd5DiffersFromTheServers() throws Exception {
        // A package holding version.json and main.js.
        byte[] zip = zip("version.json", "{\"version\":\"3\"}", "main.js", "cc.game.run();");
        // Serves the package with an md5 that the test expects to differ from the package's own.
        File game = play(zip, "0123456789abcdef0123456789abcdef");
        // Waits until the latest dialog is showing, which is the error shown after the check
        // fails.
        AppRun.settle("the unzip error dialog", () -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        assertTrue(started.isEmpty());
        // main.js is absent, so nothing was unpacked.
        assertTrue(!new File(game, "main.js").exists());
    }

    /** the user taps the Cocos game "wolf" in a private chat's game panel; the package is served with the given md5 */
    private File play(byte[] zip, String md5) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Android binds FileDownloader's service (declared by the library's manifest) when the download starts
        AppRun.bindFileDownloadService(app);
        // Port 0 lets the system choose a free port, and backlog 0 keeps the system default.
        cdn = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        cdn.createContext("/games/wolf-3.zip", exchange -> {
            // The declared length equals the zip's byte count, so the whole package is sent.
            exchange.sendResponseHeaders(200, zip.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(zip);
            }
        });
        cdn.start();
        hosts = AppRun.hosts();
        AppRun.login("1001", "Me");
        RxBus.get().register(this);
        // The URL uses the port the server actually got.
        String url = "http://127.0.0.1:" + cdn.getAddress().getPort() + "/games/wolf-3.zip";
        // The list has one game, gameType 1005 and gameName "wolf", so the grid has a single cell.
        hosts.api.answer("/v3/gamecenter/getMiniGameList", "{\"gameList\":[{\"title\":\"Werewolf duel\",\"optType\":0,\"image\":\"\","
                + "\"gameInfo\":{\"gameType\":\"1005\",\"gameName\":\"wolf\",\"title\":\"Werewolf duel\",\"timeOut\":30}}]}");
        hosts.api.answer("/api/v2/recommend/getH5UrlTwoFight", "{}");
        // The version check answers with the local package URL and the given md5.
        hosts.api.answer("/api/v2/game/checkVersion", "{\"autoDownload\":2,\"url\":\"" + url + "\",\"md5\":\"" + md5 + "\",\"diff\":\"0\","
                + "\"gamePath\":\"/wolf\",\"version\":\"3\",\"gameType\":\"1005\"}");
        FragmentActivity chat = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the chat fragment at once, so its views exist before the wait that
        // follows.
        chat.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, BattleChatMsgFragment.newInstance(false, "2001", "", "Bob")).commitNow();
        View panel = chat.findViewById(android.R.id.content);
        AppRun.await("the mini games", () -> AppRun.texts(panel).contains("Werewolf duel|"));
        GridView games = AppRun.findGrid(panel);
        // Taps the only game cell, at position 0.
        games.performItemClick(games.getChildAt(0), 0, 0);
        AppRun.await("the version check", () -> hosts.api.lastRequest("/api/v2/game/checkVersion") != null);
        // The version check names the tapped game.
        assertEquals("wolf", hosts.api.lastRequest("/api/v2/game/checkVersion").field("gameName"));
        // The game's unpack directory is named after its gameName, under CocosFileUtils.baseDir.
        File game = new File(CocosFileUtils.baseDir, "wolf");
        return game;
    }

    /**
     * Takes alternating names and texts and writes each text as a UTF-8 entry. An odd number of
     * arguments makes the i+1 index throw ArrayIndexOutOfBoundsException.
     */
    private static byte[] zip(String... namesAndTexts) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (int i = 0; i < namesAndTexts.length; i += 2) {
                zip.putNextEntry(new ZipEntry(namesAndTexts[i]));
                zip.write(namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        // The bytes are read only after the stream is closed, since closing writes the zip's
        // central directory.
        return out.toByteArray();
    }
}
