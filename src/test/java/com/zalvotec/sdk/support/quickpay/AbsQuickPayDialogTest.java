/*
 * Checks that when the shortcut-pay purchase endpoint answers with error 1001,
 * QuickPayExchangeDialog.exchange reports RESULT_ERROR to the QuickPayBean's quickPayResult
 * callback. The callback receives a JSON string; the test collects it into a list, waits until one
 * string arrives and reads its result field.
 */
package com.zalvotec.sdk.support.quickpay;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.FragmentActivity;

import com.zalvotec.sdk.support.pay.module.QuickPayBean;
import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.RouteScan;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import stubs.server.Hosts;

/** What the page that asked for a quick pay hears of the exchange that follows it. */
@RunWith(AppTestRunner.class)
@Config(shadows = RouteScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class AbsQuickPayDialogTest {

    @Test
    public void aRefusedExchangeIsReportedAsAnError() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            // The API answers this path with error code 1001 and a message instead of data.
            hosts.api.fail("/v3/shop/shortcutPayBuyWebProduct", 1001, "not enough diamonds");
            FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            List<String> results = new ArrayList<>();
            QuickPayBean bean = new QuickPayBean();
            // Each result string the dialog reports is appended to the list, which the await below
            // polls.
            bean.quickPayResult = results::add;
            QuickPayExchangeDialog dialog = new QuickPayExchangeDialog(screen, bean, AbsQuickPayDialog.PLATFORM_H5);

            dialog.exchange(7, "ctx-1");

            AppRun.await("the exchange's result", () -> !results.isEmpty());
            // Only the first reported result is checked, parsed as JSON for its integer result
            // field.
            assertEquals(AbsQuickPayDialog.RESULT_ERROR, new JSONObject(results.get(0)).getInt("result"));
        }
    }
}
