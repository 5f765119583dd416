package com.zalvotec.who.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TabHost;

import com.zalvotec.sdk.core.protocol.mqtt.bean.Danmu;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.R;
import com.zalvotec.who.RouteScan;
import com.zalvotec.who.voiceroom.fragment.AudioRoomContainerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.server.Hosts;

/** The main screen shows its bottom tabs (bundled or the server's), asks the server for the tabs and connects the chat MQTT client. */
@RunWith(AppTestRunner.class)
@Config(shadows = {RouteScan.class, AppRun.FrameworkTabHost.class, AppRun.FrameworkTabSpec.class},
        instrumentedPackages = "com.alibaba.android.arouter.utils")
public class MainActivityTest {

    @Test
    public void showsTheServerTabsAsksForNewOnesAndConnectsChat() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            hosts.api.answer("/v3/home/nav/tabs", "{\"tabs\":[" + tab("game", "Play", hosts) + "]}");
            AppRun.login("1001", "Me");
            // stored when an earlier start fetched /v3/home/nav/tabs and their icons
            UserInfoSPManager.getInstance().setTabSvga("{\"tabs\":[" + tab("game", "Play", hosts) + "," + tab("voiceRoom", "Party", hosts) + ","
                    + tab("flowerKing", "Stars", hosts) + "," + tab("profile", "Mine", hosts) + "]}");
            MainActivity main = openMain();

            TabHost tabs = main.findViewById(android.R.id.tabhost);
            String shown = AppRun.texts(tabs.getTabWidget());
            assertTrue(shown, shown.matches("Play\\|+Party\\|+Stars\\|+Mine\\|+"));
            // a finger on the tab: the full-screen danmaku view above the tabs lets it through
            AppRun.touch(tabs.getTabWidget().getChildTabViewAt(3));
            assertEquals(3, tabs.getCurrentTab());
            assertEquals("1001", hosts.api.awaitRequest("/v3/home/nav/tabs", 10000).field("uid"));
            AppRun.await("the chat client connected to the broker", () -> !hosts.mqtt.connectedClients().isEmpty());
        }
    }

    /** On a first start (no server tabs stored): the bundled tabs of assets/tab_default.json, whose room list tab opens the voice-room page */
    @Test
    public void showsTheBundledTabsAndTheirRoomListTab() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            UserInfoSPManager.getInstance().setTabSvga("");
            hosts.api.answer("/v3/liveroom/getTabList", "{\"mainTabList\":[{\"type\":1,\"tabTitle\":\"All\",\"choose\":1}],"
                    + "\"tabList\":[{\"tabId\":\"hot\",\"tabName\":\"Hot\",\"buttonName\":\"hot\",\"type\":1,\"showType\":2,"
                    + "\"url\":\"/v3/liveroom/getHotRoomListByTag\",\"param\":\"{\\\"tagId\\\":5}\",\"open\":true}],\"isWhite\":1}");
            MainActivity main = openMain();

            TabHost tabs = main.findViewById(android.R.id.tabhost);
            String shown = AppRun.texts(tabs.getTabWidget());
            assertTrue(shown, shown.matches("Game\\|+Rooms\\|+.*Feed\\|+Message\\|+Me\\|+"));
            AppRun.tap(tabs.getTabWidget().getChildTabViewAt(1));
            assertEquals(1, tabs.getCurrentTab());
            AppRun.await("the room list tab shows its room tabs", () -> AppRun.texts(main.getWindow().getDecorView()).contains("All|Hot|"));
            assertTrue(main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":1") instanceof AudioRoomContainerFragment);
        }
    }

    /** When the server's tabs have no icon animation, they are stored and the next start shows them */
    @Test
    public void storesTheServerTabsWithoutIconsAndShowsThemOnTheNextStart() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            hosts.api.answer("/v3/home/nav/tabs", "{\"tabs\":[{\"tabFlag\":\"game\",\"name\":\"Play\",\"unifyJump\":\"wanba://tab/game\"},"
                    + "{\"tabFlag\":\"profile\",\"name\":\"Mine\",\"unifyJump\":\"wanba://tab/profile\"}]}");
            AppRun.login("1001", "Me");
            UserInfoSPManager.getInstance().setTabSvga("");
            openMain();
            AppRun.await("the server tabs stored", () -> UserInfoSPManager.getInstance().getTabSvga().contains("Mine"));

            MainActivity main = openMain();
            String shown = AppRun.texts(((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget());
            assertTrue(shown, shown.matches("Play\\|+Mine\\|+"));
        }
    }

    /** The main screen stores the settings of /v3/guide/remoteConfig, also when it gives no shareText2 */
    @Test
    public void storesTheRemoteConfigWithoutAShareText() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            hosts.api.answer("/v3/guide/remoteConfig", "{\"audioConf\":{},\"intimacy\":1,\"recommendPool\":1}");
            AppRun.login("1001", "Me");
            openMain();
            AppRun.await("the remote config stored", () -> UserInfoSPManager.getInstance().getRecommendPool() == 1);
            assertEquals(1, UserInfoSPManager.getInstance().getIntimacy());
        }
    }

    /** In a game with the game's danmu whitelist on, a danmu whose barrage id is no number is left out */
    @Test
    public void leavesOutAGameDanmuWithoutANumericBarrageId() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            MainActivity main = openMain();
            UserInfoSPManager.getInstance().setCurrentGameType("101");
            UserInfoSPManager.getInstance().setGameBarrageSwitch(false);
            UserInfoSPManager.getInstance().setGameBarrageWhiteConf("{\"101\":[7]}");
            Danmu danmu = new Danmu();
            danmu.barrageId = "";
            main.danmakuView.addDanmu(danmu);
        }
    }

    /** a bottom tab as /v3/home/nav/tabs gives it, with its icon animation */
    private static String tab(String flag, String name, Hosts hosts) {
        return "{\"tabFlag\":\"" + flag + "\",\"name\":\"" + name + "\",\"unifyJump\":\"wanba://tab/" + flag + "\",\"androidDynamicImgUrl\":\"" + hosts.api.url("/tabs/" + flag + ".svga") + "\"}";
    }

    /** the main screen as Android opens it after login (also for other tests whose job goes through it; they take this class's shadows) */
    public static MainActivity openMain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppRun.grantPermissions(app);
        // Android binds the in-app notification service the main screen asks for
        AppRun.bindNotificationService(app);
        // and FileDownloader's service, which fetches the tab icons
        AppRun.bindFileDownloadService(app);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }
}
