/*
 * Drives NFTActivity under Robolectric against stub hosts. One test routes to the owned-NFT page,
 * waits for the stub list and walks the tap, menu and avatar upload. The other starts on the guide
 * and plays the wallet side of a WalletConnect handshake over an OkHttp WebSocket, then checks
 * that the approved account is bound. Each test logs in user 1001 and registers its stub answers
 * before the page is built, so replies are in place when the page asks. Hosts is closed by
 * try-with-resources at the end of each test.
 */
package com.zalvotec.who.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.R;
import com.zalvotec.who.RouteScan;
import com.zalvotec.who.user.fragment.NFTFragment;
import com.zalvotec.who.user.fragment.NFTGuideFragment;
import com.zalvotec.widget.RefreshRecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.walletconnect.impls.MoshiPayloadAdapter;

import java.net.URLDecoder;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import stubs.server.ApiServer;
import stubs.server.Hosts;

/**
 * /nft/enter shows the NFTs of my bound wallet from /v3/userext/nft/getUserAddress, and one chosen as avatar is posted
 * to /v3/userext/imageInfo/add. Binding a wallet offers a WalletConnect session on the bridge (WcBridge); the test is the wallet
 * that approves it there, and the approved account goes to /v3/userext/nft/operateAddress.
 */
@RunWith(AppTestRunner.class)
@Config(shadows = RouteScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class NFTActivityTest {

    @Test
    public void showsMyNftsAndSetsOneAsAvatar() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            // Two owned NFTs whose image URLs point at the stub API host, so image requests go to
            // the stub too. The first one (Ape #1) is the one later set as avatar. The address
            // here equals the userName extra below, so the title check holds whichever of the two
            // the page shows.
            hosts.api.answer("/v3/userext/nft/getUserAddress", "{\"hasMore\":0,\"addrId\":3,\"address\":\"0xabc\",\"loading\":0,\"list\":["
                    + "{\"name\":\"Ape #1\",\"project\":\"Apes\",\"image\":\"" + hosts.api.url("/ape1.png") + "\",\"code\":\"1\",\"state\":0,\"opt\":\"\"},"
                    + "{\"name\":\"Cat #7\",\"project\":\"Cats\",\"image\":\"" + hosts.api.url("/cat7.png") + "\",\"code\":\"7\",\"state\":2,\"opt\":\"\"}]}");
            hosts.api.answer("/v3/userext/imageInfo/add", "{}");

            // Navigation goes through ARouter with the application as context, so the test checks
            // that the path /nft/enter resolves to NFTActivity instead of building the activity
            // directly.
            ARouter.getInstance().build("/nft/enter").withInt("type", NFTActivity.TYPE_HOME).withString("uid", "1001")
                    .withString("userName", "0xabc").navigation(RuntimeEnvironment.getApplication());
            // Robolectric records the started activity instead of launching it. Building the page
            // from this recorded intent keeps the type, uid and userName extras.
            Intent route = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertNotNull("/nft/enter opened nothing", route);
            assertEquals(NFTActivity.class.getName(), route.getComponent().getClassName());
            NFTActivity page = Robolectric.buildActivity(NFTActivity.class, route).setup().get();

            // The fragment is attached asynchronously. Waiting for its view as well keeps the view
            // lookups below from hitting null.
            AppRun.await("my NFT page", () -> page.getSupportFragmentManager().findFragmentById(R.id.container) instanceof NFTFragment
                    && page.getSupportFragmentManager().findFragmentById(R.id.container).getView() != null);
            Fragment nft = page.getSupportFragmentManager().findFragmentById(R.id.container);
            RecyclerView list = ((RefreshRecyclerView) nft.getView().findViewById(R.id.nft_goods_rv)).getRecyclerView();
            // Two items means both NFTs from the stub reply were bound. The uid asserted next
            // shows that the request took the route's uid extra.
            AppRun.await("my NFTs", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
            assertEquals("1001", hosts.api.lastRequest("/v3/userext/nft/getUserAddress").field("uid"));
            assertTrue(((TextView) nft.getView().findViewById(R.id.title_tv)).getText().toString().contains("0xabc"));

            // tapping an NFT offers "set as avatar"; choosing it posts the image
            AppRun.await("the first NFT on screen", () -> list.findViewHolderForAdapterPosition(0) != null);
            // Position 0 is Ape #1, so the avatar posted later must carry its image URL.
            list.findViewHolderForAdapterPosition(0).itemView.performClick();
            // The menu is a DialogFragment tagged NFT_MENU. Its dialog exists only once it is
            // shown, so both are awaited before views are read from it.
            AppRun.await("the NFT menu", () -> page.getSupportFragmentManager().findFragmentByTag("NFT_MENU") != null
                    && ((DialogFragment) page.getSupportFragmentManager().findFragmentByTag("NFT_MENU")).getDialog() != null);
            DialogFragment menu = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("NFT_MENU");
            RecyclerView options = menu.getDialog().findViewById(R.id.options_rv);
            // The first option must carry the set-as-avatar label followed by the bar, so the
            // option clicked below is the right one.
            assertTrue(AppRun.texts(AppRun.row(options, 0)).contains(page.getString(R.string.str_nft_menu_set) + "|"));
            AppRun.await("the menu on screen", () -> options.findViewHolderForAdapterPosition(0) != null);
            options.findViewHolderForAdapterPosition(0).itemView.performClick();
            // The upload is asynchronous, so lastRequest is read only after at least one
            // imageInfo/add call is recorded.
            AppRun.await("the avatar posted", () -> !hosts.api.requests("/v3/userext/imageInfo/add").isEmpty());
            ApiServer.Recorded sent = hosts.api.lastRequest("/v3/userext/imageInfo/add");
            assertEquals(hosts.api.url("/ape1.png"), sent.field("urlLarge"));
        }
    }

    @Test
    public void bindsAWalletThroughTheBridge() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            hosts.api.answer("/v3/userext/nft/operateAddress", "{}");
            // operateAddress just succeeds and the list reply is empty, naming 0xfeed, the same
            // account the wallet approves below.
            hosts.api.answer("/v3/userext/nft/getUserAddress", "{\"hasMore\":0,\"addrId\":3,\"address\":\"0xfeed\",\"loading\":0,\"list\":[]}");
            // Built without a type extra; the test expects the guide fragment in that case.
            NFTActivity page = Robolectric.buildActivity(NFTActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), NFTActivity.class)).setup().get();
            AppRun.await("the NFT guide", () -> page.getSupportFragmentManager().findFragmentById(R.id.container) instanceof NFTGuideFragment
                    && page.getSupportFragmentManager().findFragmentById(R.id.container).getView() != null);
            AppRun.tap(page.getSupportFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.enter_btn));

            // once on the bridge, the app opens the wallet with the session's wc: URI
            Intent open = AppRun.nextStarted(page, 10000);
            assertNotNull("no wallet opened", open);
            String wc = open.getDataString();
            // Skips the three characters of "wc:" and stops at '@'. For wc:t1@1?bridge=x&key=k the
            // topic is t1.
            String topic = wc.substring(3, wc.indexOf('@'));
            // Each regex keeps only the value of one query parameter, up to the next '&'. The
            // bridge URL arrives percent-encoded and is decoded, while the key is used as found.
            // The bridge must equal the stub WcBridge, proving the app went to the test's bridge.
            String bridge = URLDecoder.decode(wc.replaceAll(".*[?&]bridge=([^&]*).*", "$1"), "UTF-8");
            String key = wc.replaceAll(".*[?&]key=([^&]*).*", "$1");
            assertEquals(hosts.wcBridge.url(), bridge);

            // the wallet: takes the session request from the handshake topic and approves it to the app's peer id
            MoshiPayloadAdapter crypto = new MoshiPayloadAdapter(null);
            BlockingQueue<String> received = new LinkedBlockingQueue<>();
            // Only an "http:" prefix becomes "ws:". The listener queues every text frame so the
            // test thread can wait on it with a timeout.
            WebSocket wallet = new OkHttpClient().newWebSocket(new Request.Builder().url(bridge.replace("http:", "ws:")).build(),
                    new WebSocketListener() {
                        @Override
                        public void onMessage(WebSocket socket, String text) {
                            received.add(text);
                        }
                    });
            // Subscribes to the handshake topic from the URI, where the app's session request is
            // expected.
            wallet.send(new JSONObject().put("topic", topic).put("type", "sub").put("payload", "").toString());
            // poll returns null after 10 seconds without a frame, which the next assertion
            // reports.
            String offer = received.poll(10, TimeUnit.SECONDS);
            assertNotNull("no session request on the bridge", offer);
            JSONObject request = crypto.parse(new JSONObject(offer).getString("payload"), key);
            assertEquals("wc_sessionRequest", request.getString("method"));
            // The app's own peer id from the request params is the topic the approval is published
            // on, as a WalletConnect wallet answers a session request.
            String dapp = request.getJSONArray("params").getJSONObject(0).getString("peerId");
            // The reply reuses the request id so the app can match it to its session request.
            // Approved true with account 0xfeed on chain 1 is what the app then binds.
            JSONObject approve = new JSONObject().put("id", request.getLong("id")).put("jsonrpc", "2.0").put("result", new JSONObject()
                    .put("approved", true).put("chainId", 1).put("peerId", "wallet-1").put("accounts", new JSONArray().put("0xfeed")));
            wallet.send(new JSONObject().put("topic", dapp).put("type", "pub").put("payload", crypto.prepare(approve, key)).toString());

            // Polling until lastRequest is non-null covers the asynchronous hop from bridge
            // message to API call.
            AppRun.await("the approved account bound", () -> hosts.api.lastRequest("/v3/userext/nft/operateAddress") != null);
            assertEquals("0xfeed", hosts.api.lastRequest("/v3/userext/nft/operateAddress").field("address"));
            // After binding, the app starts the owned-NFT page, recognised by the TYPE_HOME type
            // extra. The -1 default makes a missing extra fail.
            Intent home = AppRun.nextStarted(page, 10000);
            assertNotNull("my NFTs did not open", home);
            assertEquals(NFTActivity.TYPE_HOME, home.getIntExtra("type", -1));
            // Close code 1000 is a normal WebSocket closure; it ends the wallet socket before
            // Hosts is closed.
            wallet.close(1000, null);
        }
    }
}
