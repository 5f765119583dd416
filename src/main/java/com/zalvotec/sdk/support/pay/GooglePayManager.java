/*
 * Static-only helper: its single call connects the BillingProvider with the given context and then
 * creates the ShopInfoSPManager singleton.
 */
package com.zalvotec.sdk.support.pay;

import android.content.Context;

import com.zalvotec.sdk.core.storage.sp.ShopInfoSPManager;
import com.zalvotec.toki.billing.BillingProvider;

public class GooglePayManager {

    /**
     * Private constructor, so the class is used only through its static method.
     */
    private GooglePayManager() {

    }

    public static void initGooglePay(Context context) {
        BillingProvider.getInstance().connect3(context);
        // creating the instance opens its store
        ShopInfoSPManager.getInstance();
    }
}
