/*
 * Key strings for Intent extras shared by senders and receivers. A key matches only on the exact
 * text, including case; for example, BUY_PRODUCT_ID is "BUY_product_id" and does not match
 * PRODUCT_ID's "product_id". The values mix camelCase and snake_case.
 */
package com.zalvotec.sdk.psm.config;

public class IntentExtraKey {

    public static final String ALLOW_COMMENT="allow_comment";
    public static final String BATCH_BUY="batchBuy";
    public static final String BROADCAST="broadcast";
    public static final String FEED_CONTENT="feedContent";
    public static final String GEN_FEED="gen_feed";
    public static final String GEN_VIP_TITLE="gen_vip_title";
    public static final String PRODUCT="product";


    public static final String ICON = "icon";
    public static final String PRODUCT_ID = "product_id";
    public static final String SCORE = "score";


    public static final String BROADCAST_DESC = "broadcast_desc";
    public static final String IS_BROAD_CAST = "is_broad_cast";
    public static final String IS_PROP = "is_prop";


    public static final String BUY_PRODUCT_ID = "BUY_product_id";
    public static final String IS_CONVERT = "is_convert";


    public static final String LOVE_UID = "love_uid";

    public static final String ENTRY = "entry";

}
