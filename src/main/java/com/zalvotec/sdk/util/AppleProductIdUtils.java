/*
 * Copies the mapping from each product id to its Apple product id out of one shop tab into
 * ShopInfoSPManager. It walks the flat diamondList first, then every product list nested in the
 * diamondV2List groups.
 */
package com.zalvotec.sdk.util;

import com.zalvotec.sdk.core.storage.sp.ShopInfoSPManager;
import com.zalvotec.sdk.support.pay.module.DiamondProductList;
import com.zalvotec.sdk.support.pay.module.ProductList;
import com.zalvotec.sdk.support.pay.module.ShopHomeModel;

import java.util.List;

public class AppleProductIdUtils {

    private AppleProductIdUtils() {}

    public static void cacheAppleProductIds(ShopHomeModel.Tab firstTab) {
        // A null tab returns at once, leaving every stored id as it was.
        if (firstTab == null) {
            return;
        }
        List<ProductList.Produce> diamondList = firstTab.diamondList;
        if (diamondList != null) {
            for (ProductList.Produce item : diamondList) {
                ShopInfoSPManager.getInstance().putAppleProductId(item.productId, item.appleProductId);
            }
        }
        List<DiamondProductList> diamondV2List = firstTab.diamondV2List;
        if (diamondV2List != null) {
            // The outer v2 list is null-checked, but each group's getList() result is iterated
            // directly.
            for (DiamondProductList dpl : diamondV2List) {
                for (ProductList.Produce item : dpl.getList()) {
                    ShopInfoSPManager.getInstance().putAppleProductId(item.productId, item.appleProductId);
                }
            }
        }
    }
}
