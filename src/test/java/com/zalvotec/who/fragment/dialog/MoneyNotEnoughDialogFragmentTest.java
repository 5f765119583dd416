/*
 * Exercises the shop-related dialogs against a stubbed API server, each test in its own hosts
 * scope after logging in as user 1001. The first test routes to /money/notenough and follows its
 * buy button into ShoppingActivity. Two tests drive ExchangeRoseDialogFragment: its input cap, the
 * posted count, and closing after a reply that lands in the background. The last test opens
 * ShoppingActivity on a stubbed coin tab and buys a batch prop through ShopExchangeDialogFragment.
 * The find helper locates the not-enough dialog for the awaits.
 */
package com.zalvotec.who.fragment.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.router.util.URIProtocol;
import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.R;
import com.zalvotec.who.RouteScan;
import com.zalvotec.who.activity.ShoppingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import stubs.server.Hosts;

/** A refused payment opens /money/notenough; its buy button takes the user to the shop on the matching tab. */
@RunWith(AppTestRunner.class)
@Config(shadows = RouteScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class MoneyNotEnoughDialogFragmentTest {

    @Test
    public void buyOpensTheShopOnTheDiamondTab() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            UserInfoSPManager.getInstance().setShopOptUrl("");
            FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
            // The message is URL-encoded. After decoding it becomes "Not enough diamonds", the
            // text the tip1 assertion expects. Code 20006 is the one for which the test expects
            // the diamond buy label.
            WBRouter.navigate(activity, URIProtocol.TARGET_URI_MONEY_NOTENOUGH + "?code=20006&msg=Not%20enough%20diamonds");
            AppRun.await("the dialog", () -> find(activity) != null && find(activity).getView() != null);
            View view = find(activity).getView();
            assertEquals("Not enough diamonds", ((android.widget.TextView) view.findViewById(R.id.tip1)).getText().toString());
            assertEquals(activity.getString(R.string.str_buy_diamond), ((android.widget.TextView) view.findViewById(R.id.buy)).getText().toString());

            AppRun.tap(view.findViewById(R.id.buy));
            Intent shop = AppRun.nextStarted(activity, 5000);
            assertNotNull("no shop opened", shop);
            assertEquals(ShoppingActivity.class.getName(), shop.getComponent().getClassName());
            // The shop intent must carry tradeType 0. The default of -1 makes a missing extra fail
            // the assertion instead of reading as 0.
            assertEquals(0, shop.getIntExtra("tradeType", -1));
            // find also requires isAdded, so a dialog that was dismissed and removed counts as
            // closed here.
            AppRun.await("the dialog closed", () -> find(activity) == null);
        }
    }

    /** the rose exchange caps the input at the roses held (in fives) and posts the count; a refusal shows the server's text */
    @Test
    public void roseExchangeCapsTheCountAndPostsIt() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            hosts.api.fail("/v3/user/basic/changeRoseToMoney", 20003, "Roses are locked today");
            FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
            // The dialog is built with 23 roses held. The test expects the cap in fives, so the
            // largest usable count is 20, the highest multiple of five not above 23.
            ExchangeRoseDialogFragment dialog = ExchangeRoseDialogFragment.newInstance(23);
            dialog.show(activity.getSupportFragmentManager(), "ExchangeRoseDialogFragment");
            AppRun.await("the dialog", () -> dialog.getDialog() != null && dialog.getDialog().isShowing());
            View root = dialog.getDialog().getWindow().getDecorView();
            android.widget.EditText roses = root.findViewById(R.id.rose_input_et);
            roses.setText("100");
            // Typing 100 is rewritten in the field itself to 20, the cap derived from the 23 roses
            // held. The value is capped as it is typed, not only when it is sent.
            assertEquals("20", roses.getText().toString());
            String coins = ((android.widget.TextView) root.findViewById(R.id.coin_amount_tv)).getText().toString();
            // The coin preview is checked only for its leading digit, and the assertion message
            // shows the whole text if it fails.
            assertTrue(coins, coins.startsWith("4"));

            AppRun.tap(root.findViewById(R.id.confirm_btn));
            // The posted roseCount is the capped 20, not the typed 100. The stub then refuses with
            // code 20003, and the toast must show the server's message text.
            assertEquals("20", AppRun.request(hosts, "/v3/user/basic/changeRoseToMoney").field("roseCount"));
            AppRun.await("the server's refusal", () -> "Roses are locked today".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        }
    }

    /** an exchange whose reply comes after the profile went to the background still closes the dialog */
    @Test
    public void roseExchangeDoneInTheBackgroundClosesTheDialog() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            // The exchange answers with an empty object, but the reply is held until release. The
            // test can then move the page to the background before the reply arrives.
            hosts.api.answer("/v3/user/basic/changeRoseToMoney", "{}").hold("/v3/user/basic/changeRoseToMoney");
            org.robolectric.android.controller.ActivityController<com.zalvotec.who.activity.ProfileSettingActivity> page =
                    Robolectric.buildActivity(com.zalvotec.who.activity.ProfileSettingActivity.class).setup();
            ExchangeRoseDialogFragment dialog = ExchangeRoseDialogFragment.newInstance(23);
            dialog.show(page.get().getSupportFragmentManager(), "ExchangeRoseDialogFragment");
            AppRun.await("the dialog", () -> dialog.getDialog() != null && dialog.getDialog().isShowing());
            View root = dialog.getDialog().getWindow().getDecorView();
            ((android.widget.EditText) root.findViewById(R.id.rose_input_et)).setText("10");
            AppRun.tap(root.findViewById(R.id.confirm_btn));
            AppRun.request(hosts, "/v3/user/basic/changeRoseToMoney");
            // Pausing and stopping the profile page before releasing the reply means the dialog
            // handles the success while its host is stopped. The dialog must still be removed by
            // its tag.
            page.pause().stop();
            hosts.api.release("/v3/user/basic/changeRoseToMoney");
            AppRun.await("the dialog closed", () -> page.get().getSupportFragmentManager().findFragmentByTag("ExchangeRoseDialogFragment") == null);
        }
    }

    /** a coin-shop prop sold in batches opens the exchange dialog at a count of 1; plus makes it 2 and the exchange buys 2 */
    @Test
    @Config(qualifiers = "h2000dp")
    public void propExchangeStartsAtOneAndBuysTheCount() throws Exception {
        // The stubs below answer every endpoint that ShoppingActivity and the exchange dialog
        // load. The Coins tab has one prop, Horn, with isOpenBatchBuy set to 1, priced at 30
        // coins.
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            hosts.api.answer("/api/v2/shop/getShopHome", "{\"userInfo\":{},\"brannerList\":[],\"tabList\":[{\"tabId\":2,\"type\":2,\"name\":\"Coins\","
                    + "\"shopProductList\":{\"group\":[{\"groupName\":\"Props\",\"product\":[{\"id\":5,\"productNickName\":\"Horn\","
                    + "\"productName\":\"Horn\",\"productCount\":\"1\",\"productCountDesc\":\"x1\",\"isOpenBatchBuy\":1,"
                    + "\"buyWayList\":[{\"coin\":[{\"buyType\":0,\"buyWayDesc\":\"Coins\",\"consumeCount\":30,\"consumeCountDesc\":\"30 coins\",\"imageUrl\":\"\"}]}]}]}]}}]}");
            hosts.api.answer("/v3/shop/getWebUserCurrency", "{\"currencyList\":[]}");
            hosts.api.answer("/wbpay/pay/list", "{\"payList\":[]}");
            hosts.api.answer("/v3/shop/getShopExtraInfo", "{}");
            hosts.api.answer("/api/v2/realname/checkStatus", "{}");
            // The batch-buy info reports 4 held and a maximum of 10. The test only checks that the
            // dialog opens at 1 and that one plus press makes 2.
            hosts.api.answer("/api/v2/shop/getBatchBuyInfo", "{\"userPropInfo\":{\"count\":4,\"desc\":\"coins\",\"maxBatchBuyNum\":10,\"name\":\"Horn\"}}");
            hosts.api.answer("/api/v2/shop/buyProduct", "{}");
            FragmentActivity shop = Robolectric.buildActivity(ShoppingActivity.class,
                    new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ShoppingActivity.class)).setup().get();
            View content = shop.findViewById(android.R.id.content);
            AppRun.settle("the prop", () -> AppRun.texts(content).contains("Horn|"));
            View cell = AppRun.textView(content, "Horn");
            // Climbs from the "Horn" text view to the ancestor whose parent is the RecyclerView,
            // which is the row item itself. The tap then reaches the row's click handling, not
            // just the label.
            while (!(cell.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
                cell = (View) cell.getParent();
            }
            AppRun.tap(cell);
            AppRun.settle("the exchange dialog", () -> AppRun.find(shop, ShopExchangeDialogFragment.class) != null
                    && AppRun.find(shop, ShopExchangeDialogFragment.class).getDialog() != null);
            View dialog = AppRun.find(shop, ShopExchangeDialogFragment.class).getDialog().getWindow().getDecorView();
            android.widget.EditText count = dialog.findViewById(R.id.props_count_edit);
            // Count starts at 1. One tap on count_add makes it 2, and tapping the exchange button
            // must post batchBuy as "2".
            assertEquals("1", count.getText().toString());
            AppRun.tap(dialog.findViewById(R.id.count_add));
            assertEquals("2", count.getText().toString());
            AppRun.tap(dialog.findViewById(R.id.excheange_but));
            assertEquals("2", AppRun.request(hosts, "/api/v2/shop/buyProduct").field("batchBuy"));
        }
    }

    /**
     * Returns the first MoneyNotEnoughDialogFragment that is still added, or null. It is called on
     * each await check, because routing and dismissal both happen after the triggering call.
     */
    private static MoneyNotEnoughDialogFragment find(FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MoneyNotEnoughDialogFragment && f.isAdded()) {
                return (MoneyNotEnoughDialogFragment) f;
            }
        }
        return null;
    }
}
