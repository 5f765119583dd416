/*
 * Tests two purchase paths against stub endpoints. The first opens the shop, waits for its single
 * diamond pack and taps that row. It then expects a real-name check tagged with the purchase
 * location, followed by the store-unavailable toast, with no order created. The second calls
 * PayAgent.createOrderAndPay directly: a created order is closed using its id and the user's uid,
 * and the callback hears of the failure. When order creation itself is refused, the callback gets
 * code 4 and no close is sent. The helpers find a list row by its visible text and wait for a
 * recorded request.
 */
package com.zalvotec.who.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.zalvotec.sdk.core.storage.sp.ShopInfoSPManager;
import com.zalvotec.sdk.support.pay.IPay;
import com.zalvotec.sdk.support.pay.PayAgent;
import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.R;
import com.zalvotec.who.RouteScan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import rx.subscriptions.CompositeSubscription;
import stubs.server.ApiServer;
import stubs.server.Hosts;

/**
 * The shop lists the diamond packs; buying one first asks Google Play for leftover purchases. Play Billing answers
 * "service unavailable" here, so the purchase stops there with the store's error, before any order is created.
 */
@RunWith(AppTestRunner.class)
@Config(shadows = RouteScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils", qualifiers = "h2000dp")
public class ShoppingActivityTest {

    @Test
    public void buyingDiamondsStopsAtTheUnavailableStore() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            // The one pack maps productId p60 to the store id diamond_60, which the shop saves and
            // the test reads back below.
            hosts.api.answer("/api/v2/shop/getShopHome", "{\"userInfo\":{},\"brannerList\":[],\"tabList\":[{\"tabId\":1,\"type\":1,"
                    + "\"name\":\"Diamonds\",\"diamondList\":[],\"diamondV2List\":[{\"name\":\"Packs\",\"list\":[{\"productId\":\"p60\","
                    + "\"appleProductId\":\"diamond_60\",\"diamondCount\":\"60\",\"diamondCountDesc\":\"60 diamonds\",\"price\":0.99,"
                    + "\"broadcast\":\"0\"}]}]}]}");
            hosts.api.answer("/v3/shop/getWebUserCurrency", "{\"currencyList\":[{\"currencyType\":1,\"count\":5}]}");
            hosts.api.answer("/wbpay/pay/list", "{\"payList\":[]}");
            hosts.api.answer("/v3/shop/getShopExtraInfo", "{}");
            hosts.api.answer("/api/v2/realname/checkStatus", "{}");
            Activity shop = Robolectric.buildActivity(ShoppingActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), ShoppingActivity.class)).setup().get();
            assertEquals("ShoppingActivity", shop.getClass().getSimpleName());
            View content = shop.findViewById(android.R.id.content);
            // The wait polls the visible text until the pack's diamond count shows up.
            AppRun.settle("the diamond pack", () -> AppRun.texts(content).contains("60|"));
            // This is read after the list appears, so the mapping from the shop home answer has
            // been saved by then.
            assertEquals("diamond_60", ShopInfoSPManager.getInstance().getAppleProductId("p60"));

            // find matches only views that are shown, so the pack row must be laid out on screen.
            AppRun.tap(row(content, "60"));
            assertEquals("exchangeDiamondProduct", request(hosts, "/api/v2/realname/checkStatus").field("appLocation"));
            String unavailable = shop.getString(R.string.gp_pay_status_env_error);
            // The toast text must equal the app's store-environment error string exactly.
            AppRun.settle("the store's error", () -> unavailable.equals(ShadowToast.getTextOfLatestToast()));
            // lastRequest returning null means the order endpoint was never called.
            assertNull("an order was created although the store is unavailable", hosts.api.lastRequest("/wbpay/order/create"));
        }
    }

    /** An H5 recharge creates the order on the server, then Play fails to start; the order is closed and the page told. */
    @Test
    public void directRechargeCreatesTheOrderAndClosesItWhenPlayFails() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            hosts.api.answer("/wbpay/order/create", "{\"orderId\":\"o-77\",\"googleProductId\":\"diamond_60\",\"paySys\":\"sys\",\"payType\":\"googlePlay\"}");
            hosts.api.answer("/wbpay/order/close", "{}");
            Activity page = Robolectric.setupActivity(androidx.fragment.app.FragmentActivity.class);
            AtomicReference<String> failed = new AtomicReference<>();
            // Each call gets a fresh CompositeSubscription, and the callback records any failure
            // as code:msg.
            PayAgent.createOrderAndPay(page, new CompositeSubscription(), "p60", "h5_recharge", callback(failed));
            // The create request must carry the product id, the order source passed in, and the
            // paySys and payType values.
            ApiServer.Recorded order = request(hosts, "/wbpay/order/create");
            assertEquals("p60", order.field("productId"));
            assertEquals("h5_recharge", order.field("orderSource"));
            assertEquals("sys", order.field("paySys"));
            assertEquals("googlePlay", order.field("payType"));
            // The close carries the orderId from the create answer (o-77) and the logged-in uid
            // 1001.
            ApiServer.Recorded closed = request(hosts, "/wbpay/order/close");
            assertEquals("o-77", closed.field("orderId"));
            assertEquals("1001", closed.field("uid"));
            // Any failure code and message are accepted here; the test only needs the callback to
            // have run.
            AppRun.settle("the page told", () -> failed.get() != null);

            // Resetting both the captured failure and the recorded requests lets the second run be
            // judged on its own.
            failed.set(null);
            hosts.api.clearRequests();
            // Order creation now fails with code 30001 and the message sold out. The callback must
            // still receive code 4 with an empty message, which shows up as "4:".
            hosts.api.fail("/wbpay/order/create", 30001, "sold out");
            PayAgent.createOrderAndPay(page, new CompositeSubscription(), "p61", "h5_recharge", callback(failed));
            AppRun.settle("the refused order reported", () -> "4:".equals(failed.get()));
            // No order was created, so no close may be sent.
            assertNull(hosts.api.lastRequest("/wbpay/order/close"));
        }
    }

    private static IPay.PayCallback callback(AtomicReference<String> failed) {
        return new IPay.PayCallback() {
            @Override
            public void onPayFail(int code, String msg) {
                // Stored as code, a colon, then the message; code 4 with an empty message gives
                // "4:".
                failed.set(code + ":" + msg);
            }

            @Override
            public void onPaySuccess(JsonElement data) {
                // Both tests expect a failure, so any success fails the test at once.
                throw new AssertionError("paid although the store is unavailable");
            }
        };
    }

    /** the list row (a RecyclerView child) that shows the text */
    private static View row(View root, String text) {
        View hit = find(root, text);
        assertNotNull("no view shows " + text, hit);
        View v = hit;
        // Climbs the parents until the next one is the RecyclerView, so the view returned is the
        // row itself. The precondition is that the matched text lies inside some RecyclerView.
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    private static View find(View view, String text) {
        // Searches depth-first with children in order and returns the first shown TextView whose
        // text equals the string exactly; hidden views are skipped.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View hit = find(((ViewGroup) view).getChildAt(i), text);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }

    /** the last request on path, running the main looper (where the app's work is posted) until it came */
    private static ApiServer.Recorded request(Hosts hosts, String path) throws InterruptedException {
        // Waits for the request first, then reads it again to return the latest one recorded on
        // that path.
        AppRun.settle("a request to " + path, () -> hosts.api.lastRequest(path) != null);
        return hosts.api.lastRequest(path);
    }
}
