package com.zalvotec.sdk.support.pay.module;

import java.io.Serializable;

/**
 * The quick-pay offer shown when diamonds run short: texts, the diamond product to buy (and its
 * store id), what buying it adds (VIP title, broadcast), and the auto-convert switch.
 */
public class ShortCutPay implements Serializable {
    public String title;
    public String desc;
    public String diamondProductId;
    public String diamondGoodsName;
    public String appleProductId;
    public int vipTile;
    public int broadcast;
    public int isOpenAuto;
    public int autoButton;
    public ProductInfo productInfo;

    public static class ProductInfo implements Serializable {
        public int diamondCount;
    }
}
