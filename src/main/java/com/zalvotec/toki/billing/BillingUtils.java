/*
 * Static helpers for billing purchases. The SkuDetails JSON returned by a billing query is cached
 * per sku, so that a later purchase can be reported to Facebook app events with its price,
 * currency and product fields read from that cache. Also reads the first sku and the account
 * identifier from a Purchase, returning an empty string when either is absent.
 */
package com.zalvotec.toki.billing;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.facebook.appevents.AppEventsLogger;
import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

public class BillingUtils {

    private BillingUtils() {

    }

    public static String getFirstSku(Purchase purchase) {
        ArrayList<String> skus = purchase.getSkus();
        // A purchase with no skus gives an empty string, and logPurchaseToFacebook then finds no
        // cached JSON for it.
        return skus.size() > 0 ? skus.get(0) : "";
    }

    /**
     * Returns the account id that BillingManager sets to the user id at launch, or an empty string
     * if the purchase, its identifiers or the id is missing or empty.
     */
    public static String getAccountIdentifier(Purchase purchase) {
        if(purchase != null && purchase.getAccountIdentifiers() != null
                && !TextUtils.isEmpty(purchase.getAccountIdentifiers().getObfuscatedAccountId())) {
            return purchase.getAccountIdentifiers().getObfuscatedAccountId();
        }
        return "";
    }

    public static void logPurchaseToFacebook(Context context, Purchase purchase) {
        String productId = getFirstSku(purchase);
        // The JSON comes from cacheSkuDetails; with nothing cached for this sku, the method
        // returns and logs nothing.
        String skuJsonStr = AppInfoSPManager.getInstance().getSkuDetails(productId);
        if(TextUtils.isEmpty(skuJsonStr)) {
            return;
        }
        try {
            SkuDetails skuDetails = new SkuDetails(skuJsonStr);
            // Converts micros to currency units: for example, 1990000 micros divided by 1000000.0
            // gives 1.99.
            BigDecimal price = BigDecimal.valueOf(skuDetails.getPriceAmountMicros() / 1000000.0);
            Currency currency = Currency.getInstance(skuDetails.getPriceCurrencyCode());
            Bundle parameters = new Bundle();
            parameters.putCharSequence("fb_iap_product_id", productId);
            parameters.putCharSequence("fb_iap_purchase_time", String.valueOf(purchase.getPurchaseTime()));
            parameters.putCharSequence("fb_iap_purchase_token", purchase.getPurchaseToken());
            parameters.putCharSequence("fb_iap_package_name", purchase.getPackageName());
            parameters.putCharSequence("fb_iap_product_title", skuDetails.getTitle());
            parameters.putCharSequence("fb_iap_product_description", skuDetails.getDescription());
            parameters.putCharSequence("fb_iap_product_type", skuDetails.getType());
            AppEventsLogger logger = AppEventsLogger.newLogger(context);
            // Any exception from parsing the JSON, looking up the currency or logging ends the
            // method without an event.
            logger.logPurchase(price, currency, parameters);
        } catch (Exception e) {
        }
    }

    /**
     * Caches the original JSON of each SkuDetails keyed by its sku.
     */
    public static void cacheSkuDetails(List<SkuDetails> details){
        // A null or empty list stores nothing.
        if(null == details || details.isEmpty()){
            return;
        }
        for (SkuDetails detail : details){
            AppInfoSPManager.getInstance().setSkuDetails(detail.getSku(),detail.getOriginalJson());
        }
    }
}
