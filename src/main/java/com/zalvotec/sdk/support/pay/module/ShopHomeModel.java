package com.zalvotec.sdk.support.pay.module;

import java.io.Serializable;
import java.util.List;

/**
 * The shop's first screen (/api/v2/shop/getShopHome): its tabs (type 1 diamonds, 2 coins), banners and
 * the user's box entry.
 */
public class ShopHomeModel implements Serializable {
    public List<Tab> tabList;
    public List<ShopBanner> brannerList;
    public UserInfo userInfo;

    /**
     * One shop tab: diamonds (diamondList, grouped diamondV2List) or coins (shopProductList).
     */
    public static class Tab implements Serializable {
        public int tabId;
        public int type;
        public String name;
        public String desc;
        public List<ProductList.Produce> diamondList;
        public List<DiamondProductList> diamondV2List;
        public CoinProductList shopProductList;
        public ShopTipsBean shopTips;
    }

    public static class ShopBanner implements Serializable {
        public String imageUrl;
        public int jumpType;
        public String jumpUrl;
    }

    /**
     * The help link under the product list.
     */
    public static class ShopTipsBean implements Serializable {
        private String footerHelpTitle;
        private String footerHelpLink;

        public String getFooterHelpTitle() {
            return footerHelpTitle;
        }

        public void setFooterHelpTitle(String footerHelpTitle) {
            this.footerHelpTitle = footerHelpTitle;
        }

        public String getFooterHelpLink() {
            return footerHelpLink;
        }

        public void setFooterHelpLink(String footerHelpLink) {
            this.footerHelpLink = footerHelpLink;
        }
    }

    public static class UserInfo implements Serializable {
        public BoxInfo boxInfo;
    }

    /**
     * The user's bag: where its entry leads.
     */
    public static class BoxInfo implements Serializable {
        public String jumpUrl;
    }
}
